/*
 * Adapts ListEntry search results to rows with an icon, a title and a subtitle, using the
 * view-holder pattern. A new row is inflated and sized once, with its holder stored as the view's
 * tag. A recycled row reuses that holder and swaps its icon only when the entry's view type
 * differs from the one the row last showed.
 */
package com.mivitra.android.andcliplib.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivitra.android.andclip.R;
import com.mivitra.android.andcliplib.DrawableIds2;
import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.data.ListEntry;

import java.util.List;

public class SearchResultAdapter extends ArrayAdapter {
	@SuppressWarnings("unused")
	private int layoutId = R.layout.item_search;
	private LayoutInflater inflater = null;
	
	@SuppressWarnings("unchecked")
	public SearchResultAdapter(Context context, List objects){
		super(context, R.layout.item_search, objects);
		
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // By default the title is 20 sp, and the subtitle is drawn 5 smaller, at 15 sp.
        this.textSize = Float.parseFloat("20");
	}
	
	private float textSize = 0.0f;
	
	/**
	 * Only rows inflated after this call get the new size. Recycled rows keep the size they were
	 * created with.
	 */
	public final void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			view = this.inflater.inflate(layoutId, null);
			
			holder = new ViewHolder();
			holder.icon = (ImageView)view.findViewById(IdRes.v);
			holder.title = (TextView)view.findViewById(IdRes.z);
			holder.subtitle = (TextView)view.findViewById(IdRes.A);

			holder.title.setTextSize(textSize);
			holder.subtitle.setTextSize(textSize - 5);
			
			// -1 matches no view type, so a fresh row always loads its icon on its first bind.
			holder.type = -1;
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		
		ListEntry entry = (ListEntry)this.getItem(position);
		if (entry != null) {
			if (holder.type != entry.getViewType()) {
				int id;
				// Types 0 to 3 each pick their own drawable, and any other type shares the last
				// one.
				if (entry.getViewType() == 0) {
					id = DrawableIds2.m;
				} else if (entry.getViewType() == 1) {
					id = DrawableIds2.n;
				} else if (entry.getViewType() == 2) {
					id = DrawableIds2.l;
				} else if (entry.getViewType() == 3) {
					id = DrawableIds2.k;
				} else {
					id = DrawableIds2.j;
				}
				Drawable drawable = this.getContext().getResources().getDrawable(id);
				holder.icon.setImageDrawable(drawable);	
				drawable.setCallback(null);
			}
			
			holder.type = entry.getViewType();
			holder.title.setText(entry.getTitle());
			holder.subtitle.setText(entry.getSubtitle());
		}

		return view;
	}
}
