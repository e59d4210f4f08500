/*
 * Prints the home screen's title, every category in the list adapter, the search field's hint and
 * the three button labels. It does so after startApp has waited for the settings and categories to
 * load.
 */
package com.calmenia.mbc;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calmenia.mbc.gui.MainActivity;

import org.junit.Test;

/**
 * The README's start: the shop server stand-in, then the app launched as Android launches it, in
 * Robolectric; prints what the home screen shows. Run: mvn -q test -Dtest=HomeScreenExample
 */
public class HomeScreenExample extends ShopTestCase {

    @Test
    public void start() throws Exception {
        MainActivity home = startApp();

        System.out.println("== " + home.getTitle());
        ListAdapter categories = ((ListView) home.findViewById(R.id.lv_categories)).getAdapter();
        // Relies on startApp's wait: the adapter already holds the categories the server sent.
        for (int i = 0; i < categories.getCount(); i++) System.out.println("category: " + categories.getItem(i));
        System.out.println("search field: " + ((EditText) home.findViewById(R.id.et_search)).getHint());
        for (int id : new int[] {R.id.btn_search, R.id.btn_favorites, R.id.btn_bills}) {
            System.out.println("button: " + ((Button) home.findViewById(id)).getText());
        }
    }
}
