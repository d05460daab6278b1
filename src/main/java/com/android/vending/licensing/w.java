/*
 * Static pass-through to PackageManager.getPackageInfo that returns its result and lets
 * NameNotFoundException for an unknown package reach the caller.
 */
package com.android.vending.licensing;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class w {
    /**
     * Same as PackageManager.getPackageInfo.
     */
    public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return pm.getPackageInfo(packageName, flags);
    }
}
