package com.mivitra.android.andcliplib.callback;

/**
 * 入力を監視するコールバックを表します。
 */
public interface InputCallback {

    /**
     * 入力が変更された時に呼び出されます。
     * @param text 入力データ
     */
    void onTextChanged(String text);

    /**
     * 入力が有効かを取得します。
     * @return true:有効、false:無効
     */
    boolean isEnabled();
}
