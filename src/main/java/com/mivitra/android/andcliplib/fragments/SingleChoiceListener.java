package com.mivitra.android.andcliplib.fragments;

import android.os.Bundle;

/**
 * 項目選択コールバック
 */
public interface SingleChoiceListener {

    /**
     * 選択項目決定時
     * @param requestCode request
     * @param params パラメータ
     * @param result 選択位置
     */
    void onChoiceSelected(int requestCode, Bundle params, int result);

}
