package com.mivitra.android.andcliplib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.mivitra.android.andcliplib.IdRes;

public class CheckedLayout extends RelativeLayout implements Checkable {
	public CheckedLayout(Context context) {
		this(context, null);
	}

	public CheckedLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CheckedLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private boolean checked = false;

	@Override
	public boolean isChecked() {
		return checked;
	}

	private static final int[] checkedState = { android.R.attr.state_checked };

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		final int[] drawableState = 
				super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, checkedState);
		}
		return drawableState;
	}	
	
	@Override
	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			setSelected(checked);
			refreshDrawableState();
	    	CheckBox checkBox = (CheckBox)findViewById(IdRes.w);
	        if (checkBox != null) {
	    		checkBox.setChecked(checked);
	            checkBox.refreshDrawableState();
	            checkBox.invalidate();
	        }
		}
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
