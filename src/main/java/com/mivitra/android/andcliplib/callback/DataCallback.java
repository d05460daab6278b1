package com.mivitra.android.andcliplib.callback;

import com.mivitra.android.andcliplib.data.HistoryItem;
import com.mivitra.android.andcliplib.data.RegistrationEntry;

/**
 * データの選択を監視するコールバックを表します。
 */
public interface DataCallback {

    /**
     * アイテムが選択された時に呼び出されます。
     * @param inputMethod 入力メソッド
     * @param clipData クリップデータ
     * @param item 選択されたデータ
     */
    void onItemSelected(String inputMethod, RegistrationEntry clipData, HistoryItem... item);

    /**
     * データがクリアされた時に呼び出されます。
     */
    void onCleared();
}
