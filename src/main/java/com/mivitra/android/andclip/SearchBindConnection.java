/*
 * Connects MainActivity to the search bind service. On connect it stores the interface in
 * searchBindService and registers searchBindCallback with it. On disconnect it sets the field to
 * null. A RemoteException during registration is only printed, so the service stays stored without
 * a registered callback.
 */
package com.mivitra.android.andclip;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.mivitra.android.andclip.service.SearchBindServiceStub;

/**
 * 検索バインドサービスとの接続
 */
final class SearchBindConnection implements ServiceConnection {

    private final MainActivity activity;

    /**
     * @param activity アクティビティ
     */
    SearchBindConnection(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        activity.searchBindService = SearchBindServiceStub.asInterface(service);
        if (activity.searchBindService != null) {
            try {
                activity.searchBindService.registerCallback(activity.searchBindCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        activity.searchBindService = null;
    }
}
