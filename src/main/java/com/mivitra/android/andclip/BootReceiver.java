/*
 * Starts the clip watching service after device boot when the "key_onboot" preference is true, and
 * otherwise ends the process that the boot broadcast started.
 */
package com.mivitra.android.andclip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.mivitra.android.andclip.service.ClipWatchService;
import com.mivitra.android.andcliplib.common.AppPreferences;

/**
 * デバイス起動時のブロードキャストを受けて始動の決定
 */
public class BootReceiver extends BroadcastReceiver {

    /**
     * ブロードキャスト受信時の処理
     *
     * @param context  アンドロイドコンテクスト
     * @param intent パラメータ
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // The returned instance is unused; this call comes before the static preference reads
            // here, as it does in Main and MainActivity.
            AppPreferences.getInstance();

            final boolean onBoot = AppPreferences.getBoolean("key_onboot", false);
            if (onBoot) {
                final Intent serviceIntent = new Intent(context, ClipWatchService.class);
                // The boot action is passed on to the service, while the other service starts in
                // MainActivity use their own action strings.
                serviceIntent.setAction(Intent.ACTION_BOOT_COMPLETED);
                context.startService(serviceIntent);
            } else {
                Process.killProcess(Process.myPid());
            }
        }
    }
}
