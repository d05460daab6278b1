/*
 * Keeps bitmaps and drawables in two static maps from string key to SoftReference, so the images
 * can be reclaimed under memory pressure while their keys remain. The maps are shared by every
 * caller in the process. Getters return null both for unknown keys and for entries whose referent
 * has been collected.
 */
package com.mivitra.android.andcliplib.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Keep Bitmap or Drawable by SoftReference.
 */
public final class DrawableCache {

  /** HashMap for Bitmap. */
  @SuppressWarnings("rawtypes")
  private static HashMap bitmapCache = new HashMap();
  /** HashMap for Drawable. */
  @SuppressWarnings("rawtypes")
  private static HashMap drawableCache = new HashMap();

  /**
   * Get Bitmap.
   */
  @SuppressWarnings("rawtypes")
  public static Bitmap getBitmap(final String key) {
    if (bitmapCache.containsKey(key)) {
      // The SoftReference may already be cleared, so a present key can still return null.
      return (Bitmap) ((SoftReference) bitmapCache.get(key)).get();
    } else {
      return null;
    }
  }

  /**
   * Put Bitmap.
   */
  @SuppressWarnings("unchecked")
  public static void putBitmap(final String key, final Bitmap bitmap) {
    // An existing key is never overwritten, even when its referent has already been cleared.
    if (!bitmapCache.containsKey(key)) {
      bitmapCache.put(key, new SoftReference(bitmap));
    }
  }

  /**
   * Put Drawable.
   */
  @SuppressWarnings("unchecked")
  public static void putDrawable(final String key, final Drawable drawable) {
    if (!drawableCache.containsKey(key)) {
      drawableCache.put(key, new SoftReference(drawable));
    }
  }

  /**
   * Get Drawable.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static Drawable getDrawable(final String key) {
    if (drawableCache.containsKey(key)) {
      return (Drawable) ((SoftReference) drawableCache.get(key)).get();
    } else {
      return null;
    }
  }
}
