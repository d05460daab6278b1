/*
 * Reads the device's Android ID, builds a ServerManagedPolicy from it with the fixed salt and
 * package name, and hands the policy's boolean result to the listener unless stop() came first.
 * start() runs synchronously on the caller's thread.
 */
package com.mivitra.android.andclip;

import android.content.Context;
import android.provider.Settings;

import com.android.vending.licensing.ServerManagedPolicy;
import com.android.vending.licensing.g;

/**
 * ライセンス確認<br>
 * 保存されたライセンス判定から利用可否を求めて、リスナーに渡す
 */
final class HistoryLoader {

    // 判定の保存に使う難読化のソルト
    private static final byte[] SALT = {
            76, 111, 4, 34, 102, 122, 123, -111, -81, -20,
            124, 97, 4, -14, 37, -24, 60, -8, -21, 115,
    };

    private final Context context;

    private final RegistListener listener;

    /**
     * Volatile so that a stop() call on another thread is seen by start().
     */
    private volatile boolean stopped;

    /**
     * @param context アプリケーションコンテキスト
     * @param listener 結果を受け取るリスナー
     */
    HistoryLoader(final Context context, final RegistListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 確認を実行する<br>
     * UIスレッド以外(ResumeTask)から呼ぶ
     */
    void start() {
        final String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final ServerManagedPolicy policy = new ServerManagedPolicy(context,
                new g(SALT, context.getPackageName(), deviceId));
        final boolean allowed = policy.b();
        // Checked after the policy result is computed, so a stop() during the check still
        // suppresses the callback.
        if (!stopped) {
            listener.onResult(allowed);
        }
    }

    /**
     * 確認を終了する(以後の結果は渡さない)
     */
    void stop() {
        stopped = true;
    }
}
