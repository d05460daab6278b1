/*
 * Shows the clipboard history as a list and routes each action on it through dialogs, activity
 * results and numbered loaders that report back to this fragment. onCreateLoader picks the work by
 * loader id: 1 loads the list, 2 saves an edited item, 3 deletes given items and 4 deletes all.
 * Ids 5 and 6 go to a separate HistoryFileLoaderCallbacks with a file path. Each loader finished
 * here refills the adapter, stars the first row and is destroyed, so the next initLoader with that
 * id runs again. The row listeners share the package-private actionMode and historyList fields to
 * switch between single-row and multi-choice behaviour.
 */
package com.mivitra.android.andcliplib.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.LayoutRes;
import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.activity.EditHistoryDialog;
import com.mivitra.android.andcliplib.activity.ViewHistoryActivity;
import com.mivitra.android.andcliplib.callback.DataCallback;
import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.common.ClipAction;
import com.mivitra.android.andcliplib.common.ClipboardActions;
import com.mivitra.android.andcliplib.common.DataItemHolder;
import com.mivitra.android.andcliplib.common.ValueHolder;
import com.mivitra.android.andcliplib.data.HistoryDataParcelable;
import com.mivitra.android.andcliplib.data.HistoryItem;
import com.mivitra.android.andcliplib.data.RegistrationEntry;
import com.mivitra.android.andcliplib.history.HistoryDataAdapter;
import com.mivitra.android.andcliplib.loaders.HistoryListLoader;
import com.mivitra.android.andcliplib.loaders.DeleteAllHistoryLoader;
import com.mivitra.android.andcliplib.loaders.SaveHistoryItemLoader;
import com.mivitra.android.andcliplib.loaders.DeleteHistoryLoader;
import com.mivitra.android.andcliplib.regist.ClipRepository;
import com.mivitra.android.util.AppUtils;
import com.mivitra.android.util.ToastHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class HistoryListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, SingleChoiceListener, AlertDialogListener, CustomDialogListener, InputDialogListener {

    /**
     * Passed to ClipRepository.listAllPaths when the registration dialog is built; it is set by
     * setAuthTable and cleared in onDestroy.
     */
    private Map authTable;

    /**
     * Created lazily on the first file import or export so both file loaders share one callbacks
     * object; dropped in onDestroy.
     */
    private HistoryFileLoaderCallbacks loaderCallbacks;

    /**
     * Created on the first onLoadFinished rather than in bindViews, then reused for every later
     * reload.
     */
    private HistoryDataAdapter adapter = null;

    /**
     * Non-null only while the multi-choice action mode started from the options menu is active;
     * the row listeners read it to choose between single-row and batch behaviour.
     */
    ActionMode actionMode;

    /**
     * Built in bindViews and handed to startActionMode when batch selection is chosen from the
     * menu.
     */
    private AbsListView.MultiChoiceModeListener choiceModeListener;

    /**
     * Package-private so the row listeners can read items and checked counts; bound in bindViews.
     */
    ListView historyList;

    /**
     * Dispatches results by request code: 5 comes back from EditHistoryDialog, 9 from the file
     * picker started by the import menu item and 10 leads to loadHistoryFile; other codes go to
     * the superclass.
     */
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                // Reads the extra under the same name onChoiceSelected used when it started the
                // edit.
                final HistoryDataParcelable parcelable = (HistoryDataParcelable) data.getParcelableExtra("INTENT_HISTORY_DATA");
                final HistoryItem historyItem = parcelable.toHistoryItem();
                // An edited top row is copied to the clipboard instead of saved; other rows are
                // saved through loader 2 with the edited item in the args.
                if (data.getBooleanExtra("INTENT_IS_FIRST", false)) {
                    copyText(historyItem.getTitleText());
                } else {
                    final Bundle args = new Bundle();
                    args.putParcelable("data", parcelable);
                    this.getLoaderManager().initLoader(2, args, this);
                }
            }
        } else if (requestCode == 9) {
            if (resultCode == Activity.RESULT_OK) {
                // Only the path part of the returned data URI is used, e.g. a file URI for
                // /sdcard/x.base64 yields /sdcard/x.base64.
                final String path = Uri.parse(data.getDataString()).getPath();
                this.importHistory(path);
            }
        } else if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                final String path = Uri.parse(data.getDataString()).getPath();
                this.loadHistoryFile(path);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Checks that the file exists, stores the path as the next default, then asks for
     * confirmation; the import itself runs in onAlertResult code 6, with the path carried in the
     * dialog params.
     */
    private void importHistory(final String path) {
        if (!AppUtils.fileExists(path)) {
            ToastHelper.showResource(this.getActivity(), StringResources.ak, Toast.LENGTH_LONG);
        } else {
            // Saved before the confirmation, so the next import or export prompt starts from this
            // path even if the user cancels.
            this.getPreferences().putString("key_history_imexport_file", path);
            final Bundle args = new Bundle();
            args.putString("file_path", path);
            new AlertDialogBuilder(this, 6)
                    .setTitleResource(StringResources.aK)
                    .setMessageResource(StringResources.ai)
                    .setParams(args)
                    .withYesButton()
                    .withCancelButton()
                    .build().show(this.getFragmentManager(), "import_confirm");
        }
    }

    /**
     * Stores the path as the next default, then runs file loader 6 through the shared
     * HistoryFileLoaderCallbacks, without the existence check importHistory makes.
     */
    private void loadHistoryFile(final String path) {
        this.getPreferences().putString("key_history_imexport_file", path);
        final Bundle args = new Bundle();
        args.putString("filepath", path);
        if (this.loaderCallbacks == null) {
            this.loaderCallbacks = new HistoryFileLoaderCallbacks(this);
        }
        // initLoader does not create a new loader while one with id 6 is still registered with the
        // loader manager.
        this.getLoaderManager().initLoader(6, args, this.loaderCallbacks);
    }

    /**
     * Returns the last path used for import or export, falling back to history.base64 in an
     * aNdClip folder on external storage.
     */
    private String getHistoryFilePath() {
        final AppPreferences prefs = this.getPreferences();
        return prefs.getString("key_history_imexport_file",
                Environment.getExternalStorageDirectory().getPath() + "/aNdClip/history.base64");
    }

    @Override
    public final int getLayoutId() {
        return 0;
    }

    @Override
    public final Dialog customizeDialog(final int requestCode, final Dialog dialog, final Bundle parameters) {
        if (requestCode == 5) {
            // カスタムダイアログを構成
            dialog.setContentView(LayoutRes.e);
            dialog.setTitle(StringResources.K);
            // テキスト入力を設定
            final EditText input = (EditText) dialog.findViewById(IdRes.au);
            // getInputExtras(true) creates the extras bundle if none exists yet; the allowEmoji
            // flag is passed to the input method for the title field.
            final Bundle extras = input.getInputExtras(true);
            if (extras != null) {
                extras.putBoolean("allowEmoji", true);
            }
            input.setText("");
            // スピナーでパスリスト設定
            final Spinner categories = (Spinner) dialog.findViewById(IdRes.aj);
            final ArrayAdapter<ValueHolder> validAdapter = new ArrayAdapter<>(this.getActivity(), android.R.layout.simple_spinner_item);
            validAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            final ClipRepository repository = new ClipRepository(this.getActivity());
            // authTable must be set through setAuthTable before this dialog is built.
            final ArrayList paths = repository.listAllPaths(this.authTable);
            // Each RegistrationEntry is wrapped in a DataItemHolder; RegistConfirmListener later
            // unwraps the selected one through getValue.
            for (int i = 0; i < paths.size(); i++) {
                final ValueHolder holder = new DataItemHolder();
                holder.setValue((RegistrationEntry) paths.get(i));
                validAdapter.add(holder);
            }
            categories.setAdapter(validAdapter);
            // 登録対象更新アイテムをパラメータから取得
            final Parcelable[] parcelableDatas = parameters.getParcelableArray("datas");
            // The datas array comes from showRegistDialog and holds as many items as it was given;
            // they are turned back into HistoryItem objects for the OK listener.
            final HistoryItem[] datas = new HistoryItem[parcelableDatas.length];
            for (int i = 0; i < parcelableDatas.length; i++) {
                datas[i] = ((HistoryDataParcelable) parcelableDatas[i]).toHistoryItem();
            }
            // OKで更新メソッドを呼び出すリスナー登録
            final Button okButton = (Button) dialog.findViewById(IdRes.j);
            okButton.setOnClickListener(new RegistConfirmListener(this, categories, dialog, input, datas));
            // 閉じるボタンで処理をキャンセル
            final Button cancelButton = (Button) dialog.findViewById(IdRes.b);
            cancelButton.setOnClickListener(new DialogDismissListener(this, dialog));
        }
        return dialog;
    }

    @Override
    public final void onChoiceSelected(final int requestCode, final Bundle params, final int which) {
        // Labels are fetched with the same key the long-press listener used, so which indexes the
        // same list the dialog showed.
        final CharSequence[] labels = this.getSelectedLabels("key_func_history");
        final Serializable useData = params.getSerializable("data");
        // A missing data entry, or one of another type, makes the whole choice a no-op.
        if (useData instanceof HistoryItem) {
            final HistoryItem data = (HistoryItem) useData;

            final boolean isFirst = params.getBoolean("isfirst");
            final ClipAction action = ClipboardActions.resolveAction(this.getActivity(), labels[which]);
            switch (action) {
                case COPY:
                    this.copyText(data.getTitleText());
                    break;
                case COPY_CLOSE:
                    this.copyTextAndFinish(data.getTitleText());
                    break;
                case RESERVE:
                    ClipboardActions.showReserveNotification(this.getActivity(), data.getTitleText(), false, this.isProVersion());
                    break;
                case REGIST:
                    this.showRegistDialog(data);
                    break;
                case SHARE:
                    ClipboardActions.shareText(this.getActivity(), data.getTitleText());
                    break;
                case EDIT:
                    // The edit result returns through onActivityResult code 5; isFirst travels
                    // with it so an edited top row is copied rather than saved.
                    final Intent intent = new Intent(this.getActivity(), EditHistoryDialog.class);
                    intent.putExtra("INTENT_HISTORY_DATA", new HistoryDataParcelable(data));
                    intent.putExtra("INTENT_IS_FIRST", isFirst);
                    final AppPreferences preferences = this.getPreferences();
                    intent.putExtra("INTENT_QUOTATION_MARKS", preferences.getString("key_quotation", "> "));
                    this.startActivityForResult(intent, 5);
                    break;
                case DELETE:
                    final AppPreferences appPrefs = this.getPreferences();
                    // With confirmation on (the default), deletion waits for onAlertResult code 2
                    // with the same params; otherwise the same steps run right here.
                    if (appPrefs.getBoolean("key_delete_confirm", true)) {
                        final Bundle args = new Bundle();
                        args.putSerializable("data", data);
                        args.putBoolean("isfirst", isFirst);
                        new AlertDialogBuilder(this, 2)
                                .setTitleResource(StringResources.aK)
                                .setMessageResource(StringResources.W)
                                .setParams(args)
                                .withYesButton()
                                .withCancelButton()
                                .build().show(this.getFragmentManager(), "delete_confirm");
                    } else {
                        // Deleting the top row also empties the system clipboard by setting an
                        // empty plain-text clip.
                        if (isFirst) {
                            final ClipboardManager cm = (ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            final ClipData clip = ClipData.newPlainText("text_data", "");
                            cm.setPrimaryClip(clip);
                        }
                        final Bundle args = new Bundle();
                        args.putParcelable("data", new HistoryDataParcelable(data));
                        // A single item goes under data, not datas, so onCreateLoader id 3 falls
                        // back to its one-item branch.
                        this.getLoaderManager().initLoader(3, args, this);
                    }
                    break;
                case VIEW:
                    final Intent vIntent = new Intent(this.getActivity(), ViewHistoryActivity.class);
                    vIntent.putExtra("INTENT_HISTORY_DATA", data);
                    this.startActivityForResult(vIntent, 8);
                default:
                    break;
            }
        }
    }

    @Override
    public final void onInputResult(final int requestCode, final Bundle parameters, final int which, final String input) {
        if (requestCode == 7) {
            if (which == Activity.RESULT_OK) {
                // A typed path gets the same existence check and confirmation as a picked file.
                this.importHistory(input);
            }
        } else if (requestCode == 8) {
            if (which == Activity.RESULT_OK) {
                this.loadHistoryFile(input);
            }
        }
    }

    /**
     * 履歴をクリップスロットへ登録します。
     * @param title クリップタイトル
     * @param registEntry クリップエントリ
     * @param useData 登録対象の履歴データ
     */
    public final void registerEntries(final String title, final RegistrationEntry registEntry, final HistoryItem...useData) {
        // The host activity must implement DataCallback or the cast throws ClassCastException; a
        // detached fragment has no activity, so the call is skipped.
        final DataCallback callback = (DataCallback) this.getActivity();
        if (callback != null) {
            callback.onItemSelected(title, registEntry, useData);
        }
    }

    /**
     * Must be called before the registration dialog is customized, because customizeDialog passes
     * this table to listAllPaths.
     */
    public final void setAuthTable(final Map authTable) {
        this.authTable = authTable;
    }

    void showRegistDialog(final HistoryItem...useData) {
        // HistoryItemを配列化してパラメータに格納
        final Bundle args = new Bundle();
        // Items are wrapped as HistoryDataParcelable for putParcelableArray; customizeDialog
        // receives this bundle as its parameters under request code 5.
        final HistoryDataParcelable[] targets = new HistoryDataParcelable[useData.length];
        for (int i = 0; i < useData.length; i++) {
            targets[i] = new HistoryDataParcelable(useData[i]);
        }
        args.putParcelableArray("datas", targets);

        new CustomDialogBuilder(this, 5)
                .setParams(args)
                .build()
                .show(this.getFragmentManager(), "regist_history");
    }

    /**
     * Called by the multi-choice listener when the action mode ends, so the click listeners act on
     * single rows again.
     */
    static void endMultiChoiceMode(final HistoryListFragment fragment) {
        fragment.actionMode = null;
    }

    @Override
    public final void onAlertResult(final int requestCode, final Bundle params, final int which) {
        if (requestCode == 2) {
            if (which == Activity.RESULT_OK) {
                final Serializable useData = params.getSerializable("data");
                if (useData instanceof HistoryItem) {
                    final HistoryItem data = (HistoryItem) useData;

                    final boolean isFirst = params.getBoolean("isfirst");
                    if (isFirst) {
                        final ClipboardManager cm = (ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        final ClipData clip = ClipData.newPlainText("text_data", "");
                        cm.setPrimaryClip(clip);
                    }
                    final Bundle args = new Bundle();
                    args.putParcelable("data", new HistoryDataParcelable(data));
                    // Same single-item form as the unconfirmed delete in onChoiceSelected.
                    this.getLoaderManager().initLoader(3, args, this);
                }
            }
        } else if (requestCode == 3) {
            if (which == Activity.RESULT_OK) {
                // clearAllHistory empties the clipboard and reloads through loader 4.
                this.clearAllHistory();
            }
        } else if (requestCode == 4) {
            if (which == Activity.RESULT_OK) {
                // Reads the checked rows while the list is still in multi-choice mode; the action
                // mode is finished only after the delete loader is started.
                final ArrayList<HistoryItem> datas = this.getCheckedEntries();
                final HistoryItem[] array = datas.toArray(new HistoryItem[0]);
                // If any checked row is starred, i.e. the top row, the clipboard is emptied once
                // and the scan stops; onLoadFinished stars only position 0.
                for (int i = 0; i < array.length; i++) {
                    if (array[i].isStarred()) {
                        final ClipboardManager cm = (ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        final ClipData clip = ClipData.newPlainText("text_data", "");
                        cm.setPrimaryClip(clip);
                        break;
                    }
                }
                final Bundle args = new Bundle();
                final HistoryDataParcelable[] parcelableArray = new HistoryDataParcelable[array.length];
                for (int i = 0; i < array.length; i++) {
                    parcelableArray[i] = new HistoryDataParcelable(array[i]);
                }
                args.putParcelableArray("datas", parcelableArray);
                // The whole batch goes to loader 3 under datas, so e.g. three checked rows make
                // one DeleteHistoryLoader with three items.
                this.getLoaderManager().initLoader(3, args, this);
                if (this.actionMode != null) {
                    this.actionMode.finish();
                }
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                if (this.actionMode != null) {
                    this.actionMode.finish();
                }
            }
        } else if (requestCode == 6) {
            if (which == Activity.RESULT_OK) {
                // The path comes from the params set in importHistory after its existence check.
                final String path = params.getString("file_path");
                final Bundle args = new Bundle();
                args.putString("filepath", path);
                if (this.loaderCallbacks == null) {
                    this.loaderCallbacks = new HistoryFileLoaderCallbacks(this);
                }
                // Import uses loader 5, with the same shared callbacks object as loader 6 in
                // loadHistoryFile.
                this.getLoaderManager().initLoader(5, args, this.loaderCallbacks);
            }
        }
    }

    @Override
    public final void reload() {
        super.reload();
        // Id 1 starts a fresh list load because onLoadFinished destroys each loader after use; a
        // load still in progress is reused instead.
        this.getLoaderManager().initLoader(1, null, this);
    }

    @Override
    protected final void bindViews() {
        super.bindViews();
        this.historyList = (ListView) this.getView().findViewById(IdRes.F);
        // The list starts in single choice mode; the options menu switches it to multiple choice
        // when batch selection begins.
        this.historyList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.historyList.setFastScrollEnabled(true);
        this.historyList.setOnItemClickListener(new HistoryItemClickListener(this));
        this.historyList.setOnItemLongClickListener(new HistoryItemLongClickListener(this));
        // Only created here; startActionMode uses it later from the options menu.
        this.choiceModeListener = new HistoryMultiChoiceListener(this);
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindViews must run first because onLoadFinished uses historyList.
        this.bindViews();
        this.reload();
    }

    @Override
    public final void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment ends any batch selection, which also lets the multi-choice listener
        // reset actionMode.
        if (hidden && this.actionMode != null) {
            this.actionMode.finish();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.A, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Empties and drops the adapter, and releases the view, listener and table references so
        // none outlive the fragment.
        if (this.adapter != null) {
            this.adapter.clear();
            this.adapter = null;
        }
        this.loaderCallbacks = null;
        this.authTable = null;
        this.historyList = null;
        this.choiceModeListener = null;
        this.actionMode = null;
    }

    @Override
    public final Loader onCreateLoader(final int id, final Bundle args) {
        AsyncTaskLoader result = null;
        this.notifyAttached();
        if (id == 1) {
            result = new HistoryListLoader(this.getActivity());
        } else if (id == 2) {
            final HistoryItem data = ((HistoryDataParcelable) args.getParcelable("data")).toHistoryItem();
            result = new SaveHistoryItemLoader(this.getActivity(), data);
        } else if (id == 3) {
            final HistoryItem[] data;
            // Batch deletes pass datas; single deletes pass data, which the else branch wraps in a
            // one-element array.
            final HistoryDataParcelable[] parcels = (HistoryDataParcelable[]) args.getParcelableArray("datas");
            if (parcels != null) {
                data = new HistoryItem[parcels.length];
                for (int i = 0; i < parcels.length; i++) {
                    data[i] = parcels[i].toHistoryItem();
                }
            } else {
                data = new HistoryItem[1];
                data[0] = ((HistoryDataParcelable) args.getParcelable("data")).toHistoryItem();
            }
            result = new DeleteHistoryLoader(this.getActivity(), data);
        } else if (id == 4) {
            result = new DeleteAllHistoryLoader(this.getActivity());
        }
        return result;
    }

    @Override
    public final void onLoaderReset(final Loader loader) {

    }

    @Override
    public final void onLoadFinished(final Loader loader, final Object data) {
        // The result is cast to a List of HistoryItem for all four loader ids, and the visible
        // list is rebuilt from it.
        final List datas = (List) data;
        if (this.adapter == null) {
            // historyList must already be bound here, which onActivityCreated ensures by calling
            // bindViews before the first reload.
            this.adapter = new HistoryDataAdapter(this.getActivity(), LayoutRes.r, new ArrayList<HistoryItem>());
            this.adapter.setTextSize(this.getFontSize());
            this.historyList.setAdapter(this.adapter);
        }
        this.adapter.clear();
        for (int i = 0; i < datas.size(); i++) {
            final HistoryItem item = (HistoryItem) datas.get(i);
            // Only position 0 is starred; the batch delete relies on this flag to detect the top
            // row.
            item.setStarred(i == 0);
            this.adapter.add(item);
        }
        // Destroying the loader lets the next initLoader with the same id create a new one, e.g. a
        // second delete after the first.
        this.getLoaderManager().destroyLoader(loader.getId());
        this.notifyDetached();
    }

    final ArrayList getCheckedEntries() {
        // Walks the sparse array of checked positions in ascending key order; a row checked and
        // then unchecked keeps a false entry, which is skipped.
        final SparseBooleanArray checked = this.historyList.getCheckedItemPositions();
        final ArrayList<HistoryItem> entries = new ArrayList<>();
        for (int i = 0; i < checked.size(); i++) {
            final int position = checked.keyAt(i);
            if (checked.get(position)) {
                final HistoryItem entry = (HistoryItem) this.historyList.getItemAtPosition(position);
                entries.add(entry);
            }
        }
        return entries;
    }

    private void clearAllHistory() {
        // Empties the clipboard before deleting all history through loader 4, whose result refills
        // the list in onLoadFinished.
        final ClipboardManager cm = (ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipData clip = ClipData.newPlainText("text_data", "");
        cm.setPrimaryClip(clip);
        this.getLoaderManager().initLoader(4, null, this);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // Returns true for the four menu items handled here and defers all others to the
        // superclass.
        boolean result = false;
        // 全て削除(確認ダイアログを表示するか直接実行)
        if (item.getItemId() == IdRes.N) {
            final AppPreferences preferences = this.getPreferences();
            if (preferences.getBoolean("key_delete_confirm", true)) {
                new AlertDialogBuilder(this, 3)
                        .setTitleResource(StringResources.aK)
                        .setMessageResource(StringResources.U)
                        .withYesButton()
                        .withCancelButton()
                        .build().show(this.getFragmentManager(), "clear_confirm");
            } else {
                // 直接全消しを実行
                this.clearAllHistory();
            }
            result = true;
        } else if (item.getItemId() == IdRes.W) {
            // 複数選択を実行
            final HistoryDataAdapter adapter = (HistoryDataAdapter) this.historyList.getAdapter();
            adapter.setVisibility(View.VISIBLE);
            this.historyList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            this.historyList.clearChoices();
            this.historyList.invalidateViews();
            // Setting actionMode here is what makes the row listeners switch to batch behaviour.
            this.actionMode = this.historyList.startActionMode(this.choiceModeListener);
            // No subtitle until a row is checked; HistoryItemClickListener sets it from then on.
            this.actionMode.setSubtitle(null);
            result = true;
        } else if (item.getItemId() == IdRes.U) {
            final String path = this.getHistoryFilePath();
            // Tries an external file-picker intent first; if starting it throws, e.g.
            // ActivityNotFoundException when no app handles the action, a text input with the
            // stored path is shown instead (request 7).
            try {
                final Intent intent = new Intent("org.openintents.action.PICK_FILE");
                intent.putExtra("org.openintents.extra.TITLE", this.getString(StringResources.aN));
                final Uri uri = Uri.fromFile(new File(path));
                intent.setData(uri);
                this.startActivityForResult(intent, 9);
            } catch (final Exception e) {
                new InputDialogBuilder(this, 7)
                        .setTitleResource(StringResources.aN)
                        .setDefaultText(path)
                        .setSingleLine()
                        .withOkButton()
                        .withCancelButton()
                        .build().show(this.getFragmentManager(), "import_select");
            }
            result = true;
        } else if (item.getItemId() == IdRes.T) {
            final String path = this.getHistoryFilePath();
            // Export has no picker: the path is always typed, defaulting to the last import or
            // export path, and returns as request 8.
            new InputDialogBuilder(this, 8)
                    .setTitleResource(StringResources.aM)
                    .setDefaultText(path)
                    .setSingleLine()
                    .withOkButton()
                    .withCancelButton()
                    .build().show(this.getFragmentManager(), "export_select");
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
