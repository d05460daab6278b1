package com.android.vending.licensing;

import java.security.GeneralSecurityException;

/**
 * Obfuscates values kept in preferences, so they can't simply be read or edited.
 */
public interface p {
    /**
     * Obfuscates a value.
     * @param original the value
     * @param key the preference key it is stored under
     */
    public String a(String original, String key);

    /**
     * Reverses a(String, String).
     * @throws GeneralSecurityException when the data is damaged or was stored under another key
     */
    public String b(String obfuscated, String key) throws GeneralSecurityException;
}
