/*
 * Robolectric tests of the app's start: loading settings and categories from the shop server,
 * loads that fail and end with the error toast, and opening a category's articles. The tests use
 * startApp, server and the other helpers inherited from ShopTestCase, and check Session's static
 * fields, which the load fills in.
 */
package com.calmenia.mbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.calmenia.mbc.gui.MainActivity;
import com.calmenia.mbc.gui.ObjectsByCategoryActivity;
import com.calmenia.mbc.gui.Session;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends ShopTestCase {

    @Test
    public void startLoadsSettingsAndShowsCategories() throws Exception {
        // Set to 3 before the start so that the check below shows the loaded default_sort_order
        // putting 0 in its place.
        Session._nObjectsSortOrder = 3;
        MainActivity home = startApp();

        ListView categories = home.findViewById(R.id.lv_categories);
        assertEquals(2, categories.getAdapter().getCount());
        assertEquals("Pâtisseries", categories.getAdapter().getItem(0));
        assertEquals("Boissons", categories.getAdapter().getItem(1));

        assertEquals("€", Session._sDefaultCurrency);
        assertEquals("MONTHLY", Session._sSubscriptionType);
        assertEquals("sandbox-client-id", Session._sSubscriptionPaypalId);
        assertEquals(2.5, Session._fPickUpPrice, 0);
        assertEquals(0, Session._nObjectsSortOrder);
        assertEquals(ContextCompat.getColor(home, R.color.background_2),
                ((ColorDrawable) home.findViewById(R.id.constraint_layout_main).getBackground()).getColor());
    }

    @Test
    public void unreachableServerEndsTheLoadWithAMessage() throws Exception {
        // With the server stopped every request fails, so the load ends with the error toast and
        // an empty category list.
        server.stop();
        MainActivity home = startApp();

        assertEquals(home.getString(R.string.error_loading), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) home.findViewById(R.id.lv_categories)).getAdapter().getCount());
        server.start(shop.ShopServer.PORT);
    }

    @Test
    public void unreadableNumberInTheSettingsEndsTheLoadWithAMessage() throws Exception {
        // Each entry is a param record written as name|value, and the second argument is that
        // record cut just after the bar: pick_up_price|2.5 gives pick_up_price| with an empty
        // value, which cannot be read as a number.
        for (String param : new String[] {"pick_up_price|2.5", "default_sort_order|0"}) {
            restartServerWith(param, param.substring(0, param.indexOf('|') + 1));
            MainActivity home = startApp();

            assertEquals(home.getString(R.string.error_loading), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void categoryClickOpensItsArticles() throws Exception {
        MainActivity home = startApp();
        ListView categories = home.findViewById(R.id.lv_categories);
        // Position 1 is Boissons, the second category in the loaded list.
        categories.performItemClick(null, 1, 1);

        ObjectsByCategoryActivity screen = started(home, ObjectsByCategoryActivity.class);
        assertEquals("Boissons", screen.getTitle().toString());
        assertEquals(2, Session._objectsByCategory.size());
        assertTrue(Session._objectsByCategory.stream().anyMatch(o -> o.sName.equals("Thé vert")));
    }
}
