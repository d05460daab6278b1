/*
 * Gives the app one shared store for its default SharedPreferences, with static getters and
 * instance putters. init saves the preferences and one editor in static fields that every getter
 * and putter reads, so init must run before any other call, or those fields are still null. Each
 * put writes through the shared editor and commits at once. Callers such as ClipboardActions reach
 * the static getters through getInstance().
 */
package com.mivitra.android.andcliplib.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Singleton AppPreferences.
 */
public final class AppPreferences {

  /** The Preference. */
  private static SharedPreferences preferences;
  /** The Editor. */
  private static SharedPreferences.Editor editor;
  /** The instance. */
  private static final AppPreferences instance = new AppPreferences();
  /** PreferenceListener. */
  private PreferenceListener listener = null;

  /**
   * Default Constructor.
   */
  private AppPreferences() {
  }

  /**
   * Get instance.
   */
  public static AppPreferences getInstance() {
    return instance;
  }

  /**
   * Initialize.
   */
  public static void init(final Context context) {
    // Later calls replace both fields, so the most recent context's default preferences win.
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
    // All three putters reuse this one editor, and each put is followed by its own commit, so no
    // change is left pending between calls.
    editor = preferences.edit();
  }

  /**
   * Get value.
   */
  public static int getInt(final String key, final int defaultValue) {
    // A key that is absent returns defaultValue, so the getters never need the key to exist.
    return preferences.getInt(key, defaultValue);
  }

  /**
   * Get value.
   */
  public static String getString(final String key, final String defaultValue) {
    return preferences.getString(key, defaultValue);
  }

  /**
   * Get value.
   */
  public static boolean getBoolean(final String key, final boolean defaultValue) {
    return preferences.getBoolean(key, defaultValue);
  }

  /**
   * Put value.
   */
  public final void putInt(final String key, final int value) {
    // save
    editor.putInt(key, value);
    // commit writes synchronously, so the calling thread waits for the disk write before the value
    // can be read back.
    editor.commit();

    if (listener != null) {
      final PreferenceListener current = listener;
    }
  }

  /**
   * Put value.
   */
  public final void putString(final String key, final String value) {
    // save
    editor.putString(key, value);
    editor.commit();

    if (listener != null) {
      final PreferenceListener current = listener;
    }
  }

  /**
   * Put value.
   */
  public final void putBoolean(final String key, final boolean value) {
    // save
    editor.putBoolean(key, value);
    editor.commit();

    if (listener != null) {
      final PreferenceListener current = listener;
    }
  }
}
