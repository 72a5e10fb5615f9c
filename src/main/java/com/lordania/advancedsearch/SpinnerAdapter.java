/*
 * Feeds a spinner the entries of a string-array resource, copied into a list once in the
 * constructor. Each row is the platform dropdown-item layout with padded text.
 */
package com.lordania.advancedsearch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class SpinnerAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> items;

    public SpinnerAdapter(Context context, int arrayAddress) {
        this.context = context;
        items = new ArrayList<>();
        String[] menuItems = context.getResources().getStringArray(arrayAddress);
      items.addAll(Arrays.asList(menuItems));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // A row's position doubles as its id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call instead of reusing the passed view. Because
        // getDropDownView is not overridden, the same padded row serves both the closed spinner
        // and its dropdown.
        View row = View.inflate(context, android.R.layout.simple_spinner_dropdown_item, null);
        TextView textView = row.findViewById(android.R.id.text1);
        textView.setPadding(18, 20, 18,20);

        textView.setText(String.valueOf(items.get(i)));
        return row;
    }

}
