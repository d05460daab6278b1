/*
 * Static helpers: string checks, MD5 and salted SHA-256 hex digests, full-width and half-width
 * conversion, a file check, and checks of the app's own signing certificates and requested
 * permissions against lists of MD5 digests. Every hash goes through digest, which yields
 * lower-case hex, so any list compared with its output must use lower-case hex too.
 */
package com.mivitra.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Small string, file and package helpers.
 */
public final class AppUtils {

	private AppUtils() {
	}

	/**
	 * True for null or "". Whitespace counts as text.
	 */
	public static boolean isBlank(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * True only for a non-empty string of ASCII digits that fits an int.
	 */
	public static boolean isNumeric(String text) {
		if (isBlank(text)) {
			return false;
		}
		// The digit scan comes first because parseInt alone would accept a leading sign, as in
		// "-5" or "+5".
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		try {
			// parseInt then rejects digit strings beyond int range: "2147483647" passes and
			// "2147483648" returns false. Leading zeros, as in "007", pass.
			Integer.parseInt(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * MD5 of the UTF-8 bytes, as 32 lower-case hex digits.
	 */
	public static String md5(String text) {
		return digest("MD5", text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * SHA-256 of salt + text, as lower-case hex. The result is the AES passphrase of a folder.
	 */
	public static String hashWithSalt(String text, String salt) {
		// The salt goes first: salt "s" with text "t" hashes the string "st".
		return digest("SHA-256", (salt + text).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * False for a null or empty path, else whether the file exists.
	 */
	public static boolean fileExists(String path) {
		return !isBlank(path) && new File(path).exists();
	}

	/**
	 * A-Z and a-z to full-width letters; other characters are kept.
	 */
	public static String toFullWidthLetters(String text) {
		final StringBuilder sb = new StringBuilder(text);
		for (int i = 0; i < sb.length(); i++) {
			final char c = sb.charAt(i);
			if (('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z')) {
				// Full-width forms sit 0xFEE0 above ASCII, so 'A' (0x41) becomes 0xFF21.
				sb.setCharAt(i, (char) (c + 0xFEE0));
			}
		}
		return sb.toString();
	}

	/**
	 * Full-width digits to 0-9; other characters are kept.
	 */
	public static String toHalfWidthDigits(String text) {
		final StringBuilder sb = new StringBuilder(text);
		for (int i = 0; i < sb.length(); i++) {
			final char c = sb.charAt(i);
			if ('０' <= c && c <= '９') {
				// '５' (0xFF15) minus 0xFEE0 is 0x35, which is '5'.
				sb.setCharAt(i, (char) (c - 0xFEE0));
			}
		}
		return sb.toString();
	}

	/**
	 * 0-9 to full-width digits; other characters are kept.
	 */
	public static String toFullWidthDigits(String text) {
		final StringBuilder sb = new StringBuilder(text);
		for (int i = 0; i < sb.length(); i++) {
			final char c = sb.charAt(i);
			if ('0' <= c && c <= '9') {
				sb.setCharAt(i, (char) (c + 0xFEE0));
			}
		}
		return sb.toString();
	}

	/**
	 * True when the MD5 of one of the app's signing certificates is in the list.
	 */
	public static boolean hasSignature(Context context, String[] digests) {
		final Signature[] signatures;
		try {
			signatures = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		if (signatures == null) {
			return false;
		}
		// Entries must be lower-case hex, as digest produces, so an upper-case entry never
		// matches.
		final List<String> list = Arrays.asList(digests);
		for (Signature signature : signatures) {
			if (list.contains(digest("MD5", signature.toByteArray()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the MD5 of every permission the app requests is in primary or secondary, and
	 * every digest of primary is requested.
	 */
	public static boolean hasPermissions(Context context, String[] primary, String[] secondary) {
		final PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		final Set<String> requested = new HashSet<String>();
		// With no requested permissions the set is empty. That passes the first check and leaves
		// the result to primary.
		if (info.requestedPermissions != null) {
			for (String permission : info.requestedPermissions) {
				requested.add(md5(permission));
			}
		}
		final Set<String> allowed = new HashSet<String>(Arrays.asList(primary));
		allowed.addAll(Arrays.asList(secondary));
		// Take primary {a} and secondary {b}. Requesting a gives true, and a with b gives true. b
		// alone gives false because a is missing, and a with c gives false because c is in neither
		// list.
		return allowed.containsAll(requested) && requested.containsAll(Arrays.asList(primary));
	}

	/**
	 * Digest of the bytes as lower-case hex.
	 */
	private static String digest(String algorithm, byte[] bytes) {
		final byte[] hash;
		try {
			hash = MessageDigest.getInstance(algorithm).digest(bytes);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and SHA-256, so this is not expected to throw.
			throw new IllegalStateException(e);
		}
		final StringBuilder sb = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Each byte gives two hex digits, high nibble first. Masking with 0xF drops the sign
			// extension, so byte 0xAB (-85) gives "ab".
			sb.append(Character.forDigit((b >> 4) & 0xF, 16));
			sb.append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}
}
