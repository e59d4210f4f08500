/*
 * Adds a third line with the article's reference to the grid cell binding, using a list row layout
 * that must hold the same name and price views as the grid cell.
 */
package com.calmenia.mbc.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmenia.mbc.R;
import com.calmenia.mbc.utils.UtilsApp;

/**
 * Rows of the articles' list: name, price and reference.
 */
public class ObjectsByCategoryListAdapter extends ObjectsByCategoryAdapter {

    public ObjectsByCategoryListAdapter(Context context) {
        super(context);
        // Replaces the grid layout before any getView call, because the parent inflates nLayout.
        nLayout = R.layout.item_object_list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        TextView tv_reference = view.findViewById(R.id.tv_reference);
        tv_reference.setText(context.getString(R.string.object_reference, getItem(position).id));
        tv_reference.setTextColor(UtilsApp.getTextColor());
        return view;
    }
}
