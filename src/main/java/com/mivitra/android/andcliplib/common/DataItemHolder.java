/*
 * Wraps one RegistrationEntry as a ValueHolder. setValue casts its argument, and toString returns
 * the entry's alias, so a value must be set before toString is called.
 */
package com.mivitra.android.andcliplib.common;

import com.mivitra.android.andcliplib.data.RegistrationEntry;

/**
 * 登録データを保持するオブジェクトです。
 */
public final class DataItemHolder implements ValueHolder {
    private RegistrationEntry item;

    @Override
    public final Object getValue() {
        return item;
    }

    @Override
    public final void setValue(Object object) {
        item = (RegistrationEntry) object;
    }

    @Override
    public final String toString() {
        return item.getAlias();
    }
}
