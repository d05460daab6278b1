/*
 * Writes log lines under a named folder of external storage. The file is reopened in append mode
 * on each call, so nothing stays open between calls.
 */
package com.mivitra.android.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends timestamped lines to a file in a folder of the external storage.
 */
public final class FileLogger {

	private final String dirName;

	private final String fileName;

	public FileLogger(String dirName, String fileName) {
		this.dirName = dirName;
		this.fileName = fileName;
	}

	/**
	 * Appends "yyyy/MM/dd HH:mm:ss message" as one line; creates the folder when missing.
	 */
	public void log(String message) throws IOException {
		final File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		// An existing folder skips mkdirs. If a plain file already holds that name, mkdirs fails
		// and the call throws.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create " + dir);
		}
		// Locale.US keeps the timestamp digits ASCII whatever the device locale is.
		final String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
		final Writer writer = new OutputStreamWriter(
				new FileOutputStream(new File(dir, fileName), true), "UTF-8");
		try {
			writer.write(time + " " + message + "\n");
		} finally {
			// The writer is closed even when write throws.
			writer.close();
		}
	}
}
