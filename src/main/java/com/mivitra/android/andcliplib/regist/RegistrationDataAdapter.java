/*
 * Binds RegistrationData objects to list rows showing an icon, a title taken from the description,
 * a value taken from the name and an update date. The icon depends on the state: items are split
 * by whether their parent id is in keyMap, and folders by whether they have a password hash and
 * whether their id is in keyMap, which also colors the folder title. Three colors are read from
 * the theme once at construction, while setTextSize, setVisibility and setMaskSecrets change
 * fields read in getView, so they show on rows bound after the call. Row widgets are cached in a
 * RegistrationViewHolder kept as each view's tag.
 */
package com.mivitra.android.andcliplib.regist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivitra.android.andcliplib.AttrIds;
import com.mivitra.android.andcliplib.DrawableIds2;
import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.data.RegistrationData;

import java.util.List;
import java.util.Map;

public class RegistrationDataAdapter extends ArrayAdapter
{
    private LayoutInflater inflater;
    /**
     * Only its keys are consulted: a folder id or an item's parent id found here selects the
     * present or masked icon.
     */
    private Map keyMap;
    private boolean maskSecrets;
    private int layoutResource;
    private int missingColor;
    private int presentColor;
    private float textSize;
    private int textColor;
    private int visibility;

    public RegistrationDataAdapter(Context context, int layoutResource, List list, Map keyMap)
    {
        super(context, layoutResource, list);
        this.layoutResource = layoutResource;
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        this.keyMap = keyMap;
        // The colors are read back in array order, so index 0 is the primary text color, 1 the
        // missing-folder color and 2 the present-folder color; each fallback applies when the
        // theme lacks that attribute, and the text color falls back to 0.
        TypedArray typedarray = context.getTheme().obtainStyledAttributes(new int[] {
            android.R.attr.textColorPrimary, AttrIds.missingTextColor, AttrIds.presentTextColor
        });
        textColor = typedarray.getColor(0, 0);
        missingColor = typedarray.getColor(1, Color.rgb(255, 0, 0));
        presentColor = typedarray.getColor(2, Color.rgb(128, 255, 255));
        // The array must not be read after recycle, so all three colors are copied out first.
        typedarray.recycle();
        // Parses to 20; the title is shown at this size and the value 5 smaller, so 20 and 15 sp
        // by default.
        textSize = Float.parseFloat("20");
        maskSecrets = false;
        // Checkboxes stay hidden until setVisibility changes this.
        visibility = View.GONE;
    }

    /**
     * Applies only to rows bound after the call; the value line is always drawn 5 smaller.
     */
    public final void setTextSize(float size)
    {
        textSize = size;
    }

    /**
     * Expects a View visibility constant, applied to each row's checkbox on every bind.
     */
    public final void setVisibility(int visibility)
    {
        this.visibility = visibility;
    }

    public final void setMaskSecrets(boolean mask)
    {
        maskSecrets = mask;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewgroup)
    {
        return super.getDropDownView(i, view, viewgroup);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        RegistrationViewHolder registrationviewholder;
        // A new row looks up its five widgets once and keeps them in the view's tag; a recycled
        // row reuses that holder.
        if(view == null)
        {
            view = inflater.inflate(layoutResource, null);
            registrationviewholder = new RegistrationViewHolder((byte)0);
            registrationviewholder.checkBox = (CheckBox)view.findViewById(IdRes.selectCheck);
            registrationviewholder.titleView = (TextView)view.findViewById(IdRes.titleText);
            registrationviewholder.icon = (ImageView)view.findViewById(IdRes.iconImage);
            registrationviewholder.valueView = (TextView)view.findViewById(IdRes.valueText);
            registrationviewholder.dateView = (TextView)view.findViewById(IdRes.dateText);
            view.setTag(registrationviewholder);
        } else
        {
            registrationviewholder = (RegistrationViewHolder)view.getTag();
        }
        RegistrationData registrationdata = (RegistrationData)getItem(i);
        if(registrationdata != null)
        {
            registrationviewholder.checkBox.setVisibility(visibility);
            // Reset on every bind because a recycled row may still carry a folder's present or
            // missing color.
            registrationviewholder.titleView.setTextColor(textColor);
            registrationviewholder.titleView.setTextSize(textSize);
            int iconId;
            if(registrationdata.getState() == 0)
            {
                // Items are looked up in keyMap by parent id; folders below are looked up by id.
                if(!keyMap.containsKey(registrationdata.getParentId()))
                    iconId = DrawableIds2.itemIcon;
                else
                    iconId = DrawableIds2.itemMaskedIcon;
            } else
            if(registrationdata.getState() == 1)
            {
                // A folder with a null or empty password hash gets the plain icon and keeps the default
                // color.
                if(registrationdata.getPasswordHash() == null || "".equals(registrationdata.getPasswordHash()))
                    iconId = DrawableIds2.folderIcon;
                else
                if(keyMap.containsKey(registrationdata.getId()))
                {
                    iconId = DrawableIds2.folderPresentIcon;
                    registrationviewholder.titleView.setTextColor(presentColor);
                } else
                {
                    iconId = DrawableIds2.folderMissingIcon;
                    registrationviewholder.titleView.setTextColor(missingColor);
                }
            } else
            {
                // Any state other than 0 or 1 gets the generic icon and is never masked.
                iconId = DrawableIds2.otherIcon;
            }
            String title;
            // Masking covers only items whose parent id is in keyMap; their description is then
            // never shown.
            if(maskSecrets && iconId == DrawableIds2.itemMaskedIcon)
                title = "****************";
            else
                title = registrationdata.getDescription();
            String value = registrationdata.getName();
            // Title and value are cut to 256 characters; a 300-character description shows only
            // its first 256.
            if(title != null && title.length() > 256)
                title = title.substring(0, 256);
            if(value != null && value.length() > 256)
                value = value.substring(0, 256);
            String date = registrationdata.getUpdateDate();
            // A null or empty update date is shown as a dashed placeholder instead of a blank
            // field.
            if(date == null || date.length() == 0)
                date = "--/--/-- --:--:--";
            registrationviewholder.icon.setImageResource(iconId);
            registrationviewholder.titleView.setText(title);
            registrationviewholder.valueView.setText(value);
            registrationviewholder.valueView.setTextSize(textSize - 5F);
            registrationviewholder.dateView.setText(date);
            // getTextSize returns pixels, so the icon is bounded by the two lines' heights plus 5:
            // at 20 px and 15 px it is capped at 40 px in each direction.
            registrationviewholder.icon.setMaxHeight((int)(registrationviewholder.titleView.getTextSize() + registrationviewholder.valueView.getTextSize()) + 5);
            registrationviewholder.icon.setMaxWidth((int)(registrationviewholder.titleView.getTextSize() + registrationviewholder.valueView.getTextSize()) + 5);
        }
        return view;
    }
}
