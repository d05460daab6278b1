/*
 * Moves a license result onto the UI thread: onResult stores the flag in a volatile field and
 * posts this Runnable, whose run passes the flag to MainActivity.updateProVersion. If two results
 * post in quick succession, each run reads the latest stored flag.
 */
package com.mivitra.android.andclip;

/**
 * ライセンス確認の結果を受けて、UIスレッドでプロ版フラグに反映する
 */
final class RegistListener implements Runnable {

    private final MainActivity activity;

    private volatile boolean allowed;

    /**
     * @param activity アクティビティ
     */
    RegistListener(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * ライセンス確認の結果を受け取る
     *
     * @param allowed 利用が許可されているかどうか
     */
    void onResult(final boolean allowed) {
        this.allowed = allowed;
        activity.runOnUiThread(this);
    }

    @Override
    public void run() {
        MainActivity.updateProVersion(activity, allowed);
    }
}
