/*
 * Shows a contact list filtered by a group chosen in a spinner, and acts on a long-pressed contact
 * through a single-choice dialog. bindViews, run from onActivityCreated, finds the list and
 * spinner, attaches the click listeners and starts loader 1, whose GroupsLoaderCallbacks fill the
 * spinner. Choosing a group stores selectedGroupId and starts loader 0, whose
 * ContactsLoaderCallbacks read contactType and selectedGroupId straight from this fragment. The
 * callbacks and SpinnerSelectionListener use the package-private fields directly. contactType and
 * the spinner position are kept across recreation in the saved-state bundle.
 */
package com.mivitra.android.andcliplib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.LayoutRes;
import com.mivitra.android.andcliplib.common.ClipAction;
import com.mivitra.android.andcliplib.common.ClipboardActions;
import com.mivitra.android.andcliplib.data.ContactItem;

public final class ContactsFragment extends BaseFragment implements SingleChoiceListener {

	/**
	 * Created lazily by reloadContacts or SpinnerSelectionListener and reused for every later
	 * start of loader 0; it is cleared in onDestroy.
	 */
	ContactsLoaderCallbacks contactsCallbacks;
	/**
	 * Set by SpinnerSelectionListener from the chosen group's id and passed to ContactLoader when
	 * loader 0 is created.
	 */
	long selectedGroupId;

	private GroupsLoaderCallbacks groupsCallbacks;
	
	/**
	 * Package-private so the loader callbacks can set adapters on these views directly.
	 */
	ListView listView;
	Spinner groupSpinner;
	
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public ContactsFragment() {
	}
	
	/**
	 * contactType goes to ContactLoader. groupPosition is a spinner position restored from saved
	 * state and applied once the groups load.
	 */
	int contactType, groupPosition;
	/**
	 * Never changed in this class; GroupsLoaderCallbacks reads it to choose the spinner layouts.
	 */
	boolean compactLayout = false;
	
	/**
	 * The type is stored before initLoader because onCreateLoader reads it from the fragment. Once
	 * loader 0 has delivered its result and been destroyed, initLoader builds a new loader that
	 * uses the new type.
	 */
	private void reloadContacts(int type){
		this.contactType = type;
		if(contactsCallbacks == null){
			contactsCallbacks = new ContactsLoaderCallbacks(this);
		}

        getLoaderManager().initLoader(0, null, contactsCallbacks);
	}

	@Override
	public int getLayoutId() {
		return 2;
	}

	@Override
	protected void bindViews() {
		super.bindViews();
		
				// getView() is non-null here because bindViews runs from onActivityCreated, after
				// onCreateView has inflated the layout.
				listView = (ListView)getView().findViewById(IdRes.CONTACT_LIST);
				
				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				listView.setFastScrollEnabled(true);
		
				listView.setOnItemClickListener(new ContactItemClickListener(ContactsFragment.this));
				listView.setOnItemLongClickListener(new ContactItemLongClickListener(ContactsFragment.this));
		
				// The contacts list is filled from the spinner's selection listener, set below,
				// once the groups result gives the spinner its items.
				groupSpinner = (Spinner)getView().findViewById(IdRes.CONTACT_SPINNER);
				if(groupsCallbacks == null){
					groupsCallbacks = new GroupsLoaderCallbacks(ContactsFragment.this);
				}
				getLoaderManager().initLoader(1, null, groupsCallbacks);
		
				groupSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
	}
	
	@Override
	protected void reload() {
		
		super.reload();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Views are bound here rather than in onCreateView because bindViews reaches them through
		// getView().
		bindViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // On a fresh start both are 0, and a groupPosition of 0 leaves the spinner on its first
        // entry.
        if (savedInstanceState == null) {
            contactType = 0;
            groupPosition = 0;
        }
        else {
            contactType = savedInstanceState.getInt("PARAM_CONTACT_TYPE",0);
            groupPosition = savedInstanceState.getInt("PARAM_CONTACT_GROUP",0);
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.FRAGMENT_CONTACTS, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		this.contactsCallbacks = null;
		this.groupsCallbacks = null;
		
		this.groupSpinner = null;
		this.listView = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean result = true;
		
		// CONTACT_PICKUP reloads with type 0 and CONTACT_SORT_BY_NUMBER with type 1. Any other
		// item goes to the base class, and its result is returned.
		if(item.getItemId() == IdRes.CONTACT_PICKUP) {
			reloadContacts(0);
		}
		else if(item.getItemId() == IdRes.CONTACT_SORT_BY_NUMBER){
			reloadContacts(1);
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putInt("PARAM_CONTACT_TYPE", contactType);
		// The live spinner position is saved, not groupPosition, so a group the user picked
		// survives recreation.
		outState.putInt("PARAM_CONTACT_GROUP", groupSpinner.getSelectedItemPosition());
	}

	@Override
	public void onChoiceSelected(int requestCode, Bundle params, int which) {
		
		// 1 is the request code that ContactItemLongClickListener gives SingleChoiceDialogBuilder.
		if(requestCode == 1){
			// The "data" entry carries the long-pressed contact. Anything that is not a
			// ContactItem is ignored.
			Object data = params.getSerializable("data");
			if(data instanceof ContactItem){
				ContactItem item = (ContactItem) data;
				// which is used as an index into the labels stored under "key_func_contacts", and
				// the chosen label is mapped to a ClipAction.
				CharSequence[] items = this.getSelectedLabels("key_func_contacts");
				ClipAction action = ClipboardActions.resolveAction(getActivity(), items[which]);
				
				// Only COPY, COPY_CLOSE, SHARE, RESERVE and COPY_TAG have an effect here. COPY_TAG
				// copies getName(), while the others use getDisplayName().
				switch(action){
				case EDIT:
					break;
				case COPY:
					copyText(item.getDisplayName());
					break;
				case COPY_CLOSE:
					copyTextAndFinish(item.getDisplayName());
					break;
				case REGIST:
					break;
				case SHARE:
					ClipboardActions.shareText(getActivity(), item.getDisplayName());
					break;
				case MOVE:
					break;
				case DELETE:
					break;
				case SET_PASSWORD:
					break;
				case REMOVE_PASSWORD:
					break;
				case DOWN:
					break;
				case UP:
					break;
				case RESERVE:
					ClipboardActions.showReserveNotification(getActivity(), item.getDisplayName(), false, isProVersion());
					break;
				case COPY_TAG:
					copyText(item.getName());
					break;
				case COPY_TAG2:
					break;
				case VIEW:
					break;
				case CHANGE_PASSWORD:
					break;
				case NONE:
					break;
				default:
					break;
				}
			}
		}
	}
}
