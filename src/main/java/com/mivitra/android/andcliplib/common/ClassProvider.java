/*
 * Declares one method that hands back a target Class object.
 */
package com.mivitra.android.andcliplib.common;

public interface ClassProvider {
    /**
     * 対象のクラスを取得します。
     */
    Class getTargetClass();
}
