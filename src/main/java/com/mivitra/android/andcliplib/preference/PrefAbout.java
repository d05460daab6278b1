/*
 * Builds the about page from format strings. It fills in a header, a version line and a rating
 * line, then nests them with a description and a footer into one body format. The result is
 * rendered as HTML into a text view. LinkMovementMethod makes the links in the text clickable, and
 * DrawableImageGetter loads the images the HTML refers to.
 */
package com.mivitra.android.andcliplib.preference;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.LayoutRes;
import com.mivitra.android.andcliplib.StringResources;
import com.android.vending.licensing.w;

public class PrefAbout extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity().getApplicationContext();
		View view = inflater.inflate(LayoutRes.pref_about, container, false);

		TextView text = (TextView) view.findViewById(IdRes.about_text);
		text.setMovementMethod(LinkMovementMethod.getInstance());

		// The header format receives its arguments in this order: developer, site, app name in
		// lower case, app name.
		String header = String.format(context.getString(StringResources.about_header_format),
                context.getString(StringResources.about_developer), context.getString(StringResources.about_site),
				context.getString(StringResources.app_name).toLowerCase(), context.getString(StringResources.app_name));

		String version = String.format(context.getString(StringResources.about_version_format), getVersionName(context));
		String rate = String.format(context.getString(StringResources.about_rate_format),
                context.getString(StringResources.about_developer), context.getString(StringResources.about_developer));
		// The body format receives five values in order: header, version, rate, description and
		// footer.
		String message = String.format(context.getString(StringResources.about_body_format), header,
				version, rate, context.getString(StringResources.about_description),
				context.getString(StringResources.about_footer));

		Spanned spanned = Html.fromHtml(message, new DrawableImageGetter(this, context), null);
		text.setText(spanned);

		return view;
	}

	private static String getVersionName(Context context) {
		// If the lookup throws, this stays empty, and the version line shows an empty value.
		String versionName = "";
		try {
			versionName = w.getPackageInfo(
                    context.getPackageManager(), context.getPackageName(), 0).versionName;
		} catch (Exception ex) {
			Log.e(context.getString(StringResources.app_name), ex.getMessage());
		}

		return versionName;
	}
}
