/*
 * Connects MainActivity to the clipboard watch service. On connect it stores the converted
 * interface in the activity's clipWatchService field and registers the activity's
 * clipWatchCallback with it. On disconnect it sets the field to null, so code that uses
 * clipWatchService has to allow for null whenever the service is not connected.
 */
package com.mivitra.android.andclip;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.mivitra.android.andclip.service.ClipWatchStub;

/**
 * クリップボード監視サービスとの接続
 */
final class ClipWatchConnection implements ServiceConnection {

    private final MainActivity activity;

    /**
     * @param activity アクティビティ
     */
    ClipWatchConnection(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        activity.clipWatchService = ClipWatchStub.asInterface(service);
        if (activity.clipWatchService != null) {
            try {
                activity.clipWatchService.registerCallback(activity.clipWatchCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        activity.clipWatchService = null;
    }
}
