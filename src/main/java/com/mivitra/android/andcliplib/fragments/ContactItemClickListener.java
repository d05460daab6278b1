/*
 * Handles taps on the contacts list by passing the row's display name to
 * ContactsFragment.showMessage.
 */
package com.mivitra.android.andcliplib.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.mivitra.android.andcliplib.data.ContactItem;

/**
 * A tap shows the contact's display name. The cast expects the list adapter to hold ContactItem
 * entries.
 */
final class ContactItemClickListener implements AdapterView.OnItemClickListener {

    final ContactsFragment fragment;

    ContactItemClickListener(ContactsFragment fragment){
    	this.fragment = fragment;
    }
    
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

	    // The row is read from the fragment's listView, not from parent, so this listener must be
	    // attached to that same list.
	    ContactItem item = (ContactItem)fragment.listView.getItemAtPosition(position);
		fragment.showMessage(item.getDisplayName());
	}
	
}
