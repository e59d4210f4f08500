/*
 * Shows each Subscription bill as a row with its date and label, its amount in the shop's default
 * currency, and its paid status. setItems swaps the whole list and refreshes the attached ListView
 * at once.
 */
package com.calmenia.mbc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmenia.mbc.R;
import com.calmenia.mbc.data.Subscription;
import com.calmenia.mbc.gui.Session;
import com.calmenia.mbc.utils.UtilsApp;

import java.util.ArrayList;

/**
 * Rows of the bills' list: date and label, amount, paid or not.
 */
public class SubscriptionAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<Subscription> items = new ArrayList<>();

    public SubscriptionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it appear at the next refresh.
     */
    public void setItems(ArrayList<Subscription> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Subscription getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; all three texts are rewritten, so no data from
        // a previous bill remains.
        View view = (convertView != null) ? convertView : LayoutInflater.from(context).inflate(R.layout.item_subscription, parent, false);
        // The paid line follows sPaypalId: an empty id gives the unpaid text, otherwise the paid
        // text with sDatePayment filled into the string resource.
        Subscription subscription = getItem(position);

        ((TextView) view.findViewById(R.id.tv_date)).setText(subscription.sDate + "  " + subscription.sLabel);
        ((TextView) view.findViewById(R.id.tv_amount)).setText(UtilsApp.formatPrice(subscription.fAmount, Session._sDefaultCurrency));
        ((TextView) view.findViewById(R.id.tv_paid)).setText(subscription.sPaypalId.isEmpty() ? context.getString(R.string.subscription_unpaid) : context.getString(R.string.subscription_paid, subscription.sDatePayment));
        return view;
    }
}
