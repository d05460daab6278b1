/*
 * Shows search results for the intent's query and acts on a tap. onCreate reads the query and the
 * mushroom flag, then either rebuilds the list from saved parcels or starts loader 0, whose result
 * reaches showResults through onLoadFinished. A tap copies the entry's title, or in mushroom mode
 * sends it to SearchBindService and closes. The menu edits the five source switches, and
 * onCheckedResult saves them and restarts the loader.
 */
package com.mivitra.android.andclip;

import android.app.Activity;
import android.app.LoaderManager;
import android.app.SearchManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivitra.android.andclip.service.SearchBindService;
import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.common.ClipboardActions;
import com.mivitra.android.andcliplib.data.ListEntry;
import com.mivitra.android.andcliplib.data.SearchResultItemParcelable;
import com.mivitra.android.andcliplib.fragments.MultiChoiceDialogBuilder;
import com.mivitra.android.andcliplib.fragments.MultiChoiceListener;
import com.mivitra.android.andcliplib.loaders.SearchLoader;
import com.mivitra.android.andcliplib.search.SearchResultAdapter;
import com.mivitra.android.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 検索結果の表示(履歴、登録クリップ、連絡先、プロ版はブックマークとアプリも)<br>
 * 選択でコピー、マッシュモードでは検索バインドサービス経由で呼び出し元に返す
 */
public class SearchActivity extends Activity implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener, MultiChoiceListener {

    /**
     * 検索対象の設定キー(items_search_setting の順)
     */
    private static final String[] SOURCE_KEYS = {
            "key_ss_history",
            "key_ss_regist",
            "key_ss_contacts",
            "key_ss_bookmark",
            "key_ss_application",
    };

    private String query;

    private boolean searchMushroom;

    private ListView resultList;

    /**
     * The last list shown; it stays null until the first showResults, and onSaveInstanceState
     * treats null as nothing to save.
     */
    private List results;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search);
        resultList = (ListView) findViewById(R.id.list_search);
        resultList.setOnItemClickListener(this);

        final Intent intent = getIntent();
        query = intent.getStringExtra(SearchManager.QUERY);
        final Bundle appData = intent.getBundleExtra(SearchManager.APP_DATA);
        // Mushroom mode is on only when the APP_DATA bundle exists and holds INTENT_MUSHROOM as
        // true; a search with no bundle falls back to false.
        searchMushroom = appData != null && appData.getBoolean("INTENT_MUSHROOM");

        // 再作成時は保存した結果を表示し、検索し直さない
        if (savedInstanceState != null && savedInstanceState.containsKey("SearchResults")) {
            final List list = new ArrayList();
            for (final Parcelable item : savedInstanceState.getParcelableArray("SearchResults")) {
                // Each saved item must be a SearchResultItemParcelable, the type that
                // onSaveInstanceState writes, or this cast fails.
                list.add(((SearchResultItemParcelable) item).toListEntry());
            }
            showResults(list);
        } else {
            getLoaderManager().initLoader(0, null, this);
        }
    }

    private void showResults(final List list) {
        results = list;
        final SearchResultAdapter adapter = new SearchResultAdapter(this, list);
        // 文字サイズはタブと同じ設定(数値でなければ既定の 20)
        final String fontSize = AppPreferences.getString("key_fontsize", "20");
        // A missing setting gives "20" and so 20f; a value that is not numeric skips setTextSize
        // and leaves the adapter's own size.
        if (AppUtils.isNumeric(fontSize)) {
            adapter.setTextSize(Float.parseFloat(fontSize));
        }
        resultList.setAdapter(adapter);
    }

    @Override
    public Loader onCreateLoader(final int id, final Bundle args) {
        return new SearchLoader(this, query, Main.sFirstRun);
    }

    @Override
    public void onLoadFinished(final Loader loader, final Object data) {
        showResults((List) data);
    }

    @Override
    public void onLoaderReset(final Loader loader) {
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        // The title is what gets copied or sent back, so for a BookmarkItem it is the URL.
        final String text = ((ListEntry) parent.getItemAtPosition(position)).getTitle();

        if (searchMushroom) {
            // MainActivity が受け取って入力メソッドに返す
            final Intent intent = new Intent(this, SearchBindService.class);
            intent.setAction("SearchBind Replace Text");
            intent.putExtra("replace_key", text);
            startService(intent);
            finish();
        } else {
            ClipboardActions.copyToClipboard(this, text);
            // With key_copyandclose off, which is the default, the activity stays open after
            // copying.
            if (AppPreferences.getBoolean("key_copyandclose", false)) {
                // 呼び出し元も閉じる
                final Intent intent = new Intent(this, SearchBindService.class);
                intent.setAction("SearchBind Copy Close");
                startService(intent);
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        menu.add(R.string.pref_title_search);
        return true;
    }

    /**
     * 検索対象の選択ダイアログを表示
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // A source whose key was never set counts as on, so the dialog starts with every box
        // checked.
        final boolean[] checked = new boolean[SOURCE_KEYS.length];
        for (int i = 0; i < SOURCE_KEYS.length; i++) {
            checked[i] = AppPreferences.getBoolean(SOURCE_KEYS[i], true);
        }
        new MultiChoiceDialogBuilder().useSearchSettingItems()
                .setTitle(getString(R.string.pref_title_search))
                .setCheckedItems(checked)
                .setPositiveButton(getString(android.R.string.ok))
                .setNegativeButton(getString(android.R.string.cancel))
                .build().show(getFragmentManager(), "search_setting");
        return true;
    }

    /**
     * 検索対象を保存して検索し直す
     */
    @Override
    public void onCheckedResult(final int requestCode, final boolean[] selection) {
        // selection must have at least SOURCE_KEYS.length entries in the same order, because index
        // i is stored under SOURCE_KEYS[i]; for example, selection[2] set to false turns off
        // key_ss_contacts.
        for (int i = 0; i < SOURCE_KEYS.length; i++) {
            AppPreferences.getInstance().putBoolean(SOURCE_KEYS[i], selection[i]);
        }
        // restartLoader throws away the previous result so the new source settings take effect
        // immediately, whereas initLoader would reuse the existing loader.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // With no results yet, nothing is saved, so a recreated activity runs the loader again.
        if (results == null) {
            return;
        }
        final Parcelable[] items = new Parcelable[results.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = new SearchResultItemParcelable((ListEntry) results.get(i));
        }
        outState.putParcelableArray("SearchResults", items);
    }
}
