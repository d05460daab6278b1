/*
 * A Runnable whose only action is calling MainActivity.startHistoryLoader with the stored
 * activity.
 */
package com.mivitra.android.andclip;

/**
 * 再開時にライセンス確認を開始する(別スレッドで実行)
 */
final class ResumeTask implements Runnable {

    private final MainActivity activity;

    /**
     * @param activity アクティビティ
     */
    ResumeTask(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.startHistoryLoader(activity);
    }
}
