package com.mivitra.android.reflect;

import android.os.Build;

public class ReflectParam {
	private static final ReflectParam instance = new ReflectParam();
	
	private final int sdkInt;
	
	private ReflectParam() {
		this.sdkInt = ReflectGetField.getStaticInt(Build.VERSION.class, "SDK_INT");
	}
	
	public static ReflectParam getInstance() {
		return instance;
	}
	
	public final int getSdkInt() {
		return this.sdkInt;
	}
}
