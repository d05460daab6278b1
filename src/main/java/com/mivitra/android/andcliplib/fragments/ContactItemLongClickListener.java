/*
 * Turns a long press on a contact row into an action dialog. ContactsFragment is the dialog's
 * target and also supplies its labels and its FragmentManager.
 */
package com.mivitra.android.andcliplib.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mivitra.android.andcliplib.data.ContactItem;

/**
 * A long press opens a single-choice action dialog with request code 1. The contact travels under
 * "data" so ContactsFragment.onChoiceSelected can act on it.
 */
final class ContactItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ContactsFragment fragment;

    ContactItemLongClickListener(ContactsFragment fragment){
    	this.fragment = fragment;
    }
    
    @Override
    public boolean onItemLongClick(AdapterView adapter, View v, int position, long id) {
    	
    	ContactItem item = (ContactItem) fragment.listView.getItemAtPosition(position);

    	Bundle params = new Bundle();
    	// putSerializable needs ContactItem to be Serializable.
    	params.putSerializable("data", item);
    	
    	// The order of these labels fixes what each index handed back to the listener means.
    	CharSequence[] items = fragment.getSelectedLabels("key_func_contacts");
    	SingleChoiceDialogBuilder builder = new SingleChoiceDialogBuilder(fragment,1);
    	// The tag "longpress" names the dialog within the fragment's FragmentManager.
    	builder.setItems(items).setParams(params).build().show(fragment.getFragmentManager(), "longpress");
    	
        // Returning true consumes the long press, so the plain item click does not also fire.
        return true;
    }

}
