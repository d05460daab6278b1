/*
 * Wraps SharedPreferences so that each value is written as p.a(value, key) and read back through
 * p.b with the same key. Writes collect in one Editor, created when first needed, which a()
 * commits and then drops, so values stored with a(key, value) are not saved until a() runs.
 */
package com.android.vending.licensing;

import android.content.SharedPreferences;

import java.security.GeneralSecurityException;

/**
 * SharedPreferences whose values pass through an obfuscator.
 */
public final class s {
    private final SharedPreferences preferences;
    private final p obfuscator;
    private SharedPreferences.Editor editor;

    public s(SharedPreferences sp, p o) {
        this.preferences = sp;
        this.obfuscator = o;
    }

    /**
     * Stores a value; it is saved by a().
     */
    public void a(String key, String value) {
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putString(key, obfuscator.a(value, key));
    }

    /**
     * Reads a value; gives the default when it is missing or can't be unobfuscated.
     */
    public String b(String key, String defValue) {
        // A value that p.b rejects yields defValue, just as a missing value does.
        String value = preferences.getString(key, null);
        if (value == null) {
            return defValue;
        }
        try {
            return obfuscator.b(value, key);
        } catch (GeneralSecurityException e) {
            return defValue;
        }
    }

    /**
     * Saves the values stored since the last call.
     */
    public void a() {
        if (editor != null) {
            editor.commit();
            // Cleared so that the next a(key, value) starts a fresh editor.
            editor = null;
        }
    }
}
