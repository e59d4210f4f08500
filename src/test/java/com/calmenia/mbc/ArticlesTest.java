/*
 * Robolectric tests of the article screens against the local shop server: search, favourites, the
 * category sort menu, the grid or list choice, and opening one article. Each test drives the real
 * screens by clicking views and builds the screen a click opened with started(). It then waits on
 * the task singletons' isInProgress before reading Session._objectsByCategory, which the tasks
 * fill. Session._nObjectsSortOrder is set before a screen opens where the expected order depends
 * on it.
 */
package com.calmenia.mbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmenia.mbc.gui.FavoriteActivity;
import com.calmenia.mbc.gui.MainActivity;
import com.calmenia.mbc.gui.ObjectActivity;
import com.calmenia.mbc.gui.ObjectsByCategoryActivity;
import com.calmenia.mbc.gui.SearchActivity;
import com.calmenia.mbc.gui.Session;
import com.calmenia.mbc.task.listFavorite.ListFavorite;
import com.calmenia.mbc.task.searchObject.SearchObject;

import java.net.ServerSocket;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import shop.ShopServer;

public class ArticlesTest extends ShopTestCase {

    /**
     * Article names in the shared list's current order, which is what every ordering assertion
     * compares.
     */
    private static List<String> names() {
        return Session._objectsByCategory.stream().map(o -> o.sName).collect(Collectors.toList());
    }

    private static SearchActivity search(String word) throws Exception {
        return search(startApp(), word);
    }

    /**
     * The word is typed and the button clicked, then the started SearchActivity is built. The wait
     * then runs the main looper until the search task is FINISHED, so its articles have been
     * published before the caller asserts.
     */
    private static SearchActivity search(MainActivity home, String word) throws Exception {
        ((EditText) home.findViewById(R.id.et_search)).setText(word);
        home.findViewById(R.id.btn_search).performClick();
        SearchActivity screen = started(home, SearchActivity.class);
        waitFor(() -> !SearchObject.getInstance().isInProgress());
        return screen;
    }

    /**
     * Clicks position 0 of the category list, so the assertions that use this helper depend on the
     * first category in the server's data.
     */
    private static ObjectsByCategoryActivity firstCategory() throws Exception {
        MainActivity home = startApp();
        ((ListView) home.findViewById(R.id.lv_categories)).performItemClick(null, 0, 0);
        return started(home, ObjectsByCategoryActivity.class);
    }

    private static String subtitle(Activity screen) {
        return ((ObjectsByCategoryActivity) screen).getSupportActionBar().getSubtitle().toString();
    }

    @Test
    public void searchGivesTheMatchingArticlesInTheKeptOrder() throws Exception {
        Session._nObjectsSortOrder = 0;
        // The upper-case "CAFÉ" is expected to match "Café" and "Éclair au café", so the match
        // ignores case, accented letter included.
        SearchActivity screen = search("CAFÉ");

        assertEquals("Search: CAFÉ", screen.getTitle().toString());
        assertEquals(List.of("Café", "Éclair au café"), names());
        assertEquals(2, ((GridView) screen.findViewById(R.id.gv_objects)).getAdapter().getCount());
        // A GONE progress bar shows that the screen saw the task end.
        assertEquals(View.GONE, screen.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void newSearchWhileTheLastOneRunsSearchesTheNewWord() throws Exception {
        Session._nObjectsSortOrder = 0;
        MainActivity home = startApp();
        // Stopping the real server frees the port for the silent socket below.
        server.stop();
        try (ServerSocket silent = new ServerSocket(ShopServer.PORT)) {        // takes the first search and never answers
            ((EditText) home.findViewById(R.id.et_search)).setText("Baba");
            home.findViewById(R.id.btn_search).performClick();
            // Finishing the screen leaves the hanging search task behind; the socket closes when
            // the try block ends.
            started(home, SearchActivity.class).finish();
        }
        server.start(ShopServer.PORT);
        // The second search replaces the first in SearchObject; the assertions show that the stale
        // "Baba" task does not override the "CAFÉ" results.
        SearchActivity screen = search(home, "CAFÉ");

        assertEquals("Search: CAFÉ", screen.getTitle().toString());
        assertEquals(List.of("Café", "Éclair au café"), names());
    }

    @Test
    public void searchWithNoMatchShowsNone() throws Exception {
        SearchActivity screen = search("zzz");

        // A word with no match leaves an empty list, not null.
        assertTrue(names().isEmpty());
        assertEquals(0, ((GridView) screen.findViewById(R.id.gv_objects)).getAdapter().getCount());
    }

    @Test
    public void favouritesAreListedAndTheScreenClosesWithoutAny() throws Exception {
        Session._nObjectsSortOrder = 4;
        MainActivity home = startApp();
        home.findViewById(R.id.btn_favorites).performClick();
        FavoriteActivity screen = started(home, FavoriteActivity.class);
        waitFor(() -> !ListFavorite.getInstance().isInProgress());
        assertEquals(List.of("Baba au rhum", "Éclair au café", "Thé vert"), names());
        assertFalse(screen.isFinishing());

        // Removing every "|fav" from the data file leaves the server with no favourites, so the
        // second visit finds none.
        restartServerWith("|fav", "");
        home.findViewById(R.id.btn_favorites).performClick();
        FavoriteActivity empty = started(home, FavoriteActivity.class);
        waitFor(() -> !ListFavorite.getInstance().isInProgress());
        // An empty favourite list makes the favourites screen finish itself.
        assertTrue(empty.isFinishing());
    }

    @Test
    public void categorySortsByPriceNameAndReference() throws Exception {
        ObjectsByCategoryActivity screen = firstCategory();

        shadowOf(screen).clickMenuItem(R.id.menu_sort_by_price_asc);
        assertEquals(List.of("Éclair au café", "Financier", "Baba au rhum", "Chou à la crème", "tarte aux fraises"), names());
        // The subtitle gives both the article count and the order chosen.
        assertEquals("5 articles by price, lowest first", subtitle(screen));

        // 4.505 and 4,50 differ by 0.005 only
        shadowOf(screen).clickMenuItem(R.id.menu_sort_by_price_desc);
        // This is exactly the reverse of the ascending list, so the two close prices noted above
        // keep their places in both directions.
        assertEquals(List.of("tarte aux fraises", "Chou à la crème", "Baba au rhum", "Financier", "Éclair au café"), names());

        shadowOf(screen).clickMenuItem(R.id.menu_sort_by_name_asc);
        // Lower-case "tarte" comes last and "Éclair" falls between C and F; plain String.compareTo
        // would put "Éclair" after "tarte", so the name sort does not use it.
        assertEquals(List.of("Baba au rhum", "Chou à la crème", "Éclair au café", "Financier", "tarte aux fraises"), names());

        shadowOf(screen).clickMenuItem(R.id.menu_sort_by_reference);
        // References compare as numbers: "9" comes before "10", which text order would reverse.
        assertEquals(List.of("3", "9", "10", "12", "14"), Session._objectsByCategory.stream().map(o -> o.id).collect(Collectors.toList()));
        // The reference sort is stored in the session as order 4.
        assertEquals(4, Session._nObjectsSortOrder);
    }

    @Test
    public void gridOrListChoiceIsKeptForTheNextScreen() throws Exception {
        // Grid is chosen up front, so the menu offers only the switch to list.
        Session.setCategoryAsGridOrList(true);
        ObjectsByCategoryActivity screen = firstCategory();
        Menu menu = shadowOf(screen).getOptionsMenu();
        assertFalse(menu.findItem(R.id.menu_grid).isVisible());
        assertTrue(menu.findItem(R.id.menu_list).isVisible());

        shadowOf(screen).clickMenuItem(R.id.menu_list);
        assertTrue(menu.findItem(R.id.menu_grid).isVisible());
        assertFalse(menu.findItem(R.id.menu_list).isVisible());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lv_objects).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.gv_objects).getVisibility());

        // A later search screen opens in list mode, so the choice is kept in Session and not on
        // the category screen.
        SearchActivity next = search("Baba");
        assertEquals(View.VISIBLE, next.findViewById(R.id.lv_objects).getVisibility());
        assertEquals(View.GONE, next.findViewById(R.id.gv_objects).getVisibility());
    }

    @Test
    public void articleClickOpensTheArticle() throws Exception {
        ObjectsByCategoryActivity screen = firstCategory();
        shadowOf(screen).clickMenuItem(R.id.menu_sort_by_reference);
        GridView grid = screen.findViewById(R.id.gv_objects);
        // After the reference sort, position 1 is id 9, the "Éclair au café" checked below.
        grid.performItemClick(null, 1, 1);

        ObjectActivity article = started(screen, ObjectActivity.class);
        // The article screen's title is its category's name.
        assertEquals("Pâtisseries", article.getTitle().toString());
        assertEquals("Éclair au café", ((TextView) article.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("4.50 €", ((TextView) article.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("Ref. 9", ((TextView) article.findViewById(R.id.tv_reference)).getText().toString());
    }
}
