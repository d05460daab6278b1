/*
 * Lets the user copy, share or change the format of the current date-time, date or time. Each of
 * these three kinds has its own preference key and default pattern. Button clicks in onClick read
 * the stored pattern and either format the moment of the click through a MessageFormat date
 * subformat or open a single-choice dialog of preset patterns. Picking a preset stores it at once.
 * Picking the custom entry opens a text-input dialog instead: its positive result is validated
 * before it is stored, and its neutral button opens a help page. The mode and the old pattern
 * travel between the dialogs in a Bundle.
 */
package com.mivitra.android.andcliplib.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.mivitra.android.andcliplib.ColorIds;
import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.LayoutRes;
import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.andcliplib.common.AppPreferences;
import com.mivitra.android.andcliplib.common.ClipboardActions;
import com.mivitra.android.util.ToastHelper;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the click listener for all nine buttons and receives the results of both dialogs, so
 * every flow returns through this instance.
 */
public final class DateFormatPickerFragment extends BaseFragment implements View.OnClickListener, CheckedChoiceListener, InputDialogListener {

    /**
     * The input dialog's neutral button is labelled with the format help text, so a neutral result
     * means "open help" rather than a submitted format.
     */
    private static final int DIALOG_RESULT_LETS_INPUT = DialogInterface.BUTTON_NEUTRAL;

    /**
     * Request codes tell the preset-choice result apart from the custom-input result; each result
     * callback ignores any other code.
     */
    private static final int REQUEST_FORMAT_CHOICE = 1;
    private static final int REQUEST_FORMAT_INPUT = 2;

    /**
     * Fragment manager tags for the two dialogs.
     */
    private static final String DIALOG_FORMAT_PICKER = "choice_format";
    private static final String DIALOG_FORMAT_INPUT = "custom_format";

    /**
     * Bundle keys carried through the dialogs; KEY_OLD_VALUE is read back as the input dialog's
     * starting text.
     */
    private static final String KEY_MODE = "mode";
    private static final String KEY_OLD_VALUE = "current";

    /**
     * Each mode reads and writes its own preference key and passes the matching default below when
     * reading.
     */
    private static final String PREF_KEY_COPY_DATETIME = "key_copy_datetime";
    private static final String PREF_KEY_COPY_DATE = "key_copy_date";
    private static final String PREF_KEY_COPY_TIME = "key_copy_time";

    /**
     * Defaults use SimpleDateFormat letters; for example, "HH:mm:ss" renders a 24-hour time such
     * as 14:05:09.
     */
    private static final String PREF_DEFVAL_FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";
    private static final String PREF_DEFVAL_FORMAT_DATE = "yyyy-MM-dd";
    private static final String PREF_DEFVAL_FORMAT_TIME = "HH:mm:ss";

    /**
     * Mode values select the option array in getFormatOptions and the preference key when saving;
     * any other value yields no options and saves nothing.
     */
    private static final int MODE_DATETIME = 1;
    private static final int MODE_DATE = 2;
    private static final int MODE_TIME = 3;

    /**
     * Calendar.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * コンストラクタ.
     */
    public DateFormatPickerFragment() {
        // 何もしない

    }

    /**
     * フォーマット選択ダイアログを表示します.
     *
     * @param mode
     *            表示対象
     * @param currentFormat
     *            既存のフォーマット
     */
    private void showFormatChoice(final int mode, final String currentFormat) {
        // Requires mode to be one of the three MODE values; otherwise options is null and the
        // length read below throws.
        CharSequence[] options = getFormatOptions(mode);

        // カスタムフォーマットを、デフォルト選択肢にします。
        int defaultIndex = options.length - 1;

        // The last entry is treated as the custom choice, so it is left out of matching and stays
        // preselected when no preset equals the stored pattern. For example, with three options
        // and a stored "dd.MM.yyyy" that matches neither of the first two, index 2 stays checked.
        for (int i = 0; i < options.length - 1; ++i) {
            if (options[i].equals(currentFormat)) {
                defaultIndex = i;
                break;
            }
        }

        // パラメタを設定
        Bundle params = new Bundle();
        // Stored so the result callback knows which preference to update and what text to prefill
        // if the custom entry is picked.
        params.putInt(KEY_MODE, mode);
        params.putString(KEY_OLD_VALUE, currentFormat);

        // ダイアログ設定
        CheckedChoiceDialogBuilder builder = new CheckedChoiceDialogBuilder(this);
        builder.setParams(params);
        builder.setTitleResource(StringResources.date_format_title);
        builder.setItems(options);
        builder.setChecked(defaultIndex);

        // ダイアログを表示します。
        builder.build().show(getFragmentManager(), DIALOG_FORMAT_PICKER);
    }

    /**
     * フォーマット選択肢を取得します.
     *
     * @param mode
     *            モード
     * @return 選択肢の定義配列
     */
    private CharSequence[] getFormatOptions(final int mode) {
        CharSequence[] result = null;

        // 日付時刻
        if (mode == MODE_DATETIME) {
            // Each mode maps to its own string array resource. The same array is reloaded in
            // onSingleChoiceResult, so its order must not change for the chosen index to match.
            result = getActivity().getResources().getStringArray(ColorIds.colorB);
        }
        // 日付
        else if (mode == MODE_DATE) {
            result = getActivity().getResources().getStringArray(ColorIds.colorA);
        }
        // 時刻
        else if (mode == MODE_TIME) {
            result = getActivity().getResources().getStringArray(ColorIds.colorC);
        }

        return result;
    }

    /**
     * フォーマットした日時を表示します、
     *
     * @param format
     *            フォーマット
     */
    private void copyFormattedDate(final String format) {
        // The user pattern is wrapped as a date subformat; for example, "HH:mm" becomes
        // "{0,date,HH:mm}", which MessageFormat renders through SimpleDateFormat. A brace or quote
        // in the pattern changes how MessageFormat parses it.
        String pattern = String.format("{0,date,%s}", format);
        MessageFormat formatter = new MessageFormat(pattern);
        // The instant formatted is the moment of the click.
        String formatted = String.format("%s", formatter.format(new Object[] {new Date()}));

        // The formatted text is handed to showMessage; nothing else is done with it here.
        showMessage(formatted);
    }

    /**
     * フォーマットした日時を共有します、
     *
     * @param format
     *            フォーマット
     */
    private void shareFormattedDate(final String format) {
        String pattern = String.format("{0,date,%s}", format);
        MessageFormat formatter = new MessageFormat(pattern);
        String formatted = String.format("%s", formatter.format(new Object[] {new Date()}));

        // Formats the same way as copyFormattedDate, but hands the result to
        // ClipboardActions.showReserveNotification along with the flag from isProVersion().
        ClipboardActions.showReserveNotification(getActivity(), formatted, false, isProVersion());
    }

    /**
     * フォーマットが妥当かを検証します.
     *
     * @param format
     *            フォーマット
     * @return 妥当なフォーマットはtrue。
     */
    private boolean isValidFormat(final String format) {
        boolean result = true;

        try {
            // Null and empty patterns are rejected up front with a resource toast, so only
            // non-empty text reaches the MessageFormat parse.
            if (format == null || format.length() == 0) {
                result = false;
                ToastHelper.showResource(getActivity(), StringResources.error_empty_format, Toast.LENGTH_LONG);
            } else {
                // Validates by building the formatter and running it once on calendar's time. The
                // output is discarded, and any exception, such as one for an unknown pattern
                // letter, marks the pattern as invalid.
                String pattern = String.format("{0,date,%s}", format);
                MessageFormat formatter = new MessageFormat(pattern);
                String formatted = String.format("%s", formatter.format(new Object[] {calendar.getTime()}));
            }

        } catch (Exception e) {
            result = false;
            // The exception message is shown as-is in a long toast, giving the user the parser's
            // reason.
            ToastHelper.show(getActivity(), e.getMessage(), Toast.LENGTH_LONG);
        }

        return result;
    }

    @Override
    public int getLayoutId() {
        return 5;
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        // ボタン
        ViewGroup container = (ViewGroup) getView();
        // Expects the inflated layout to contain all nine buttons; a missing id returns null, and
        // setOnClickListener below would then throw.
        Button copyDateTimeButton = (Button) container.findViewById(IdRes.button_copy_datetime);
        Button shareDateTimeButton = (Button) container.findViewById(IdRes.button_share_datetime);
        Button editDateTimeButton = (Button) container.findViewById(IdRes.button_edit_datetime);
        Button copyDateButton = (Button) container.findViewById(IdRes.button_copy_date);
        Button shareDateButton = (Button) container.findViewById(IdRes.button_share_date);
        Button editDateButton = (Button) container.findViewById(IdRes.button_edit_date);
        Button copyTimeButton = (Button) container.findViewById(IdRes.button_copy_time);
        Button shareTimeButton = (Button) container.findViewById(IdRes.button_share_time);
        Button editTimeButton = (Button) container.findViewById(IdRes.button_edit_time);

        // クリックリスナー
        copyDateTimeButton.setOnClickListener(this);
        shareDateTimeButton.setOnClickListener(this);
        editDateTimeButton.setOnClickListener(this);
        copyDateButton.setOnClickListener(this);
        shareDateButton.setOnClickListener(this);
        editDateButton.setOnClickListener(this);
        copyTimeButton.setOnClickListener(this);
        shareTimeButton.setOnClickListener(this);
        editTimeButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has returned the layout, so getView() is non-null inside
        // bindViews.
        bindViews();
    }

    @Override
    public void onClick(final View v) {
        // Each button maps to a preference key, its default pattern and an action; an id not
        // listed falls through and nothing happens.
        int id = v.getId();
        String key;
        String defaultFormat;

        // 日付時刻 - コピー
        if (id == IdRes.button_copy_datetime) {
            key = PREF_KEY_COPY_DATETIME;
            defaultFormat = PREF_DEFVAL_FORMAT_DATETIME;

            // getPreferences() is called before the static AppPreferences.getString read, and its
            // return value is not used here.
            getPreferences();
            String format = AppPreferences.getString(key, defaultFormat);
            copyFormattedDate(format);

        // 日付時刻 - 共有
        } else if (id == IdRes.button_share_datetime) {
            key = PREF_KEY_COPY_DATETIME;
            defaultFormat = PREF_DEFVAL_FORMAT_DATETIME;

            getPreferences();
            String format = AppPreferences.getString(key, defaultFormat);
            shareFormattedDate(format);

        // 日付時刻 - フォーマット
        } else if (id == IdRes.button_edit_datetime) {
            key = PREF_KEY_COPY_DATETIME;
            defaultFormat = PREF_DEFVAL_FORMAT_DATETIME;
            getPreferences();
            // The stored pattern is passed so the dialog can preselect it and the custom input can
            // start from it.
            showFormatChoice(MODE_DATETIME, AppPreferences.getString(key, defaultFormat));

        // 日付 - コピー
        } else if (id == IdRes.button_copy_date) {
            key = PREF_KEY_COPY_DATE;
            defaultFormat = PREF_DEFVAL_FORMAT_DATE;

            getPreferences();
            String format = AppPreferences.getString(key, defaultFormat);
            copyFormattedDate(format);

        // 日付 - 共有
        } else if (id == IdRes.button_share_date) {
            key = PREF_KEY_COPY_DATE;
            defaultFormat = PREF_DEFVAL_FORMAT_DATE;

            getPreferences();
            String format = AppPreferences.getString(key, defaultFormat);
            shareFormattedDate(format);

        // 日付 - フォーマット
        } else if (id == IdRes.button_edit_date) {
            key = PREF_KEY_COPY_DATE;
            defaultFormat = PREF_DEFVAL_FORMAT_DATE;
            getPreferences();
            showFormatChoice(MODE_DATE, AppPreferences.getString(key, defaultFormat));

        // 時刻 - コピー
        } else if (id == IdRes.button_copy_time) {
            key = PREF_KEY_COPY_TIME;
            defaultFormat = PREF_DEFVAL_FORMAT_TIME;

            getPreferences();
            String format = AppPreferences.getString(key, defaultFormat);
            copyFormattedDate(format);

        // 時刻 - 共有
        } else if (id == IdRes.button_share_time) {
            key = PREF_KEY_COPY_TIME;
            defaultFormat = PREF_DEFVAL_FORMAT_TIME;

            getPreferences();
            String format = AppPreferences.getString(key, defaultFormat);
            shareFormattedDate(format);

        // 時刻 - フォーマット
        } else if (id == IdRes.button_edit_time) {
            key = PREF_KEY_COPY_TIME;
            defaultFormat = PREF_DEFVAL_FORMAT_TIME;
            getPreferences();
            showFormatChoice(MODE_TIME, AppPreferences.getString(key, defaultFormat));

        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // レイアウトを設定
        return inflater.inflate(LayoutRes.fragment_date_format, container, false);
    }

    @Override
    public void onSingleChoiceResult(final int requestCode, final Bundle params, final int which) {
        // フォーマット選択の結果。
        if (requestCode == REQUEST_FORMAT_CHOICE) {
            int mode = params.getInt(KEY_MODE);
            // which indexes the freshly loaded option array, so it relies on the order the dialog
            // showed. The custom entry is recognized by its text matching the custom_format
            // string, not by its position.
            String selected = getFormatOptions(mode)[which].toString();

            // カスタムフォーマット
            if (selected.equals(getActivity().getString(StringResources.custom_format))) {
                // 変更前のフォーマットを取得
                String current = params.getString(KEY_OLD_VALUE);
                // 追加パラメタを設定。
                Bundle nextParams = new Bundle();
                // Only the mode is forwarded here; the old pattern goes to the dialog as its
                // default text instead.
                nextParams.putInt(KEY_MODE, mode);

                // テキスト入力ダイアログの呼び出し。
                InputDialogBuilder builder = new InputDialogBuilder(this, REQUEST_FORMAT_INPUT);
                builder.setParams(nextParams);
                builder.setTitleResource(StringResources.date_format_title);
                builder.setDefaultText(current);
                builder.withOkButton();
                builder.withCancelButton();
                // The neutral button becomes the help button that onInputResult handles through
                // DIALOG_RESULT_LETS_INPUT.
                builder.setNeutralButtonResource(StringResources.format_help);
                // ダイアログを表示します。
                builder.build().show(getFragmentManager(), DIALOG_FORMAT_INPUT);

            	// デフォルトのフォーマット
            } else {
                // コピー時の日付フォーマットを保存
                if (mode == MODE_DATETIME) {
                    // A preset pattern is saved without running isValidFormat, unlike custom
                    // input.
                    getPreferences().putString(PREF_KEY_COPY_DATETIME, selected);
                } else if (mode == MODE_DATE) {
                    getPreferences().putString(PREF_KEY_COPY_DATE, selected);
                } else if (mode == MODE_TIME) {
                    getPreferences().putString(PREF_KEY_COPY_TIME, selected);
                }
            }
        }
    }

    @Override
    public void onInputResult(final int requestCode, final Bundle params, final int which, final String text) {
        // カスタムフォーマット入力の結果。
        if (requestCode == REQUEST_FORMAT_INPUT) {
            // Only the positive button saves and the neutral button opens help; any other result
            // does nothing.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                int mode = params.getInt(KEY_MODE);

                // フォーマットの妥当性を検証
                if (isValidFormat(text)) {
                	// コピー時の日付フォーマットを保存
                    if (mode == MODE_DATETIME) {
                        // Saved only when isValidFormat passes. An invalid pattern leaves the old
                        // preference in place, and the toast from isValidFormat is the only
                        // feedback.
                        getPreferences().putString(PREF_KEY_COPY_DATETIME, text);
                    } else if (mode == MODE_DATE) {
                        getPreferences().putString(PREF_KEY_COPY_DATE, text);
                    } else if (mode == MODE_TIME) {
                        getPreferences().putString(PREF_KEY_COPY_TIME, text);
                    }
                }

            // ヘルプを開きます。
            } else if (which == DIALOG_RESULT_LETS_INPUT) {
                // ブラウザにヘルプを開きます。
                try {
                    // The help URL comes from a string resource. If no activity can handle the
                    // view intent, startActivity throws ActivityNotFoundException, which the catch
                    // turns into a toast.
                    Uri helpUri = Uri.parse(getString(StringResources.format_help_url));

                    Intent intent = new Intent(Intent.ACTION_VIEW, helpUri);
                    getActivity().startActivity(intent);

                } catch (Exception e) {
                    ToastHelper.show(getActivity(), e.getMessage(), Toast.LENGTH_LONG);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // After this, format validation would fail on a null calendar, so it must not run once the
        // fragment is destroyed.
        calendar = null;

    }

}
