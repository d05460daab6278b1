package com.mivitra.android.andcliplib.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.mivitra.android.andcliplib.application.ApplicationDataAdapter;
import com.mivitra.android.andcliplib.data.AppInfoItem;
import com.mivitra.android.util.ToastHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Exports the adapter's entries as text. The result is TRUE only when the loop finishes with no
 * exception.
 */
public final class AppListExportLoader extends AsyncTaskLoader {
	private ApplicationDataAdapter adapter;

	public AppListExportLoader(Context context, ApplicationDataAdapter adapter) {
		super(context);
		this.adapter = adapter;
	}

	// Writes one comma-separated line per adapter entry to aNdClip/apps.txt on external storage.
	private Boolean writeAppsFile() {
		Boolean result;
		String dirPath = Environment.getExternalStorageDirectory().getPath() + "/aNdClip/";
		File file = new File(dirPath);
		// mkdir creates only the last directory level. If its parent is missing, the method
		// returns false without writing.
		if (file.exists() || file.mkdir()) {
			PrintWriter printWriter = null;
			String filePath = dirPath + "apps.txt";
			boolean written = false;
			try {
				FileOutputStream fileOutputStream = new FileOutputStream(filePath);
				printWriter = new PrintWriter(new OutputStreamWriter(fileOutputStream, "UTF-8"));
				StringBuilder sb = new StringBuilder();
				int count = this.adapter.getCount();
				for (int i = 0; i < count; i++) {
					AppInfoItem appInfoItem = (AppInfoItem) this.adapter.getItem(i);
					// One builder is reused across lines. For name "A", summary "b" and
					// description "c", the line is "A,b,c". The adapter fills the name only for
					// rows it has shown, so the label is loaded here for the others.
					if (appInfoItem.getName() == null) {
						appInfoItem.setName(appInfoItem.getActivityInfo().loadLabel(getContext().getPackageManager()).toString());
					}
					sb.setLength(0);
					sb.append(appInfoItem.getName()).append(",").append(appInfoItem.getSummary()).append(",").append(appInfoItem.getDescription());
					printWriter.println(sb.toString());
				}
				written = !printWriter.checkError();
			} catch (Exception e) {
				// The failure is logged and shown, and written stays false, so the caller receives
				// FALSE. A write error that the writer keeps to itself gives FALSE too.
				Log.e("aNdClipLib", e.getMessage());
				ToastHelper.show(getContext(), e.getMessage(), Toast.LENGTH_LONG);
			} finally {
				try {
					printWriter.close();
				} catch (Exception e) {
				}
			}
			result = Boolean.valueOf(written);
		} else {
			result = Boolean.valueOf(false);
		}
		return result;
	}

	@Override
	public final Object loadInBackground() {
		return writeAppsFile();
	}

	@Override
	protected final void onStartLoading() {
		super.onStartLoading();
		// Every start reruns the export, because no earlier result is cached.
		forceLoad();
	}

	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}
}
