/*
 * Shows the user's favorite objects as a grid or a list, lets the user re-sort them, and opens an
 * object when it is tapped. The shared ListFavorite task loads the items into
 * Session._objectsByCategory and reports back through onListFavoriteDone. That callback sorts the
 * list by the last chosen order, which also hands it to both adapters, then calls updateView.
 * updateView swaps the progress bar for the grid or list according to Session's layout flag.
 * Sorting reorders the shared Session list in place and gives it to both adapters, so switching
 * layout needs no reload.
 */
package com.calmenia.mbc.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.calmenia.mbc.R;
import com.calmenia.mbc.adapters.ObjectsByCategoryAdapter;
import com.calmenia.mbc.adapters.ObjectsByCategoryListAdapter;
import com.calmenia.mbc.task.listFavorite.ListFavorite;
import com.calmenia.mbc.utils.UtilsApp;

import java.text.Collator;
import java.util.Collections;
import java.util.Objects;

public class FavoriteActivity extends AppCompatActivity implements ListFavorite.ListFavoriteObservable, AdapterView.OnItemClickListener {

    /**
     * Stays null until onCreateOptionsMenu runs; updateMenuVisibility skips its work while it is
     * null, because updateView can run before the menu exists.
     */
    private Menu myMenu = null;

    private ProgressBar progress_bar = null;
    private GridView gv_objects = null;
    private ListView lv_objects = null;

    private ObjectsByCategoryAdapter adapterGrid = null;
    private ObjectsByCategoryListAdapter adapterList = null;

    /**
     * Becomes true once the task has reported back, and is saved in the bundle so a recreated
     * activity does not start another load from onCreate.
     */
    private boolean bIsFavoriteDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        setTitle(getString(R.string.favorite_object));

        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setElevation(2.0f);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        UtilsApp.updateBackground(findViewById(R.id.constraint_layout_main));

        bIsFavoriteDone = false;
        if (savedInstanceState != null) bIsFavoriteDone = savedInstanceState.getBoolean("bIsFavoriteDone");

        progress_bar = findViewById(R.id.progress_bar);
        // Both adapters start empty: the only place they receive items is sortObjects.
        adapterGrid = new ObjectsByCategoryAdapter(this);
        adapterList = new ObjectsByCategoryListAdapter(this);

        // Get our GridView and update the adapter
        gv_objects = findViewById(R.id.gv_objects);
        gv_objects.setAdapter(adapterGrid);
        gv_objects.setOnItemClickListener(this);

        // Get our ListView and update the adapter
        lv_objects = findViewById(R.id.lv_objects);
        lv_objects.setAdapter(adapterList);
        lv_objects.setOnItemClickListener(this);

        // If a load is already running, this instance only registers as its observer. If none is
        // running and none has finished, a load is started and then observed. After a finished
        // load nothing happens here, though onResume follows and may start another.
        if (ListFavorite.getInstance().isInProgress()) {
            ListFavorite.getInstance().setObserver(this);
        } else if (!bIsFavoriteDone) {
            ListFavorite.getInstance().startTask();
            ListFavorite.getInstance().setObserver(this);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume with no load running starts a new one, so the favorites are reloaded after
        // the user returns from another screen.
        if (!ListFavorite.getInstance().isInProgress()) {
            ListFavorite.getInstance().startTask();
            ListFavorite.getInstance().setObserver(this);
        }
        updateView();
    }

    private void updateView() {
        updateMenuVisibility();
        // The observer is set again on every refresh while the load runs, so the callback reaches
        // this instance rather than an earlier one.
        if (ListFavorite.getInstance().isInProgress()) {
            ListFavorite.getInstance().setObserver(this);
            progress_bar.setVisibility(View.VISIBLE);
            gv_objects.setVisibility(View.GONE);
            lv_objects.setVisibility(View.GONE);
        }
        else {
            progress_bar.setVisibility(View.GONE);
            // A true flag means grid layout, false means list; exactly one of the two views is
            // visible once loading is over.
            if (Session.getCategoryAsGridOrList()) {
                gv_objects.setVisibility(View.VISIBLE);
                lv_objects.setVisibility(View.GONE);
            } else {
                gv_objects.setVisibility(View.GONE);
                lv_objects.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar
        getMenuInflater().inflate(R.menu.objects_by_category_actions, menu);
        myMenu = menu;

        // The menu can be created after the layout flag was set, so its items are synced here too.
        updateMenuVisibility();

        return super.onCreateOptionsMenu(menu);
    }

    private void updateMenuVisibility() {
        if (myMenu != null) {
            MenuItem menu_grid = myMenu.findItem(R.id.menu_grid);
            MenuItem menu_list = myMenu.findItem(R.id.menu_list);
            // Only the option for the layout not currently shown stays visible, e.g. in grid mode
            // the menu offers "list" and hides "grid".
            if (Session.getCategoryAsGridOrList()) {
                menu_list.setVisible(true);
                menu_grid.setVisible(false);
            } else {
                menu_list.setVisible(false);
                menu_grid.setVisible(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The codes passed to sortObjects are the ones listed above that method: 0 name asc, 1
        // name desc, 2 price asc, 3 price desc, 4 reference.
        if (id == R.id.menu_sort_by_name_asc) {
            sortObjects(0);
        } else if (id == R.id.menu_sort_by_name_desc) {
            sortObjects(1);
        } else if (id == R.id.menu_sort_by_price_asc) {
            sortObjects(2);
        } else if (id == R.id.menu_sort_by_price_desc) {
            sortObjects(3);
        } else if (id == R.id.menu_sort_by_reference) {
            sortObjects(4);
        } else if (id == R.id.menu_grid) {
            Session.setCategoryAsGridOrList(true);
            updateView();
        } else if (id == R.id.menu_list) {
            Session.setCategoryAsGridOrList(false);
            updateView();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ObjectActivity.class);
        intent.putExtra("EXTRA_MGG_EXTRA_OBJECT_LIST_TITLE", getString(R.string.favorite_object));
        // The clicked position is used directly as an index into the shared list, whose order the
        // views show because both adapters were last given that list after sorting; ObjectActivity
        // reads the chosen item from Session._object.
        Session._object = Session._objectsByCategory.get(position);
        startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the done flag is kept; the items themselves live in Session.
        outState.putBoolean("bIsFavoriteDone", bIsFavoriteDone);
    }

    // 0: name asc, 1: name desc, 2: price asc, 3: price desc, 4: reference
    private void sortObjects(int sortOrder) {
        // On an empty list nothing changes: the sort order is not stored, the subtitle is not set
        // and the adapters are not updated.
        if (Session._objectsByCategory.size() > 0) {
            try {
                // Stored before sorting so that onListFavoriteDone reapplies the same order after
                // the next load.
                Session._nObjectsSortOrder = sortOrder;
                // Count text for the subtitle, chosen by plural rules, e.g. a size of 3 gives the
                // plural form with 3 filled in.
                String strItems = getResources().getQuantityString(R.plurals.nb_article, Session._objectsByCategory.size(), Session._objectsByCategory.size());

                if (sortOrder == 0) {
                    Collator instance = Collator.getInstance();
                    // PRIMARY strength ignores case and accents, so "École" and "ecole" compare
                    // equal.
                    instance.setStrength(Collator.PRIMARY);
                    ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
                    actionBar.setSubtitle(getString(R.string.sort_name_asc_subtitle, strItems));
                    Collections.sort(Session._objectsByCategory, (a, b) -> instance.compare(a.sName, b.sName));
                    adapterGrid.setItems(Session._objectsByCategory);
                    adapterGrid.notifyDataSetChanged();
                    adapterList.setItems(Session._objectsByCategory);
                    adapterList.notifyDataSetChanged();
                } else if (sortOrder == 1) {
                    Collator instance = Collator.getInstance();
                    instance.setStrength(Collator.PRIMARY);
                    ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
                    actionBar.setSubtitle(getString(R.string.sort_name_desc_subtitle, strItems));
                    // Same collator as the ascending case, with the operands swapped to reverse
                    // the order.
                    Collections.sort(Session._objectsByCategory, (a, b) -> instance.compare(b.sName, a.sName));
                    adapterGrid.setItems(Session._objectsByCategory);
                    adapterGrid.notifyDataSetChanged();
                    adapterList.setItems(Session._objectsByCategory);
                    adapterList.notifyDataSetChanged();
                } else if (sortOrder == 2) {
                    ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
                    actionBar.setSubtitle(getString(R.string.sort_price_asc_subtitle, strItems));
                    // Prices may use a comma as the decimal separator, and an empty price counts as 0.
                    // They are scaled by 10000
                    // before the int cast so that small differences are not truncated to 0: a gap
                    // of 0.05 gives 500 instead of 0.
                    Collections.sort(Session._objectsByCategory, (a, b) -> (int) (Double.parseDouble(a.sPrice.replace(",", ".").replaceAll("^$", "0")) * 10000 - Double.parseDouble(b.sPrice.replace(",", ".").replaceAll("^$", "0")) * 10000));
                    adapterGrid.setItems(Session._objectsByCategory);
                    adapterGrid.notifyDataSetChanged();
                    adapterList.setItems(Session._objectsByCategory);
                    adapterList.notifyDataSetChanged();
                } else if (sortOrder == 3) {
                    ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
                    actionBar.setSubtitle(getString(R.string.sort_price_desc_subtitle, strItems));
                    // Same comparison as the ascending price sort, with a and b swapped.
                    Collections.sort(Session._objectsByCategory, (a, b) -> (int) (Double.parseDouble(b.sPrice.replace(",", ".").replaceAll("^$", "0")) * 10000 - Double.parseDouble(a.sPrice.replace(",", ".").replaceAll("^$", "0")) * 10000));
                    adapterGrid.setItems(Session._objectsByCategory);
                    adapterGrid.notifyDataSetChanged();
                    adapterList.setItems(Session._objectsByCategory);
                    adapterList.notifyDataSetChanged();
                } else if (sortOrder == 4) {
                    ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
                    actionBar.setSubtitle(getString(R.string.sort_reference_subtitle, strItems));
                    // Ids are compared as integers, so "9" sorts before "10", unlike string order.
                    Collections.sort(Session._objectsByCategory, (a, b) -> (Integer.parseInt(a.id) - Integer.parseInt(b.id)));
                    adapterGrid.setItems(Session._objectsByCategory);
                    adapterGrid.notifyDataSetChanged();
                    adapterList.setItems(Session._objectsByCategory);
                    adapterList.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onListFavoriteDone(boolean bSuccess) {
        // Set whether or not the load succeeded, so a recreated activity does not start another
        // load from onCreate.
        bIsFavoriteDone = true;

        if (bSuccess) {
            // An empty result closes the screen; the sort call below then does nothing, because
            // the list is empty.
            if (Session._objectsByCategory.size() == 0) finish();
            // Sort Objects
            sortObjects(Session._nObjectsSortOrder);
        }
        // Update View
        updateView();
    }
}
