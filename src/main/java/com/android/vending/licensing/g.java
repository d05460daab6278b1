/*
 * Encrypts strings with AES-GCM under a key derived once, in the constructor, from
 * packageName+deviceId and the salt, and decrypts them again. a emits Base64 of a fresh IV
 * followed by the ciphertext and tag, and b splits that layout back apart. Both pass the
 * preference key as additional authenticated data, so b succeeds only with the same preference key
 * that a was given.
 */
package com.android.vending.licensing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES obfuscator. The key comes from the salt, the package name and the device id, so values
 * copied to another app or device can't be read. Each value gets a random IV and is bound to its
 * preference key.
 */
public final class g implements p {
    private static final int IV_LENGTH = 12;
    private final SecretKeySpec secretKey;
    private final SecureRandom random = new SecureRandom();

    /**
     * @param salt random bytes fixed by the app
     * @param packageName the app's package name
     * @param deviceId an id of this device
     */
    public g(byte[] salt, String packageName, String deviceId) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // PBKDF2-HMAC-SHA1 with 1024 iterations and a 256-bit output; a different salt,
            // package name or device id yields a different key, and b then fails on values made
            // under the old one.
            PBEKeySpec spec = new PBEKeySpec((packageName + deviceId).toCharArray(), salt, 1024, 256);
            secretKey = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    public String a(String original, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new random IV on every call makes two encryptions of the same value differ, and
            // GCM must never reuse an IV with the same key.
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(128, iv));
            cipher.updateAAD(key.getBytes(StandardCharsets.UTF_8));
            byte[] body = cipher.doFinal(original.getBytes(StandardCharsets.UTF_8));
            // For example, a 5-byte UTF-8 value gives 12 IV bytes, plus 5 ciphertext bytes, plus a
            // 16-byte tag (128 bits), for 33 bytes before Base64.
            byte[] out = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    public String b(String obfuscated, String key) throws GeneralSecurityException {
        byte[] in;
        try {
            in = Base64.decode(obfuscated, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            // Bad Base64 is rethrown as GeneralSecurityException, so a caller such as s.b needs to
            // catch only one exception type to fall back to its default.
            throw new GeneralSecurityException("Invalid data", e);
        }
        // Empty input, or input holding only an IV, is rejected here; longer input that is damaged
        // fails later in doFinal.
        if (in.length <= IV_LENGTH) {
            throw new GeneralSecurityException("Invalid data");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey,
                new GCMParameterSpec(128, Arrays.copyOfRange(in, 0, IV_LENGTH)));
        cipher.updateAAD(key.getBytes(StandardCharsets.UTF_8));
        // doFinal checks the tag over the AAD and the ciphertext, and throws AEADBadTagException
        // (a GeneralSecurityException) when the key, the preference key or any stored byte
        // differs.
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
