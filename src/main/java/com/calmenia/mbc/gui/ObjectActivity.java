/*
 * Shows the article held in Session._object, so the caller sets that field before starting this
 * screen and passes the list's title in the intent extra. Name, price and reference are coloured
 * to suit the background taken from the shop settings.
 */
package com.calmenia.mbc.gui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.calmenia.mbc.R;
import com.calmenia.mbc.utils.UtilsApp;

/**
 * The article in Session._object: name, price in the shop's currency and reference, under the title of
 * the list it was opened from.
 */
public class ObjectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_object);
        setTitle(getIntent().getStringExtra("EXTRA_MGG_EXTRA_OBJECT_LIST_TITLE"));

        // si je veux afficher la flèche "Up" dans la barre d'actions
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setElevation(2.0f);
        }

        UtilsApp.updateBackground(findViewById(R.id.constraint_layout_main));

        TextView tv_name = findViewById(R.id.tv_name);
        // Session._object is read here with no null check, so it must be set before this screen
        // starts.
        tv_name.setText(Session._object.sName);
        tv_name.setTextColor(UtilsApp.getTextColor());

        TextView tv_price = findViewById(R.id.tv_price);
        tv_price.setText(UtilsApp.formatPrice(Session._object.sPrice, Session._sDefaultCurrency));
        tv_price.setTextColor(UtilsApp.getTextColor());

        TextView tv_reference = findViewById(R.id.tv_reference);
        // The reference is filled into a string resource, the same one the list rows use.
        tv_reference.setText(getString(R.string.object_reference, Session._object.id));
        tv_reference.setTextColor(UtilsApp.getTextColor());
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen and returns to whichever screen opened it, not to a fixed parent.
        finish();
        return true;
    }
}
