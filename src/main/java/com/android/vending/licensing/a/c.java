/*
 * Formats epoch milliseconds as a yyyy/MM/dd HH:mm:ss string in the default time zone.
 */
package com.android.vending.licensing.a;

import java.text.MessageFormat;
import java.util.Date;

public final class c {
    public static String a(long time) {
        Object[] args = {new Date(time)};
        return new MessageFormat("{0,date,yyyy/MM/dd HH:mm:ss}").format(args);
    }

}
