/*
 * Receives clip-change notifications, ignores the new text itself and posts the activity's shared
 * clipListener through runOnUiThread, so the history list reloads on the UI thread.
 */
package com.mivitra.android.andclip;

import com.mivitra.android.andclip.service.ClipWatchServiceCallbackStub;

/**
 * クリップボード更新の通知を受けて、UIスレッドで履歴を再読み込みさせる
 */
final class ClipWatchListener extends ClipWatchServiceCallbackStub {

    private final MainActivity activity;

    /**
     * @param activity アクティビティ
     */
    ClipWatchListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClipChanged(final String newClip) {
        activity.runOnUiThread(activity.clipListener);
    }
}
