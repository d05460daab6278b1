/*
 * Opens a single-choice dialog over the history edit dialog, shown through that dialog's fragment
 * manager. Its title comes from StringResources.title_convert and its items from ColorIds.colorD.
 * The choice itself is handled outside this listener.
 */
package com.mivitra.android.andcliplib.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.mivitra.android.andcliplib.ColorIds;
import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.fragments.SingleChoiceDialogBuilder;

final class EditHistoryConvertListener implements OnClickListener {
	final EditHistoryDialog	dialog;

	EditHistoryConvertListener(final EditHistoryDialog dialog) {
		this.dialog = dialog;
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		// The tag "convert_dialog" lets the fragment manager find this dialog again while it is
		// shown.
		new SingleChoiceDialogBuilder().setTitleResource(StringResources.title_convert)
				.setItemResource(ColorIds.colorD).build()
				.show(dialog.getFragmentManager(), "convert_dialog");
	}
}
