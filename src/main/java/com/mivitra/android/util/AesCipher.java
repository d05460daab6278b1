/*
 * Encrypts and decrypts strings with AES in GCM mode without padding. encrypt draws a fresh
 * 12-byte IV, encrypts, and puts the IV in front of the result. decrypt splits that same layout
 * apart again, and toKey derives the key that both use.
 */
package com.mivitra.android.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/GCM for the values of a locked folder. The AES key is the SHA-256 of the key string; the
 * random IV is stored at the front of the encrypted bytes.
 */
public final class AesCipher {

	private static final int IV_LENGTH = 12;

	private static final int TAG_BITS = 128;

	private AesCipher() {
	}

	/**
	 * Encrypts the UTF-8 bytes of the text.
	 */
	public static byte[] encrypt(String key, String text) throws GeneralSecurityException {
		final byte[] iv = new byte[IV_LENGTH];
		// A new random IV on each call means the same text and key give different output every
		// time.
		new SecureRandom().nextBytes(iv);
		final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, toKey(key), new GCMParameterSpec(TAG_BITS, iv));
		// GCM appends a 16-byte tag, so "abc" (3 bytes) gives a 19-byte body and 31 bytes in all.
		final byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		final byte[] out = new byte[IV_LENGTH + body.length];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(body, 0, out, IV_LENGTH, body.length);
		return out;
	}

	/**
	 * Reverses encrypt. Throws on a wrong key and on empty or damaged data.
	 */
	public static String decrypt(String key, byte[] data) throws GeneralSecurityException {
		// Data no longer than the IV holds no ciphertext. Data of 13 to 27 bytes still fails in
		// doFinal, because it is too short to hold the tag.
		if (data.length <= IV_LENGTH) {
			throw new GeneralSecurityException("Invalid data");
		}
		final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, toKey(key),
				new GCMParameterSpec(TAG_BITS, Arrays.copyOfRange(data, 0, IV_LENGTH)));
		final byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		return new String(plain, StandardCharsets.UTF_8);
	}

	private static SecretKeySpec toKey(String key) throws GeneralSecurityException {
		// The 32-byte digest makes this an AES-256 key, whatever the length of the key string.
		final byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(hash, "AES");
	}
}
