/*
 * Fills a grid with one theme_item cell per fancy theme and shows the sample drawable named at
 * that position. A cell is marked when the stored type is fancy and the stored background value
 * equals that theme's background name. samples and backgrounds are parallel lists: position i in
 * both must describe the same theme, and backgrounds needs at least as many entries as samples.
 */
package com.fenranor.keyboards.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenranor.keyboards.R;
import com.fenranor.keyboards.utils.SessionManager;

import java.util.ArrayList;

/** One sample image per fancy theme; the theme whose background is the stored one is marked. */
public class FancyThemesAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> samples;
    private final ArrayList<String> backgrounds;
    private final SessionManager sessionManager;

    public FancyThemesAdapter(Context context, ArrayList<String> samples, ArrayList<String> backgrounds) {
        this.context = context;
        this.samples = samples;
        this.backgrounds = backgrounds;
        sessionManager = new SessionManager(context);
    }

    @Override
    public int getCount() {
        return samples.size();
    }

    @Override
    public Object getItem(int position) {
        return samples.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.theme_item, parent, false);
        ImageView sample = view.findViewById(R.id.iv_theme);
        // getIdentifier returns 0 when no drawable has that name, so a misspelt sample leaves the
        // cell without an image instead of failing.
        sample.setImageResource(context.getResources().getIdentifier(samples.get(position), "drawable", context.getPackageName()));
        // Unlike the colour swatches, this match is case-sensitive because the stored value is a
        // drawable name. For example, it is "fancy_background_2" after the second sample is
        // tapped.
        boolean chosen = sessionManager.getBackgroundType().equals("fancy_background")
                && backgrounds.get(position).equals(sessionManager.getBackgroundColor());
        view.findViewById(R.id.iv_selected).setVisibility(chosen ? View.VISIBLE : View.GONE);
        return view;
    }
}
