/*
 * Gathers static helpers that send clip text to the clipboard, a copy service, reserve
 * notifications or a share chooser, and that build and decode per-list action menus.
 * buildMenuItems makes PrioritizedItem entries labelled from string resources, then orders and
 * marks them from a comma-separated preference. resolveAction maps a tapped label back to a
 * ClipAction using those same resource strings, so the two must stay in step. Reserve notification
 * ids and menu orders are read through AppPreferences, which must be initialized before these
 * calls.
 */
package com.mivitra.android.andcliplib.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.mivitra.android.andcliplib.BoolResources;
import com.mivitra.android.andcliplib.DrawableIds;
import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.util.AppUtils;
import com.mivitra.android.util.ToastHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Clipboard actions.
 */

public final class ClipboardActions {

  /**
   * Resolve action from its label.
   */
  public static ClipAction resolveAction(final Context context, final CharSequence label) {
    // Starting at NONE means a label that matches no menu string, a null label included, falls
    // through unchanged.
    ClipAction resolved = ClipAction.NONE;

    // Labels are compared with the strings of the current locale, and the first matching branch
    // wins.
    if (context.getString(StringResources.menu_copy).equals(label)) {
      resolved = ClipAction.COPY;
    } else if (context.getString(StringResources.menu_copy_close).equals(label)) {
      resolved = ClipAction.COPY_CLOSE;
    } else if (context.getString(StringResources.menu_view).equals(label)) {
      resolved = ClipAction.VIEW;
    } else if (context.getString(StringResources.menu_share).equals(label)) {
      resolved = ClipAction.SHARE;
    } else if (context.getString(StringResources.menu_edit).equals(label)) {
      resolved = ClipAction.EDIT;
    } else if (context.getString(StringResources.menu_delete).equals(label)) {
      resolved = ClipAction.DELETE;
    } else if (context.getString(StringResources.menu_move).equals(label)) {
      resolved = ClipAction.MOVE;
    } else if (context.getString(StringResources.menu_up).equals(label)) {
      resolved = ClipAction.UP;
    } else if (context.getString(StringResources.menu_down).equals(label)) {
      resolved = ClipAction.DOWN;
    } else if (context.getString(StringResources.menu_regist).equals(label)) {
      resolved = ClipAction.REGIST;
    } else if (context.getString(StringResources.menu_reserve).equals(label)) {
      resolved = ClipAction.RESERVE;
    } else if (context.getString(StringResources.menu_set_password).equals(label)) {
      resolved = ClipAction.SET_PASSWORD;
    } else if (context.getString(StringResources.menu_change_password).equals(label)) {
      resolved = ClipAction.CHANGE_PASSWORD;
    } else if (context.getString(StringResources.menu_remove_password).equals(label)) {
      resolved = ClipAction.REMOVE_PASSWORD;
    } else if (context.getString(StringResources.menu_copy_tag_regist).equals(label)
            || context.getString(StringResources.menu_copy_tag_contacts).equals(label)
            || context.getString(StringResources.menu_copy_tag_bookmark).equals(label)
            || context.getString(StringResources.menu_copy_tag_application).equals(label)) {
      // The four list-specific copy-tag labels all decode to COPY_TAG, so the result alone does
      // not tell which list the label came from.
      resolved = ClipAction.COPY_TAG;
    } else if (context.getString(StringResources.menu_copy_tag2_application).equals(label)) {
      resolved = ClipAction.COPY_TAG2;
    }

    return resolved;
  }

  /**
   * Join Strings in String[].
   */
  public static String join(final String[] array, final String separator) {
    final StringBuilder buffer = new StringBuilder();

    // A null or empty array yields "", and one element comes back with no separator; {"a","b","c"}
    // with "-" gives "a-b-c".
    if (array != null && array.length > 0) {
      buffer.append(array[0]);

      for (int i = 1; i < array.length; i++) {
        buffer.append(separator).append(array[i]);
      }
    }

    return buffer.toString();
  }

  /**
   * Start service to copy a hidden value.
   */
  public static void startCopyService(final Context context, final Class clazz,
      final String value) {
    // The explicit component routes the intent to the given service class, which gets the value in
    // the HIDDEN_VALUE extra under the "Hidden Copy" action.
    final Intent intent = new Intent(context, clazz);
    intent.setAction("Hidden Copy");
    intent.putExtra("HIDDEN_VALUE", value);
    context.startService(intent);
  }

  /**
   * Copy text to Clipboard.
   */
  public static void copyToClipboard(final Context context, final String text) {
    final ClipboardManager clipboardManager = (ClipboardManager) context
        .getSystemService(Context.CLIPBOARD_SERVICE);
    // Replaces the current primary clip with a plain-text clip labelled "text_data".
    clipboardManager.setPrimaryClip(
        ClipData.newPlainText("text_data", text));
  }

  /**
   * Show reserve Notification.
   */
  public static void showReserveNotification(final Context context,
      final String text, final boolean hidden, final boolean isProVersion) {
    final NotificationManager notificationManager = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);
    final Notification notification = new Notification();
    notification.when = System.currentTimeMillis();
    notification.icon = DrawableIds.icon;
    // Auto-cancel stays on unless key_copy_reserve_autocancel is stored as false, so by default
    // tapping the notification dismisses it.
    if ( AppPreferences.getInstance().getBoolean(
        "key_copy_reserve_autocancel", true)) {
      notification.flags = Notification.FLAG_AUTO_CANCEL;
    }
    notification.tickerText = context
        .getString(StringResources.menu_reserve);
    Intent intent = null;

    // Hidden calls send the text under the hidden action name; other calls use the plain one.
    if (!hidden) {
      // send text-data
      intent = new Intent("Reserve Execute");
    } else {
      // send text-data as hidden
      intent = new Intent("Hidden Reserve Execute");
    }
    // Both intent kinds carry the text in RESERVE_TEXT, so a receiver reads the same extra and
    // tells the modes apart by action.
    intent.putExtra("RESERVE_TEXT", text);
    // Without isProVersion the id is always 2, so each new notification of this kind replaces the
    // previous one.
    int id = 2;
    if (isProVersion) {
      id = AppPreferences.getInstance().getInt(
          "hidden_key_reserve", 2);
    }
    // The notification id doubles as the PendingIntent request code; FLAG_CANCEL_CURRENT cancels
    // an earlier PendingIntent with the same code and intent, so a reused id leaves only the
    // newest target live.
    final PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
        id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    notification
        .setLatestEventInfo(
            context,
            context.getString(StringResources.menu_reserve),
            text, pendingIntent);
    // Posting under an id that is already shown replaces that notification rather than adding
    // another.
    notificationManager.notify(id, notification);
    // The pro counter is saved for the next pro call. For example, stored 5 notifies as 5 and
    // saves 6. Other calls leave it as it is.
    id++;
    // The wrap test runs after the increment: a stored Integer.MAX_VALUE - 1 is used once, becomes
    // MAX_VALUE, and is reset to 2, so the saved counter never overflows.
    if (id == Integer.MAX_VALUE) {
      // reset
      id = 2;
    }
    // save
    if (isProVersion) {
      AppPreferences.getInstance().putInt(
          "hidden_key_reserve", id);
    }
  }

  /**
   * Show reserve Notification.
   */
  public static void showReserveNotifications(final Context context,
      final String[] array, final boolean isProVersion) {
    // Each text is posted as non-hidden; without pro they all share id 2, so only the last element
    // stays shown, while pro gives each its own id. A null array throws NullPointerException on
    // length.
    for (int i = 0; i < array.length; i++) {
      showReserveNotification(context, array[i], false, isProVersion);
    }
  }

  /**
   * Share text.
   */
  public static void shareText(final Context context, final String text) {
    final Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_TEXT, text);
    try {
      // The chooser gets no custom title; when no activity accepts ACTION_SEND, a long toast
      // reports it and nothing is thrown.
      context.startActivity(Intent.createChooser(intent, null));
    } catch (final ActivityNotFoundException exception) {
      ToastHelper.showResource(context,
          StringResources.error_share_not_found, Toast.LENGTH_LONG);
    }
  }

  /**
   * Change to CharSequence[].
   */
  public static CharSequence[] toCharSequenceArray(final ArrayList list) {
    CharSequence[] array = null;

    // A null list gives an empty array, so the result is never null.
    if (list != null) {
      array = new CharSequence[list.size()];
    } else {
      array = new CharSequence[0];
    }

    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        // Each element is cast to CharSequence, so an element of any other type throws
        // ClassCastException here.
        array[i] = (CharSequence) list.get(i);
      }
    }

    return array;
  }

  /**
   * Build the action items for the given preference key, ordered by the saved setting.
   */
  public static ArrayList buildMenuItems(final Context context, final String mode) {
    final ArrayList list = new ArrayList();
    // An unknown mode leaves value empty and adds no items, so the method returns an empty list.
    String value = "";

    // create
    if ("key_func_history".equals(mode)) {
      value = AppPreferences.getInstance().getString("key_func_history", "");
      // Default priorities count up to Integer.MAX_VALUE in insertion order. Items the preference
      // does not name therefore sit above every position it can assign, keep their listed order
      // among themselves, and never overflow.
      list.add(new PrioritizedItem(ClipAction.COPY,
          context.getString(StringResources.menu_copy), Integer.MAX_VALUE - 7));
      list.add(new PrioritizedItem(ClipAction.COPY_CLOSE,
          context.getString(StringResources.menu_copy_close), Integer.MAX_VALUE - 6));
      list.add(new PrioritizedItem(ClipAction.VIEW,
          context.getString(StringResources.menu_view), Integer.MAX_VALUE - 5));
      list.add(new PrioritizedItem(ClipAction.EDIT,
          context.getString(StringResources.menu_edit), Integer.MAX_VALUE - 4));
      list.add(new PrioritizedItem(ClipAction.DELETE,
          context.getString(StringResources.menu_delete), Integer.MAX_VALUE - 3));
      list.add(new PrioritizedItem(ClipAction.REGIST,
          context.getString(StringResources.menu_regist), Integer.MAX_VALUE - 2));
      list.add(new PrioritizedItem(ClipAction.RESERVE,
          context.getString(StringResources.menu_reserve), Integer.MAX_VALUE - 1));
      list.add(new PrioritizedItem(ClipAction.SHARE,
          context.getString(StringResources.menu_share), Integer.MAX_VALUE));
    } else if ("key_func_regist".equals(mode)) {
      value = AppPreferences.getInstance().getString("key_func_regist", "");
      list.add(new PrioritizedItem(ClipAction.COPY,
          context.getString(StringResources.menu_copy), Integer.MAX_VALUE - 12));
      list.add(new PrioritizedItem(ClipAction.COPY_CLOSE,
          context.getString(StringResources.menu_copy_close), Integer.MAX_VALUE - 11));
      list.add(new PrioritizedItem(ClipAction.COPY_TAG,
          context.getString(StringResources.menu_copy_tag_regist), Integer.MAX_VALUE - 10));
      list.add(new PrioritizedItem(ClipAction.VIEW,
          context.getString(StringResources.menu_view), Integer.MAX_VALUE - 9));
      list.add(new PrioritizedItem(ClipAction.EDIT,
          context.getString(StringResources.menu_edit), Integer.MAX_VALUE - 8));
      list.add(new PrioritizedItem(ClipAction.DELETE,
          context.getString(StringResources.menu_delete), Integer.MAX_VALUE - 7));
      list.add(new PrioritizedItem(ClipAction.MOVE,
          context.getString(StringResources.menu_move), Integer.MAX_VALUE - 6));
      list.add(new PrioritizedItem(ClipAction.UP,
          context.getString(StringResources.menu_up), Integer.MAX_VALUE - 5));
      list.add(new PrioritizedItem(ClipAction.DOWN,
          context.getString(StringResources.menu_down), Integer.MAX_VALUE - 4));
      list.add(new PrioritizedItem(ClipAction.RESERVE,
          context.getString(StringResources.menu_reserve), Integer.MAX_VALUE - 3));
      list.add(new PrioritizedItem(ClipAction.SHARE,
          context.getString(StringResources.menu_share), Integer.MAX_VALUE - 2));
      list.add(new PrioritizedItem(ClipAction.SET_PASSWORD,
          context.getString(StringResources.menu_set_password), Integer.MAX_VALUE - 1));
      list.add(new PrioritizedItem(ClipAction.REMOVE_PASSWORD,
          context.getString(StringResources.menu_remove_password), Integer.MAX_VALUE));
    } else if ("key_func_contacts".equals(mode)) {
      value = AppPreferences.getInstance().getString("key_func_contacts",
          "");
      list.add(new PrioritizedItem(ClipAction.COPY,
          context.getString(StringResources.menu_copy), Integer.MAX_VALUE - 4));
      list.add(new PrioritizedItem(ClipAction.COPY_CLOSE,
          context.getString(StringResources.menu_copy_close), Integer.MAX_VALUE - 3));
      list.add(new PrioritizedItem(ClipAction.COPY_TAG,
          context.getString(StringResources.menu_copy_tag_contacts), Integer.MAX_VALUE - 2));
      list.add(new PrioritizedItem(ClipAction.RESERVE,
          context.getString(StringResources.menu_reserve), Integer.MAX_VALUE - 1));
      list.add(new PrioritizedItem(ClipAction.SHARE,
          context.getString(StringResources.menu_share), Integer.MAX_VALUE));
    } else if ("key_func_bookmark".equals(mode)) {
      value = AppPreferences.getInstance().getString("key_func_bookmark", "");
      list.add(new PrioritizedItem(ClipAction.COPY,
          context.getString(StringResources.menu_copy), Integer.MAX_VALUE - 4));
      list.add(new PrioritizedItem(ClipAction.COPY_CLOSE,
          context.getString(StringResources.menu_copy_close), Integer.MAX_VALUE - 3));
      list.add(new PrioritizedItem(ClipAction.COPY_TAG,
          context.getString(StringResources.menu_copy_tag_bookmark), Integer.MAX_VALUE - 2));
      list.add(new PrioritizedItem(ClipAction.RESERVE,
          context.getString(StringResources.menu_reserve), Integer.MAX_VALUE - 1));
      list.add(new PrioritizedItem(ClipAction.SHARE,
          context.getString(StringResources.menu_share), Integer.MAX_VALUE));
    } else if ("key_func_application".equals(mode)) {
      value = AppPreferences.getInstance().getString("key_func_application", "");
      list.add(new PrioritizedItem(ClipAction.COPY,
          context.getString(StringResources.menu_copy), Integer.MAX_VALUE - 5));
      list.add(new PrioritizedItem(ClipAction.COPY_CLOSE,
          context.getString(StringResources.menu_copy_close), Integer.MAX_VALUE - 4));
      list.add(new PrioritizedItem(ClipAction.COPY_TAG,
          context.getString(StringResources.menu_copy_tag_application), Integer.MAX_VALUE - 3));
      // COPY_TAG2 is added only when the copy_tag2_enabled resource is true; otherwise its slot
      // MAX_VALUE - 2 goes unused, which leaves the relative order of the rest unchanged.
      if (context.getResources().getBoolean(
          BoolResources.copy_tag2_enabled)) {
        list.add(new PrioritizedItem(ClipAction.COPY_TAG2,
            context.getString(StringResources.menu_copy_tag2_application),
            Integer.MAX_VALUE - 2));
      }
      list.add(new PrioritizedItem(ClipAction.RESERVE,
          context.getString(StringResources.menu_reserve), Integer.MAX_VALUE - 1));
      list.add(new PrioritizedItem(ClipAction.SHARE,
          context.getString(StringResources.menu_share), Integer.MAX_VALUE));
    }

    // sort
    try {
      // A blank preference shows every item: priorities become 0, 1, 2 and so on in insertion
      // order, and all items are checked.
      if (AppUtils.isBlank(value)) {
        // show all
        for (int i = 0; i < list.size(); i++) {
          ((PrioritizedItem) list.get(i)).setPriority(i);
          ((PrioritizedItem) list.get(i)).setChecked(true);
        }
      } else {
        // show by pref
        final String values[] = value.split(",");
        // The preference is a comma-separated list compared with each item's getAction() string.
        // For example, "B,A" gives B priority 0 and A priority 1. Unmatched tokens are skipped,
        // and a repeated token moves its item to the later position.
        for (int j = 0; j < values.length; j++) {
          // split drops trailing empty strings but keeps inner ones, so "COPY,,SHARE" gives COPY 0
          // and SHARE 2, with the empty token using position 1.
          for (int i = 0; i < list.size(); i++) {
            // Tokens are compared exactly, without trimming or case folding, so " SHARE" or
            // "share" matches nothing.
            if (values[j].equals(((PrioritizedItem) list.get(i)).getAction().toString())) {
              ((PrioritizedItem) list.get(i)).setPriority(j);
              ((PrioritizedItem) list.get(i)).setChecked(true);
              // Stopping at the first item with that action means each token marks at most one
              // item.
              break;
            }
          }
        }
      }
    } catch (final Exception exception) {
    }
    // Any exception in the block above is swallowed, and sorting still runs with whatever
    // priorities were set before it.
    final PrioritizedItem[] array = (PrioritizedItem[]) list
        .toArray(new PrioritizedItem[list.size()]);
    // Ordering comes from PrioritizedItem's own comparison; Arrays.sort on objects is stable, so
    // items that compare equal keep their list order.
    Arrays.sort(array);
    final ArrayList returnList = new ArrayList();
    for (int i = 0; i < array.length; i++) {
      // add by priority
      returnList.add(array[i]);
    }

    // Unmatched items are still in the result; only matched items had setChecked(true) called
    // here.
    return returnList;
  }
}
