package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.mivitra.android.andcliplib.data.HistoryItem;
import com.mivitra.android.andcliplib.history.HistoryStore;
import com.mivitra.android.util.ToastHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;

/**
 * Exports history titles to a caller-chosen path, one Base64 line per entry.
 */
public final class ExportHistoryLoader extends AsyncTaskLoader {
	private String path;

	public ExportHistoryLoader(Context context, String path) {
		super(context);
		this.path = path;
	}

	// Writes each history entry as one Base64 line to the given path.
	private Boolean writeRecordsFile() {
		Boolean result;
		// Only the immediate parent is created. Deeper missing directories make this return false.
		File file = new File(new File(this.path).getParent());
		if (file.exists() || file.mkdir()) {
			PrintWriter printWriter = null;
			boolean written = false;
			try {
				FileOutputStream fileOutputStream = new FileOutputStream(this.path);
				printWriter = new PrintWriter(new OutputStreamWriter(fileOutputStream, "UTF-8"));
				// The entries the list shows are read newest first and written oldest first, so the
				// file follows "disp" order.
				List entries = new HistoryStore(getContext()).getAll();
				int size = entries.size();
				for (int i = size - 1; i >= 0; i--) {
					// NO_WRAP keeps each encoded title on one line, so lines
					// match entries one to one.
					printWriter.println(Base64.encodeToString(((HistoryItem) entries.get(i)).getTitleText().getBytes(), Base64.NO_WRAP));
				}
				written = !printWriter.checkError();
			} catch (Exception e) {
				Log.e("aNdClipLib", e.getMessage());
				ToastHelper.show(getContext(), e.getMessage(), Toast.LENGTH_LONG);
			} finally {
				try {
					printWriter.close();
				} catch (Exception e) {
				}
			}
			// TRUE only if every entry was written without an exception or a write error.
			result = Boolean.valueOf(written);
		} else {
			result = Boolean.valueOf(false);
		}
		return result;
	}

	@Override
	public final Object loadInBackground() {
		return writeRecordsFile();
	}

	@Override
	protected final void onStartLoading() {
		super.onStartLoading();
		forceLoad();
	}

	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}
}
