/*
 * Builds lists of AppInfoItem for each activity the PackageManager resolves for a launcher MAIN
 * intent, sorted by display name. Both methods skip packages under the com.android. prefix unless
 * the constructor's includeSystem flag is set. They describe each app as a string-resource prefix
 * plus its package name. getLaunchableApps keeps the ActivityInfo so the adapter can load label
 * and icon later, while searchLaunchableApps loads each label at once to test it against the key.
 */
package com.mivitra.android.andcliplib.application;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.mivitra.android.andcliplib.DrawableIds2;
import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.data.AppInfoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * アプリケーション読み込み
 */
public final class ApplicationLoader {
    /**
     * Example: com.android.settings starts with this prefix and is dropped when includeSystem is
     * false.
     */
    private static final String SYSTEM_PREFIX = "com.android.";
    private Context context;
    //リストに表示するアイコン
    private Drawable defaultIcon;
    //引数で渡すシステムフラグ
    private boolean includeSystem;

    /**
     * コンストラクタを作成します。
     */
    public ApplicationLoader(Context context, boolean includeSystem) {
        this.context = context;
        // Loaded once here and shared by every item that getLaunchableApps builds.
        this.defaultIcon = context.getResources().getDrawable(DrawableIds2.defaultApplicationIcon);
        this.includeSystem = includeSystem;
    }

    /**
     * アプリケーション一覧を取得します。
     */
    public final ArrayList getLaunchableApps() {
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        //インストールされているアプリケーションの一覧を読み込む
        final PackageManager packageManager = this.context.getPackageManager();
        @SuppressWarnings("unchecked")
        final List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
        // Sorting comes before filtering and numbering, so ids follow the label order of the full,
        // unfiltered list.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));

        StringBuilder temp = new StringBuilder();
        final ArrayList appList = new ArrayList();
        for (int i = 0; i < apps.size(); i++) {
            ActivityInfo activity = apps.get(i).activityInfo;
            String packageName = activity.packageName;

            if (this.includeSystem || !packageName.startsWith(SYSTEM_PREFIX)) {
                AppInfoItem item = new AppInfoItem();
                // The id is the index in the full sorted list, so skipped system apps leave gaps;
                // if entries 0 and 1 are com.android packages, the first kept item gets id 2.
                item.setId(i);
                item.setSummary(packageName);
                item.setIcon(defaultIcon);
                // One builder serves every description, and setLength(0) clears the previous one.
                temp.setLength(0);
                temp.append(this.context.getString(StringResources.packageNamePrefix)).append(item.getSummary());
                item.setDescription(temp.toString());
                item.setActivityInfo(activity);

                appList.add(item);
            }
        }

        return appList;
    }

    /**
     * アプリケーションを検索します。
     */
    public final ArrayList searchLaunchableApps(String key) {
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        //インストールされているアプリケーションの一覧を読み込む
        final PackageManager packageManager = this.context.getPackageManager();
        @SuppressWarnings("unchecked")
        final List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));

        final ArrayList appList = new ArrayList();
        StringBuilder temp = new StringBuilder(255);
        for (int i = 0; i < apps.size(); i++) {
            ActivityInfo activity = apps.get(i).activityInfo;
            String packageName = activity.packageName;
            // The label is loaded before the system-prefix test, so it is fetched even for
            // packages that are then skipped.
            String name = activity.loadLabel(packageManager).toString();

            if (this.includeSystem || !packageName.startsWith(SYSTEM_PREFIX)) {
                // Case-insensitive substring test on package name or label. key must not be null,
                // and an empty key matches every app; example: key "clip" matches the label
                // "Clipboard".
                if (packageName.toUpperCase().indexOf(key.toUpperCase()) >= 0 || name.toUpperCase().indexOf(key.toUpperCase()) >= 0) {
                    AppInfoItem item = new AppInfoItem();
                    item.setId(i);
                    item.setSummary(packageName);
                    item.setName(name);
                    temp.setLength(0);
                    temp.append(this.context.getString(StringResources.packageNamePrefix)).append(item.getSummary());
                    item.setDescription(temp.toString());
                    // Items built here carry a null icon and no ActivityInfo, unlike those from
                    // getLaunchableApps.
                    item.setIcon(null);

                    appList.add(item);
                }
            }
        }

        return appList;
    }
}
