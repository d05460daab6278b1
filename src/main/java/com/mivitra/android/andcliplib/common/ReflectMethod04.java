/*
 * Turns a font file into a Typeface through a single static call to Typeface.createFromFile.
 */
package com.mivitra.android.andcliplib.common;

import android.graphics.Typeface;

import java.io.File;

public class ReflectMethod04 {
	/**
	 * Typeface.createFromFile exists from API 4; the caller checks that first.
	 * It throws for a file that is not a font.
	 */
	public static Typeface createTypeface(File file) {
		return Typeface.createFromFile(file);
	}
}
