/*
 * Resizes the registration description live as the seek bar moves, using the progress value
 * directly as the new text size. The touch start and stop callbacks do nothing.
 */
package com.mivitra.android.andcliplib.activity;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

final class ViewRegistTextSizeListener implements OnSeekBarChangeListener {
	private final TextView		label;
	final ViewRegistActivity	activity;

	ViewRegistTextSizeListener(final ViewRegistActivity activity, final TextView label) {
		this.activity = activity;
		this.label = label;
	}

	/* (非 Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
	 */
	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		// TextView.setTextSize(float) uses scaled pixels, so progress 20 gives 20sp and progress 0
		// gives zero-size text. fromUser is ignored, so this also runs for programmatic
		// setProgress calls.
		label.setTextSize(progress);
	}

	/* (非 Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
		// nope
	}

	/* (非 Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
		// nope
	}
}
