/*
 * Supplies spinner rows built from two parallel string-array resources: color strings used as row
 * backgrounds and matching titles used as row text.
 */
package com.lordania.advancedsearch;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class ColorsSpinnerAdapter extends BaseAdapter {

    Context context;
    /**
     * Color strings passed to Color.parseColor, which throws IllegalArgumentException for any
     * entry it cannot parse.
     */
    ArrayList<String> colors;
    /**
     * Read at the same position as colors, so it needs at least as many entries; getCount uses
     * only the size of colors.
     */
    ArrayList<String> title;

    public ColorsSpinnerAdapter(Context context) {
        this.context = context;


        colors = new ArrayList<String>();
        String[] items = context.getResources().getStringArray(R.array.colorSpinnerColors);
        colors.addAll(Arrays.asList(items));

        title = new ArrayList<String>();
        String[] titleItems = context.getResources().getStringArray(R.array.colors_title_array);
        title.addAll(Arrays.asList(titleItems));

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
    public View getView(int i, View convertView, ViewGroup parent) {


        // A new row is inflated on every call instead of reusing convertView, so the white text
        // set for position 14 never carries over to another row.
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, null);

        TextView textview = view.findViewById(android.R.id.text1);
        textview.setBackgroundColor(Color.parseColor(colors.get(i)));
        textview.setPadding(18,20,18,20);

        textview.setText(String.valueOf(title.get(i)));

        if(i==14) textview.setTextColor(context.getResources().getColor(R.color.white));

        return view;
    }


}
