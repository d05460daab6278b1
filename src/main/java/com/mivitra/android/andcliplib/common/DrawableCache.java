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
  public static Bitmap getBitmap(final String str) {
    if (bitmapCache.containsKey(str)) {
      // Returns null both when nothing is cached and when the garbage collector has cleared the
      // reference.
      return (Bitmap) ((SoftReference) bitmapCache.get(str)).get();
    } else {
      return null;
    }
  }

  /**
   * Put Bitmap.
   */
  @SuppressWarnings("unchecked")
  public static void putBitmap(final String str, final Bitmap bitmap) {
    // Only the first entry for a key is kept, and later puts with the same key have no effect.
    if (!bitmapCache.containsKey(str)) {
      bitmapCache.put(str, new SoftReference(bitmap));
    }
  }

  /**
   * Put Drawable.
   */
  @SuppressWarnings("unchecked")
  public static void putDrawable(final String str, final Drawable drawable) {
    // Only the first entry for a key is kept, and later puts with the same key have no effect.
    if (!drawableCache.containsKey(str)) {
      drawableCache.put(str, new SoftReference(drawable));
    }
  }

  /**
   * Get Drawable.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static Drawable getDrawable(final String str) {
    if (drawableCache.containsKey(str)) {
      return (Drawable) ((SoftReference) drawableCache.get(str)).get();
    } else {
      return null;
    }
  }
}
