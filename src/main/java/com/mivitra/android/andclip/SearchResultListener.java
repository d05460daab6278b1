/*
 * setText can store text from any thread in a volatile field, and run passes it to onTextChanged
 * when it is non-empty, or finishes the activity when it is null or zero-length. run reads the
 * field once, so both checks see the same value.
 */
package com.mivitra.android.andclip;

/**
 * 検索結果をアクティビティに渡す(UIスレッドで実行)<br>
 * テキストがあれば呼び出し元に返し、空ならそのまま閉じる
 */
final class SearchResultListener implements Runnable {

    private final MainActivity activity;

    private volatile String text;

    /**
     * @param activity アクティビティ
     */
    SearchResultListener(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * @param text 検索結果のテキスト
     */
    void setText(final String text) {
        this.text = text;
    }

    @Override
    public void run() {
        final String value = text;
        if (value != null && value.length() > 0) {
            activity.onTextChanged(value);
        } else {
            activity.finish();
        }
    }
}
