/*
 * Base for the app's fragments. On create it reads the stored font size, and it offers clipboard
 * helpers. It forwards attach, detach and progress events to a FragmentHostListener, which is the
 * target fragment when that implements the interface, otherwise the activity. When neither
 * implements it, the notifications are dropped.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivitra.android.andcliplib.callback.InputCallback;
import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.common.ClipboardActions;
import com.mivitra.android.andcliplib.common.PrioritizedItem;
import com.mivitra.android.util.AppUtils;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment {
	private AppPreferences preferences = AppPreferences.getInstance();
	private float fontSize = Float.parseFloat("20");
	private boolean visible = false;

	private FragmentHostListener getHostListener() {
		FragmentHostListener result = null;
		if (getTargetFragment() instanceof FragmentHostListener) {
			result = (FragmentHostListener) getTargetFragment();
		} else if (getActivity() instanceof FragmentHostListener) {
			result = (FragmentHostListener) getActivity();
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		fontSize = Float.parseFloat("20");
		// A stored value that is not numeric is overwritten with "20" so later reads parse. In
		// that case fontSize stays at 20.
		String storedSize = AppPreferences.getString("key_fontsize", "20");
		if (AppUtils.isNumeric(storedSize)) {
			fontSize = Float.parseFloat(storedSize);
		} else {
			preferences.putString("key_fontsize", "20");
		}
	}

	protected void bindViews() {
		visible = false;
	}

	protected void reload() {
		visible = true;
	}

	public abstract int getLayoutId();

	public final void launchActivityForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	public final void showMessage(String message) {
		// The activity is cast to InputCallback. When there is no activity or its callback is
		// disabled, the text goes to the clipboard, and the activity finishes if key_copyandclose
		// is set. Otherwise the callback receives the text.
		InputCallback callBack = (InputCallback) getActivity();
		if (callBack == null || ! callBack.isEnabled()) {
			copyText(message);
			if (AppPreferences.getBoolean("key_copyandclose", false)) {
				getActivity().finish();
			}
		} else {
			callBack.onTextChanged(message);
		}
	}

	public final void copyText(String message) {
		ClipboardActions.copyToClipboard(getActivity(), message);
	}

	public final void copyTextAndFinish(String message) {
		copyText(message);
		getActivity().finish();
	}

	/**
	 * バッファ文字列からラベルを生成
	 */
	protected final CharSequence[] getSelectedLabels(String buffer) {
		// Only the titles of checked menu items built from the buffer are kept, in list order.
		ArrayList<PrioritizedItem> items = ClipboardActions.buildMenuItems(getActivity(), buffer);
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isChecked()) {
				list.add(items.get(i).getTitle());
			}
		}
		return ClipboardActions.toCharSequenceArray(list);
	}

	protected final Context getHostActivity() {
		return getActivity();
	}

	protected final AppPreferences getPreferences() {
		return preferences;
	}

	public final void notifyAttached() {
		FragmentHostListener owner = getHostListener();
		if (owner != null) {
			owner.onFragmentAttached(this);
		}
	}

	public final void notifyDetached() {
		FragmentHostListener owner = getHostListener();
		if (owner != null) {
			owner.onFragmentDetached(this);
		}
	}

	/**
	 * The loader callbacks call showProgress at load start and hideProgress at
	 * load finish.
	 */
	public final void showProgress() {
		FragmentHostListener host = getHostListener();
		if (host != null) {
			host.onShowProgress();
		}
	}

	public final void hideProgress() {
		FragmentHostListener host = getHostListener();
		if (host != null) {
			host.onHideProgress();
		}
	}

	public final float getFontSize() {
		return fontSize;
	}

	/**
	 * Returns false when there are no arguments or the PRO_VER key is absent.
	 */
	public final boolean isProVersion() {
		boolean result = false;
		if (getArguments() != null) {
			result = getArguments().getBoolean("PRO_VER", false);
		}
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After onDestroy, getPreferences returns null.
		preferences = null;
	}
}
