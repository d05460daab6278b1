package com.mivitra.android.andcliplib.fragments;

/**
 * Implemented by a fragment's host to hear when a BaseFragment attaches or detaches and when
 * progress should be shown or hidden.
 */
public interface FragmentHostListener {
	void onFragmentAttached(BaseFragment frag);
	void onFragmentDetached(BaseFragment frag);
	void onShowProgress();
	void onHideProgress();
}
