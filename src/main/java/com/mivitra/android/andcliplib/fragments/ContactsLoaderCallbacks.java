/*
 * Loads contacts for the host ContactsFragment through a ContactLoader and shows them in its list.
 * The fragment is held by a WeakReference, and its fields contactType, selectedGroupId and
 * listView are read when each callback runs. So the type and group used are the ones set just
 * before the loader is created. notifyAttached in onCreateLoader is paired with notifyDetached at
 * the end of onLoadFinished.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.mivitra.android.andcliplib.LayoutRes;
import com.mivitra.android.andcliplib.contacts.ContactsDataAdapter;
import com.mivitra.android.andcliplib.data.ContactItem;
import com.mivitra.android.andcliplib.loaders.ContactLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class ContactsLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<ContactItem>>{

    private WeakReference<ContactsFragment> fragmentRef;

    public ContactsLoaderCallbacks(ContactsFragment fragment) {
    	this.fragmentRef = new WeakReference<ContactsFragment>(fragment);
    }
    
	@Override
	public Loader<List<ContactItem>> onCreateLoader(int id, Bundle args) {
		
		this.fragmentRef.get().notifyAttached();
		return new ContactLoader(this.fragmentRef.get().getHostActivity(),this.fragmentRef.get().contactType,this.fragmentRef.get().selectedGroupId);
	}

	@Override
	public void onLoadFinished(Loader<List<ContactItem>> loader, List<ContactItem> contacts) {
		
		List<ContactItem> datas = new ArrayList<ContactItem>();
		
		// A new adapter is built for every result and replaces the list's previous contents. The
		// fragment's font size is applied before the items are added.
		ContactsDataAdapter adapter = new ContactsDataAdapter(this.fragmentRef.get().getHostActivity(), LayoutRes.LIST_ITEM_CONTACT, datas);
        adapter.setTextSize(this.fragmentRef.get().getFontSize());

        for (int i = 0; i <contacts.size(); i++) {
	        adapter.add(contacts.get(i));
        }

        // After the adapter is set, loader 0 is destroyed, so the next initLoader(0, ...) builds a
        // fresh ContactLoader from the current type and group.
        this.fragmentRef.get().listView.setAdapter(adapter);

        // I only wanted a one off load
        this.fragmentRef.get().getLoaderManager().destroyLoader(loader.getId());

        // Pairs with the notifyAttached call made in onCreateLoader.
        this.fragmentRef.get().notifyDetached();
	}

	@Override
	public void onLoaderReset(Loader<List<ContactItem>> loader) {
	}
	
}
