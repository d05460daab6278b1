/*
 * Hosts the clip viewer. It builds a row of tab buttons from preferences, keeps one fragment per
 * tab in the fragment manager under a fixed tag, and shows only the selected one. The tab numbers
 * 0 to 5 link the button tag, the fragment tag, the option menu group and the saved "CurrentTab"
 * value, so these must change together. The history and registration fragments are always created
 * in onCreate, because the history fragment takes its auth table from the registration fragment.
 * Fragment attach and detach calls update a bit mask that drives the progress bar. onDestroy
 * unregisters the service callbacks, unbinds both services, and ends the process when the finish
 * menu item was used.
 */
package com.mivitra.android.andclip;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.mivitra.android.andclip.service.ClipWatchService;
import com.mivitra.android.andclip.service.ClipWatchServiceCallback;
import com.mivitra.android.andclip.service.IClipWatchService;
import com.mivitra.android.andclip.service.ISearchBindService;
import com.mivitra.android.andclip.service.SearchBindService;
import com.mivitra.android.andclip.service.SearchBindServiceCallback;
import com.mivitra.android.andcliplib.callback.DataCallback;
import com.mivitra.android.andcliplib.callback.HiddenCopyCallback;
import com.mivitra.android.andcliplib.callback.InputCallback;
import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.common.ClipboardActions;
import com.mivitra.android.andcliplib.common.ReflectMethod;
import com.mivitra.android.andcliplib.common.ThemeResolver;
import com.mivitra.android.andcliplib.data.HistoryItem;
import com.mivitra.android.andcliplib.data.RegistrationEntry;
import com.mivitra.android.andcliplib.fragments.ApplicationsTabFragment;
import com.mivitra.android.andcliplib.fragments.BaseFragment;
import com.mivitra.android.andcliplib.fragments.BookmarksTabFragment;
import com.mivitra.android.andcliplib.fragments.ContactsFragment;
import com.mivitra.android.andcliplib.fragments.DateFormatPickerFragment;
import com.mivitra.android.andcliplib.fragments.FragmentHostListener;
import com.mivitra.android.andcliplib.fragments.HistoryListFragment;
import com.mivitra.android.andcliplib.fragments.ProgressDialogBuilder;
import com.mivitra.android.andcliplib.fragments.ProgressDialogFragment;
import com.mivitra.android.andcliplib.fragments.RegistrationListFragment;
import com.mivitra.android.util.AppUtils;
import com.mivitra.android.util.ViewUtil;

/**
 * 履歴、登録クリップの表示
 */
public class MainActivity extends Activity implements View.OnClickListener, DataCallback, InputCallback, FragmentHostListener, HiddenCopyCallback {

    /**
     * Created on first use by startHistoryLoader with registListener, and stopped in onDestroy.
     */
    HistoryLoader historyLoader;
    SearchResultListener historyListener;
    RegistListener registListener;
    ClipListener clipListener;

    /**
     * Not assigned anywhere in this class. canCopyHidden reports false while clipWatchService is
     * null, and onDestroy unregisters callbacks through both fields.
     */
    ISearchBindService searchBindService;
    IClipWatchService clipWatchService;


    private AppPreferences settings = AppPreferences.getInstance();

    private ProgressBar progressBar;

    private ProgressDialogFragment progressDialog;

    /**
     * Holds one bit per attached fragment, indexed by the fragment's getLayoutId. The progress bar
     * stays visible from the first attach until the mask is empty again.
     */
    private int pendingTabMask;


    private ImageButton historyButton;
    private ImageButton registButton;
    private ImageButton contactsButton;
    private ImageButton bookmarksButton;
    private ImageButton applicationsButton;
    private ImageButton extraButton;

    /**
     * -1 means no tab is selected yet, so the first selectTab call skips deselecting an old
     * button.
     */
    private int currentTab = -1;

    private boolean searchMushroom;

    /**
     * Set only by the finish menu item. onDestroy then ends the process after its cleanup.
     */
    private boolean killOnExit = false;

    /**
     * Time of the last accepted back-key long press, used to ignore repeats within one second.
     */
    private long lastLongPressTime = 0;


    /**
     * Each connection and callback object receives this activity. The callbacks are unregistered
     * and the connections unbound in onDestroy.
     */
    private ServiceConnection searchBindConnection = new SearchBindConnection(this);
    private ServiceConnection clipWatchConnection = new ClipWatchConnection(this);
    ClipWatchServiceCallback clipWatchCallback = new ClipWatchListener(this);
    SearchBindServiceCallback searchBindCallback = new ServiceListenerImpl(this);

    /**
     * 指定の番号のタブボタンを作成して、親レイアウトに追加
     *
     * @param number 番号
     * @param layout 親
     * @return タブボタン
     */
    private ImageButton createTabButton(final int number, final ViewGroup layout) {

        // The frame is inflated without attaching and is added by addView below, so buttons appear
        // in the order this method is called.
        final ViewGroup buttonFrame = (ViewGroup) getLayoutInflater().inflate(R.layout.tab_button, layout, false);
        final ImageButton button = (ImageButton) buttonFrame.findViewById(R.id.imgTabbutton);

        switch (number) {
            case 0:
                button.setImageResource(R.drawable.tab_history);
                break;
            case 1:
                button.setImageResource(R.drawable.tab_regist);
                break;
            case 2:
                button.setImageResource(R.drawable.tab_contacts);
                break;
            case 3:
                button.setImageResource(R.drawable.tab_bookmarks);
                break;
            case 4:
                button.setImageResource(R.drawable.tab_applications);
                break;
            case 5:
                button.setImageResource(R.drawable.tab_extra);
                break;
        }
        // onClick parses this tag back to choose the tab. A number outside 0 to 5 gets no image
        // but still gets a tag and a listener.
        button.setTag(number);
        button.setOnClickListener(this);

        layout.addView(buttonFrame);

        return button;
    }

    /**
     * プロ版フラグを設定して、既存のタブのフラグメントの引数に反映
     *
     * @param activity アクティビティ
     * @param proVersion プロ版フラグ
     */
    static void updateProVersion(final MainActivity activity, final boolean proVersion) {
        // The flag is stored in Main.sFirstRun. selectTab and onCreate pass it to new fragments as
        // "PRO_VER", and it decides whether tab 5 is enabled.
        Main.sFirstRun = proVersion;

        final String[] fragmentTags = {
                "HistoryTabFragment",
                "RegistTabFragment",
                "ContactsTabFragment",
                "BookmarksTabFragment",
                "ApplicationsTabFragment",
                "ExtraTabFragment",
        };

        // Existing fragments have their argument bundles updated in place. Missing fragments, or
        // ones without arguments, are skipped and receive the flag when selectTab creates them.
        for (final String tag : fragmentTags) {
            final BaseFragment f = (BaseFragment) activity.getFragmentManager().findFragmentByTag(tag);
            if (f != null) {
                final Bundle arguments = f.getArguments();
                if (arguments != null) {
                    arguments.putBoolean("PRO_VER", proVersion);
                }
            }
        }
    }

    /**
     * 指定の番号のタブボタンを返す
     *
     * @param number 番号
     * @return タブボタン
     */
    private ImageButton getTabButton(final int number) {
        // Returns null for numbers outside 0 to 5, and for any tab whose button onCreate did not
        // create because isTabEnabled returned false.
        ImageButton button = null;

        switch (number) {
            case 0:
                button = historyButton;
                break;
            case 1:
                button = registButton;
                break;
            case 2:
                button = contactsButton;
                break;
            case 3:
                button = bookmarksButton;
                break;
            case 4:
                button = applicationsButton;
                break;
            case 5:
                button = extraButton;
                break;
        }
        return button;
    }

    /**
     * 指定の番号のタブが有効かどうかを返す
     *
     * @param number 番号
     * @return 有効かどうか
     */
    private boolean isTabEnabled(final int number) {
        // Tabs 0 and 1 fall through to false, but onCreate never asks about them. Contacts and
        // bookmarks default to on and applications to off. The extra tab needs Main.sFirstRun as
        // well as its own preference.
        boolean result = false;

        switch (number) {
            case 2:
                if (AppPreferences.getBoolean("key_contacts_tab", true)) {
                    result = true;
                }
                break;
            case 3:
                if (AppPreferences.getBoolean("key_bookmark_tab", true)) {
                    result = true;
                }
                break;
            case 4:
                if (AppPreferences.getBoolean("key_application_tab", false)) {
                    result = true;
                }
                break;
            case 5:
                if (Main.sFirstRun) {
                    if (AppPreferences.getBoolean("key_extra_tab", true)) {
                        result = true;
                    }
                }
                break;
        }
        return result;
    }

    /**
     * 履歴ローダーを作成して開始
     *
     * @param activity アクティビティ
     */
    static void startHistoryLoader(final MainActivity activity) {
        try {
            // An existing loader is reused, so repeated calls only start it again. Any exception
            // from creating or starting it is printed and dropped.
            if (activity.historyLoader == null) {
                activity.historyLoader = new HistoryLoader(activity.getApplicationContext(), activity.registListener);
            }
            activity.historyLoader.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean canCopyHidden() {
        // Hidden copy requires the watch service binding, although copyHidden itself sends the
        // value through a service start instead of the binding.
        return clipWatchService != null;
    }

    @Override
    public final void copyHidden(final String value) {
        ClipboardActions.startCopyService(this, ClipWatchService.class, value);
    }

    @Override
    public final void onCleared() {
        // After a clear, the registration tab is shown.
        selectTab(1);
    }

    /**
     * 指定の番号のタブを選択してフラグメントを作成
     *
     * @param number 番号
     */
    protected final synchronized void selectTab(final int number) {

        // Selecting the tab that is already current does nothing, so repeated clicks neither
        // rebuild the transaction nor refresh the menu.
        if (currentTab != number) {

            if (currentTab != -1) {
                getTabButton(currentTab).setSelected(false);
            }
            getTabButton(number).setSelected(true);

            final FragmentTransaction transaction = getFragmentManager().beginTransaction();

            final String[] fragmentTags = {
                    "HistoryTabFragment",
                    "RegistTabFragment",
                    "ContactsTabFragment",
                    "BookmarksTabFragment",
                    "ApplicationsTabFragment",
                    "ExtraTabFragment",
            };

            // Every tagged fragment that is showing is hidden in the same transaction, so after
            // commit only the chosen fragment is visible.
            for (final String tag : fragmentTags) {
                final BaseFragment f = (BaseFragment) getFragmentManager().findFragmentByTag(tag);
                if (f != null && !f.isHidden()) {
                    transaction.hide(f);
                }
            }


            BaseFragment newFragment = null;
            String tag = "";
            boolean isAdd = false;

            // Each case reuses the fragment stored under its tag or creates a new one. For
            // example, tab 3 with no "BookmarksTabFragment" yet creates a BookmarksTabFragment and
            // sets isAdd.
            switch (number) {
                case 0:
                    tag = "HistoryTabFragment";

                    newFragment = (BaseFragment) getFragmentManager().findFragmentByTag(tag);

                    if (newFragment == null) {
                        newFragment = new HistoryListFragment();
                        isAdd = true;
                    }
                    break;
                case 1:
                    tag = "RegistTabFragment";

                    newFragment = (BaseFragment) getFragmentManager().findFragmentByTag(tag);

                    if (newFragment == null) {
                        newFragment = new RegistrationListFragment();
                        isAdd = true;
                    }
                    break;
                case 2:
                    tag = "ContactsTabFragment";

                    newFragment = (BaseFragment) getFragmentManager().findFragmentByTag(tag);

                    if (newFragment == null) {
                        newFragment = new ContactsFragment();
                        isAdd = true;
                    }
                    break;
                case 3:
                    tag = "BookmarksTabFragment";

                    newFragment = (BaseFragment) getFragmentManager().findFragmentByTag(tag);

                    if (newFragment == null) {
                        newFragment = new BookmarksTabFragment();
                        isAdd = true;
                    }
                    break;
                case 4:
                    tag = "ApplicationsTabFragment";

                    newFragment = (BaseFragment) getFragmentManager().findFragmentByTag(tag);

                    if (newFragment == null) {
                        newFragment = new ApplicationsTabFragment();
                        isAdd = true;
                    }
                    break;
                case 5:
                    tag = "ExtraTabFragment";

                    newFragment = (BaseFragment) getFragmentManager().findFragmentByTag(tag);

                    if (newFragment == null) {
                        newFragment = new DateFormatPickerFragment();
                        isAdd = true;
                    }
                    break;
            }

            // A new fragment gets a fresh argument bundle. A reused fragment has "PRO_VER"
            // refreshed in its existing bundle, so a flag changed since creation reaches it.
            if (isAdd) {
                final Bundle arg = new Bundle();
                arg.putBoolean("PRO_VER", Main.sFirstRun);
                newFragment.setArguments(arg);

                transaction.add(R.id.layout_main_contents, newFragment, tag);
            } else {
                newFragment.getArguments().putBoolean("PRO_VER", Main.sFirstRun);
                transaction.show(newFragment);
            }
            transaction.commit();

            // currentTab is updated only after the commit is queued. invalidateOptionsMenu then
            // lets onPrepareOptionsMenu show the menu group for this tab.
            currentTab = number;


            invalidateOptionsMenu();
        }
    }

    @Override
    public final void onFragmentAttached(final BaseFragment fragment) {
        // For a fragment whose getLayoutId is 2 the bit is 4. From an empty mask the mask becomes
        // 4, equal to the bit, so this is the only pending fragment and the bar is shown. If bit 1
        // was already set, the mask becomes 5 and the bar is left as it is.
        final int bit = 1 << fragment.getLayoutId();
        pendingTabMask |= bit;

        // フラグメントどれか一つ
        if (pendingTabMask == bit) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onTextChanged(final String text) {
        // The text goes back to the caller in the "replace_key" extra with RESULT_OK, and the
        // activity closes.
        final Intent intent = new Intent();
        intent.putExtra("replace_key", text);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onItemSelected(final String text, final RegistrationEntry entry, final HistoryItem... items) {
        // Saving is delegated to the registration fragment. The view switches to that tab only
        // when the fragment reports success.
        final RegistrationListFragment f = (RegistrationListFragment) getFragmentManager().findFragmentByTag("RegistTabFragment");

        if (f != null && f.saveEntriesToItem(text, entry, items)) {
            selectTab(1);
        }
    }

    @Override
    public final void onShowProgress() {
        // One dialog fragment is built and then reused. It is shown under the tag that
        // onHideProgress looks up.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogBuilder().useProgressTitle().build();
        }
        progressDialog.show(getFragmentManager(), "progress_dialog");
    }

    @Override
    public final void onFragmentDetached(final BaseFragment fragment) {
        // Clears the fragment's bit. With layout id 2 the bit is 4 and bit ^ 0xff is 0xfb, so a
        // mask of 5 becomes 1. The bar stays visible until the last pending fragment detaches and
        // the mask reaches 0.
        final int bit = 1 << fragment.getLayoutId();
        pendingTabMask &= bit ^ 0xff;

        // すべてのフラグメントのデタッチを確認
        if (pendingTabMask == 0) {
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final void onHideProgress() {
        // Found by the tag used in onShowProgress rather than through the progressDialog field.
        // Nothing happens when no dialog is registered under that tag.
        final ProgressDialogFragment dialogFragment = (ProgressDialogFragment) getFragmentManager().findFragmentByTag("progress_dialog");

        if (dialogFragment != null) {
            dialogFragment.onDismiss(dialogFragment.getDialog());
        }
    }

    /**
     * マッシュモードを有効にする
     */
    protected final void enableMushroomMode() {
        // MushActivity calls this on every resume, after onResume has reset the flag to false.
        searchMushroom = true;
    }

    /**
     * マッシュモードの状態を返す
     *
     * @return ある場合 true
     */
    @Override
    public final boolean isEnabled() {
        return searchMushroom;
    }

    @Override
    public void onClick(final View view) {
        // Only views with a numeric tag, which createTabButton gives to the tab buttons, switch
        // tabs.
        if (view.getTag() != null) {
            if (AppUtils.isNumeric(view.getTag().toString())) {
                selectTab(Integer.parseInt(view.getTag().toString()));
            }
        }
    }

    /**
     * アクティビティ完全新規の場合、及びオリエンテーション変化の場合を制御
     *
     * @param savedInstanceState CurrentTab を保持
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        AppPreferences.getInstance();

        // The theme is applied before super.onCreate and setContentView, so the layout below is
        // built with it.
        final String theme = AppPreferences.getString("key_theme", "0");

        setTheme(ThemeResolver.getThemeResource(theme));

        super.onCreate(savedInstanceState);

        // registListener must exist before startHistoryLoader builds a HistoryLoader with it.
        registListener = new RegistListener(this);
        historyListener = new SearchResultListener(this);
        clipListener = new ClipListener(this);


        AppPreferences.getInstance();
        String actionBar = AppPreferences.getString("key_action_bar", "0");
        // A non-numeric stored value would make Integer.parseInt throw, so it is replaced with "0"
        // here and in the saved preference.
        if (!AppUtils.isNumeric(actionBar)) {
            actionBar = "0";
            settings.putString("key_action_bar", "0");
        }

        ReflectMethod.setWindowUiOptions(getWindow(), Integer.parseInt(actionBar));


        pendingTabMask = 0; // 初期化

        setContentView(R.layout.main);

        final ViewGroup content = (ViewGroup) findViewById(R.id.layout_contents);


        final int resourceId;
        // Tabs go to the bottom layout only when the preference is "1" and the screen is in
        // portrait. Landscape always uses the top layout.
        final boolean tabsAtBottom = "1".equals(AppPreferences.getString("key_tab_position", "0")) &&
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        if (tabsAtBottom) {
            resourceId = R.layout.contents2;
        } else {
            resourceId = R.layout.contents;
        }

        final ViewGroup contents = (ViewGroup) getLayoutInflater().inflate(resourceId, content);

        progressBar = (ProgressBar) contents.findViewById(R.id.progress);

        final ViewGroup tabs = (ViewGroup) contents.findViewById(R.id.layout_tab);

        // The history and registration buttons always exist. The other four are created only when
        // isTabEnabled allows, so their fields can stay null.
        historyButton = createTabButton(0, tabs);
        registButton = createTabButton(1, tabs);

        if (isTabEnabled(2)) {
            contactsButton = createTabButton(2, tabs);
        }
        if (isTabEnabled(3)) {
            bookmarksButton = createTabButton(3, tabs);
        }
        if (isTabEnabled(4)) {
            applicationsButton = createTabButton(4, tabs);
        }
        if (isTabEnabled(5)) {
            extraButton = createTabButton(5, tabs);
        }

        // This one bundle is shared by both fragments added below.
        final Bundle arg = new Bundle();
        arg.putBoolean("PRO_VER", Main.sFirstRun);

        final FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // After recreation the fragment manager already holds these fragments, so they are added,
        // hidden, only on a fresh start. selectTab shows the chosen one later.
        if (getFragmentManager().findFragmentByTag("HistoryTabFragment") == null) {
            final BaseFragment f = new HistoryListFragment();
            f.setArguments(arg);

            transaction.add(R.id.layout_main_contents, f, "HistoryTabFragment");
            transaction.hide(f);
        }

        if (getFragmentManager().findFragmentByTag("RegistTabFragment") == null) {
            final BaseFragment f = new RegistrationListFragment();
            f.setArguments(arg);

            transaction.add(R.id.layout_main_contents, f, "RegistTabFragment");
            transaction.hide(f);
        }

        transaction.commit();

        // Running the transaction now makes both fragments findable by tag on the following lines.
        getFragmentManager().executePendingTransactions();

        final HistoryListFragment history = (HistoryListFragment) getFragmentManager().findFragmentByTag("HistoryTabFragment");

        final RegistrationListFragment regist = (RegistrationListFragment) getFragmentManager().findFragmentByTag("RegistTabFragment");

        // The registration fragment's auth table is handed to the history fragment, which is why
        // both fragments are created here instead of on first selection.
        history.setAuthTable(regist.getAuthTable());


        final int number;

        // After recreation the number saved by onSaveInstanceState is used. Otherwise the
        // start-tab preference decides; for example, "3" opens bookmarks when that tab is enabled.
        if (savedInstanceState != null) {
            number = savedInstanceState.getInt("CurrentTab");
        } else {
            String inittab = AppPreferences.getString("key_inittab", "0");
            if (!AppUtils.isNumeric(inittab)) {
                inittab = "0";
                settings.putString("key_inittab", "0");
            }
            number = Integer.parseInt(inittab);
        }
        // a tab that has no button now (turned off, or pro mode left) opens the history tab
        selectTab(getTabButton(number) != null ? number : 0);


        // Each bind intent carries its interface's class name as the action. BIND_AUTO_CREATE
        // creates a service that is not running yet.
        bindService(new Intent(this, ClipWatchService.class).setAction(IClipWatchService.class.getName()), clipWatchConnection, Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, SearchBindService.class).setAction(ISearchBindService.class.getName()), searchBindConnection, Context.BIND_AUTO_CREATE);


        // Unless the notification preference is "2", the watch service is started with the "Show
        // Status Bar" action.
        if (!"2".equals(AppPreferences.getString("key_on_notification", "0"))) {
            final Intent intent = new Intent(getApplicationContext(), ClipWatchService.class);
            intent.setAction("Show Status Bar");
            startService(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        final MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.main, menu);

        return true;
    }

    /**
     * アクティビティ完全終了の場合、及びオリエンテーション変化の場合を制御
     */
    @Override
    protected void onDestroy() {
    	
    	super.onDestroy();
		
		historyButton = null;
		registButton = null;
		contactsButton = null;
		bookmarksButton = null;
		applicationsButton = null;
		extraButton = null;
		
		// Any exception while unregistering callbacks or stopping the loader is ignored, so
		// cleanup continues with unbinding.
		try {
			clipWatchService.unregisterCallback(clipWatchCallback);
			searchBindService.unregisterCallback(searchBindCallback);
			
			if (historyLoader != null) {
				historyLoader.stop();
			}
			
		} catch (Exception e) {

		}
		
		// Both connections are bound in every onCreate, so each onDestroy unbinds them once.
		unbindService(clipWatchConnection);
		unbindService(searchBindConnection);
		
		try {
			// Recycling the view tree is best effort; any exception it throws is ignored.
			ViewUtil.recycle(findViewById(R.id.layout_root));
			
		} catch (Exception e) {
			
		}		
		progressBar = null;
		progressDialog = null;
    	
    	historyLoader = null;
    	registListener = null;
    	historyListener = null;
		clipListener = null;
		settings = null;		
		
		// Happens only after the finish menu item, and only once all cleanup above has run.
		if (killOnExit) {
			Process.killProcess(Process.myPid());
		}
    }


    /**
     * 登録タブ中の場合、バックキーを登録タブに処理させる
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // On the registration tab, the back key goes to the fragment first. Default back handling
        // runs only when navigateUp returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentTab == 1) {
                final RegistrationListFragment fragment = (RegistrationListFragment) getFragmentManager().findFragmentByTag("RegistTabFragment");

                if (fragment.navigateUp()) {
                    return true;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // Behaves the same as the search menu item, passing the current mushroom flag as
            // "INTENT_MUSHROOM" in the search app data.
            final Bundle appData = new Bundle();
            appData.putBoolean("INTENT_MUSHROOM", searchMushroom);
            startSearch(null, false, appData, false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * クリップボードをクリアする
     */
    @Override
    public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 連続実行防止
            synchronized (this) {
                // With the last press at 0, a press at 5000 passes because 1000 is below 5000. A
                // second press at 5800 fails because 6000 is not below 5800, so it returns false
                // and is not handled.
                final long now = System.currentTimeMillis();
                if (lastLongPressTime + 1000 < now) {
                    lastLongPressTime = now;

                    final Intent intent = new Intent(getApplicationContext(), ClipWatchService.class);
                    intent.setAction("Clipboard Clear");
                    startService(intent);

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * オプション項目選択時の処理
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Returns true for the three items handled here and the superclass result for any other
        // item.
        boolean result = true;

        switch (item.getItemId()) {

            case R.id.menu_search:
                final Bundle appData = new Bundle();
                appData.putBoolean("INTENT_MUSHROOM", searchMushroom);
                startSearch(null, false, appData, false);
                break;
            case R.id.menu_main_preference:
                startActivity(new Intent(getApplicationContext(), MainPreference.class));
                break;
            case R.id.menu_main_finish:
                // 完全終了、クリップモニタ終了
                Intent intent = new Intent(getApplicationContext(), ClipWatchService.class);
                // Both services are sent their stop actions before the activity finishes.
                // killOnExit makes onDestroy end the process as well.
                intent.setAction("ClipWatch Stop Service");
                startService(intent);

                intent = new Intent(getApplicationContext(), SearchBindService.class);
                intent.setAction("SearchBind Stop Service");
                startService(intent);

                killOnExit = true;
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * オプションメニュー表示直前に、現在のタブに応じてメニューを切り替える
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {

        super.onPrepareOptionsMenu(menu);

        // At most one group is visible, the one matching currentTab. While currentTab is -1, all
        // groups are hidden.
        menu.setGroupVisible(R.id.menu_tab_history, currentTab == 0);
        menu.setGroupVisible(R.id.menu_tab_regist, currentTab == 1);
        menu.setGroupVisible(R.id.menu_tab_contacts, currentTab == 2);
        menu.setGroupVisible(R.id.menu_tab_bookmarks, currentTab == 3);
        menu.setGroupVisible(R.id.menu_tab_applications, currentTab == 4);
        menu.setGroupVisible(R.id.menu_tab_extra, currentTab == 5);

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reset on every resume. MushActivity turns it back on after this method returns.
        searchMushroom = false; // 初期化

        // ResumeTask receives this activity and runs on its own thread, so onResume does not wait
        // for it.
        new Thread(new ResumeTask(this)).start();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "CurrentTab", the key that onCreate reads back after recreation.
        outState.putInt("CurrentTab", currentTab);
    }

}
