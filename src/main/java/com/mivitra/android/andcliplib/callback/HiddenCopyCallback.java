package com.mivitra.android.andcliplib.callback;

/**
 * 隠しコピーを引き受けるコールバックを表します。
 */
public interface HiddenCopyCallback {

    /**
     * 隠しコピーができるかを取得します。
     * @return true:可能、false:不可
     */
    boolean canCopyHidden();

    /**
     * 値を隠しコピーします。
     * @param value コピーする値
     */
    void copyHidden(String value);
}
