/*
 * Gives BasePreference ClipWatchService as the watch service class and ShareActivity as the
 * launcher component class.
 */
package com.mivitra.android.andclip;

import com.mivitra.android.andclip.service.ClipWatchService;
import com.mivitra.android.andcliplib.activity.BasePreference;

/**
 * 各種設定の作成
 */
public class MainPreference extends BasePreference {

	@Override
	public final Class getWatchServiceClass() {
		return ClipWatchService.class;
	}

	
	@Override
	public final Class getLauncherComponentClass() {
    	return ShareActivity.class;
	}
}
