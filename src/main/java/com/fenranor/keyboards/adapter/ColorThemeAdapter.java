/*
 * Fills a grid with one theme_item cell per colour string. Each cell's iv_theme is painted with
 * its colour, and its iv_selected mark shows only while the stored background type is a colour and
 * the stored background value matches that entry. The selection is read from SessionManager on
 * every getView call, so a new pick shows as soon as the grid asks for its cells again.
 */
package com.fenranor.keyboards.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenranor.keyboards.R;
import com.fenranor.keyboards.utils.SessionManager;

import java.util.ArrayList;

/** One swatch per colour theme; the swatch of the stored background colour is marked. */
public class ColorThemeAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> colors;
    private final SessionManager sessionManager;

    public ColorThemeAdapter(Context context, ArrayList<String> colors) {
        this.context = context;
        this.colors = colors;
        sessionManager = new SessionManager(context);
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is. Both its colour and its mark are set again below, so
        // nothing from its earlier position shows through.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.theme_item, parent, false);
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so every
        // list entry must be a colour string.
        view.findViewById(R.id.iv_theme).setBackgroundColor(Color.parseColor(colors.get(position)));
        // equalsIgnoreCase lets a stored "#e3f2fd" match "#E3F2FD" in the list. A fancy or custom
        // background type never marks a swatch.
        boolean chosen = sessionManager.getBackgroundType().equals("color_background")
                && colors.get(position).equalsIgnoreCase(sessionManager.getBackgroundColor());
        view.findViewById(R.id.iv_selected).setVisibility(chosen ? View.VISIBLE : View.GONE);
        return view;
    }
}
