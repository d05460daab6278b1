package com.mivitra.android.andcliplib.fragments;

/**
 * マルチ選択結果コールバック
 */
public interface MultiChoiceListener {

    /**
     * 選択項目決定時
     * @param selection 選択項目
     */
    void onCheckedResult(int requestCode, boolean[] selection);

}
