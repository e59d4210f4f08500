/*
 * Binds a list of MbcObject items to cells that show the article's name and its price formatted in
 * the shop's default currency, both in the app's text colour. The layout is held in nLayout, so a
 * subclass can swap it and extend getView without binding the name and price again.
 */
package com.calmenia.mbc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmenia.mbc.R;
import com.calmenia.mbc.data.MbcObject;
import com.calmenia.mbc.gui.Session;
import com.calmenia.mbc.utils.UtilsApp;

import java.util.ArrayList;

/**
 * Cells of the articles' grid: name and price. The list's rows (ObjectsByCategoryListAdapter) add the
 * reference.
 */
public class ObjectsByCategoryAdapter extends BaseAdapter {

    protected final Context context;
    /**
     * Subclasses set this in their constructor, before any view is inflated, since getView
     * inflates whatever it holds at that moment.
     */
    protected int nLayout = R.layout.item_object_grid;
    private ArrayList<MbcObject> items = new ArrayList<>();

    public ObjectsByCategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Swaps only the list; the view shows the new items once the caller notifies the adapter or
     * attaches it afterwards.
     */
    public void setItems(ArrayList<MbcObject> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MbcObject getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view may still hold another article, so every field is set again below for
        // each position.
        View view = (convertView != null) ? convertView : LayoutInflater.from(context).inflate(nLayout, parent, false);
        MbcObject object = getItem(position);

        // Le texte reste lisible sur les fonds sombres
        TextView tv_name = view.findViewById(R.id.tv_name);
        tv_name.setText(object.sName);
        tv_name.setTextColor(UtilsApp.getTextColor());

        TextView tv_price = view.findViewById(R.id.tv_price);
        tv_price.setText(UtilsApp.formatPrice(object.sPrice, Session._sDefaultCurrency));
        tv_price.setTextColor(UtilsApp.getTextColor());
        return view;
    }
}
