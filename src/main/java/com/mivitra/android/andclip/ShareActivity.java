package com.mivitra.android.andclip;

/**
 * 追加のランチャー項目(設定で有効・無効を切り替える)
 */
public class ShareActivity extends MainActivity {
}
