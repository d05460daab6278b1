/*
 * Turns a group chosen in the spinner into a contacts load. It stores the chosen RecentItem's id
 * in the fragment's selectedGroupId, then starts loader 0 with the fragment's
 * ContactsLoaderCallbacks, creating them if needed.
 */
package com.mivitra.android.andcliplib.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.mivitra.android.andcliplib.data.RecentItem;

final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

	final ContactsFragment fragment;
	
	SpinnerSelectionListener(ContactsFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		
		// The spinner's adapter holds RecentItem values put there by GroupsLoaderCallbacks.
		RecentItem item = (RecentItem) fragment.groupSpinner.getItemAtPosition(position);
		
		fragment.selectedGroupId = item.getId();
		
		if(fragment.contactsCallbacks == null){
			fragment.contactsCallbacks = new ContactsLoaderCallbacks(fragment);
		}
		
		// Once the previous loader 0 has delivered its result and been destroyed, this builds a
		// new ContactLoader that uses the new selectedGroupId.
		fragment.getLoaderManager().initLoader(0, null, fragment.contactsCallbacks);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		
	}
	
}
