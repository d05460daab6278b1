/*
 * Copies the intent's EXTRA_TEXT to the clipboard as a String and finishes at once; an intent
 * without that extra only closes the activity.
 */
package com.mivitra.android.andclip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivitra.android.andcliplib.common.ClipboardActions;

/**
 * 共有されたテキストをクリップボードにコピーして閉じる(設定で有効・無効を切り替える)
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final CharSequence text = getIntent().getCharSequenceExtra(Intent.EXTRA_TEXT);
        if (text != null) {
            ClipboardActions.copyToClipboard(this, text.toString());
        }
        finish();
    }
}
