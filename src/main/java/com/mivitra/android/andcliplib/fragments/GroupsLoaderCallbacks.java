/*
 * Holds its ContactsFragment weakly, reads its compactLayout and groupPosition fields and sets the
 * adapter on its groupSpinner directly. The loader is built from the "key_contacts_group"
 * preference string. Selections in the filled spinner go to SpinnerSelectionListener, which starts
 * the contacts load.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.mivitra.android.andcliplib.LayoutRes;
import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.data.RecentItem;
import com.mivitra.android.andcliplib.loaders.ContactGroupsLoader;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Fills the group spinner from a ContactGroupsLoader and shows only checked groups. The loader is
 * destroyed after one result, so a later initLoader runs the query again.
 */
final class GroupsLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<RecentItem>> {

    private WeakReference<ContactsFragment> fragmentRef;

    public GroupsLoaderCallbacks(ContactsFragment fragment) {
        this.fragmentRef =new WeakReference<ContactsFragment>(fragment);
    }

    @Override
    public Loader<List<RecentItem>> onCreateLoader(int loaderID, Bundle args) {
		Context context = this.fragmentRef.get().getHostActivity();

		this.fragmentRef.get().notifyAttached();

		// Falls back to an empty string when the preference is unset; ContactGroupsLoader receives
		// the value unchanged.
		String targetContent = AppPreferences.getString("key_contacts_group", "");

    	return new ContactGroupsLoader(context,targetContent);
    }

    @Override
    public void onLoadFinished(Loader<List<RecentItem>> loader, List<RecentItem> groups) {
    	
    	ArrayAdapter<RecentItem> adapter;
        // compactLayout selects the action-bar spinner layouts; otherwise the platform's simple
        // spinner layouts are used.
        if(this.fragmentRef.get().compactLayout){
        	adapter = new ArrayAdapter<RecentItem>(this.fragmentRef.get().getHostActivity(), LayoutRes.ACTION_BAR_SPINNER_ITEM);
        	adapter.setDropDownViewResource(LayoutRes.ACTION_BAR_SPINNER_DROPDOWN_ITEM);
        }
        else{
        	adapter = new ArrayAdapter<RecentItem>(this.fragmentRef.get().getHostActivity(), android.R.layout.simple_spinner_item);
        	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        for (int i = 0; i <groups.size(); i++) {
	        RecentItem item = groups.get(i);
	        // Unchecked groups are dropped, so adapter positions count only checked groups. In the
	        // non-compact layout, each kept item's display text is reset to its name.
	        if(item.isChecked()){
	        	if(!this.fragmentRef.get().compactLayout){
	        		item.setDisplayText(item.getName());
	        	}
	        	adapter.add(item);
	        }
        }

        this.fragmentRef.get().groupSpinner.setAdapter(adapter);

        // A saved position is applied only if it is above 0 and inside the list. For example,
        // groupPosition 3 with 5 checked groups selects index 3, but with 3 groups the call is
        // skipped.
        if(this.fragmentRef.get().groupPosition > 0 && adapter.getCount() > this.fragmentRef.get().groupPosition){
        	this.fragmentRef.get().groupSpinner.setSelection(this.fragmentRef.get().groupPosition);
        }

        // I only wanted a one off load
        this.fragmentRef.get().getLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onLoaderReset(Loader<List<RecentItem>> loader) {
    }

}
