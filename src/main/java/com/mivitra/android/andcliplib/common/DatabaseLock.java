/*
 * Hands out a single static monitor through two accessors, so callers can wrap database writes in
 * synchronized blocks on one shared object.
 */
package com.mivitra.android.andcliplib.common;

/**
 * Process-wide monitor for writes to the app database. getLock and getInstance return the same
 * object, so every store that synchronizes on either excludes the others.
 */
public final class DatabaseLock {

	private static final Object LOCK = new Object();

	private DatabaseLock() {
	}

	/**
	 * データベース更新用のロックを取得します。
	 */
	public static Object getLock() {
		return LOCK;
	}

	/**
	 * Same object as getLock.
	 */
	public static Object getInstance() {
		return LOCK;
	}
}
