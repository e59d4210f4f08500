package com.calmenia.mbc.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.calmenia.mbc.R;
import com.calmenia.mbc.adapters.ObjectsByCategoryAdapter;
import com.calmenia.mbc.adapters.ObjectsByCategoryListAdapter;
import com.calmenia.mbc.utils.UtilsApp;

import java.text.Collator;
import java.util.Collections;
import java.util.Objects;

/**
 * Screen listing the articles of one category as a grid or a list. Both views share the list held
 * in Session._objectsByCategory, so a click position indexes straight into that list.
 */
public class ObjectsByCategoryActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {


    private String sTitle;
    private GridView gv_objects;
    private ListView lv_objects;
    private Menu myMenu;

    private ObjectsByCategoryAdapter adapterGrid;
    private ObjectsByCategoryListAdapter adapterList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_objects_by_category);

        // Récupérer le titre
        Intent intent = getIntent();
        // The title is passed on unchanged to ObjectActivity when an article is opened.
        sTitle = intent.getStringExtra("EXTRA_MGG_TITLE");
        setTitle(sTitle);

        try {
            // si je veux afficher la flèche "Up" dans la barre d'actions
            ActionBar actionBar = getSupportActionBar();
            // getSupportActionBar() returns null when the theme has no action bar, so the Up arrow
            // is only set up when one exists.
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setElevation(2.0f);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The root view with this id must be a ConstraintLayout.
        UtilsApp.updateBackground(findViewById(R.id.constraint_layout_main));

        // Définir les adapters
        adapterGrid = new ObjectsByCategoryAdapter(this);
        adapterList = new ObjectsByCategoryListAdapter(this);

        // Récupérer la Grid
        gv_objects = findViewById(R.id.gv_objects);
        // Both adapters are attached at creation, so switching between grid and list only changes
        // visibility and never rebuilds data.
        gv_objects.setAdapter(adapterGrid);
        gv_objects.setOnItemClickListener(this);

        // Récupérer la List
        lv_objects = findViewById(R.id.lv_objects);
        lv_objects.setAdapter(adapterList);
        lv_objects.setOnItemClickListener(this);

        // Initialiser le tri et les vues
        sortObjects(Session._nObjectsSortOrder);
    }


    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


    /**
     * The grid or list choice is shared through Session and can be changed on another screen, so
     * it is read again on every resume.
     */
    @Override
    public void onResume() {
        // Mettre à jour l'affichage
        updateView();

        super.onResume();
    }


    /***************************************************************************
     * Afficher les articles :
     * - Mettre à jour les menus
     * - Afficher la Gridview ou la ListView
     ***************************************************************************/
    private void updateView() {

        // Mettre à jour les menus
        updateMenuVisibility();

        // True means grid. Exactly one of the two views is visible.
        if (Session.getCategoryAsGridOrList()) {
            gv_objects.setVisibility(View.VISIBLE);
            lv_objects.setVisibility(View.GONE);
        } else {
            gv_objects.setVisibility(View.GONE);
            lv_objects.setVisibility(View.VISIBLE);
        }
    }


    /***************************************************************************
     * Gérer la barre d'action : trier les articles, passer en "grid" ou en "list"
     ***************************************************************************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.objects_by_category_actions, menu);

        // Kept so that updateMenuVisibility can reach the items later. It stays null until the
        // menu is created, and that method does nothing until then.
        myMenu = menu;

        // Mettre à jour les menus
        updateMenuVisibility();

        return super.onCreateOptionsMenu(menu);
    }


    private void updateMenuVisibility() {

        if (myMenu != null) {
            MenuItem mnu_grid = myMenu.findItem(R.id.menu_grid);
            MenuItem mnu_list = myMenu.findItem(R.id.menu_list);

            // Only the item that switches to the other mode is shown. In grid mode the list item
            // is visible.
            if (Session.getCategoryAsGridOrList()) {
                mnu_list.setVisible(true);
                mnu_grid.setVisible(false);
            } else {
                mnu_list.setVisible(false);
                mnu_grid.setVisible(true);
            }
        }
    }


    /***************************************************************************
     * Gérer le click sur une pièce : afficher la fiche de la pièce
     ***************************************************************************/
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        Intent intent = new Intent(this, ObjectActivity.class);

        // Passer le nom de la catégorie
        intent.putExtra("EXTRA_MGG_EXTRA_OBJECT_LIST_TITLE", sTitle);

        // Passer l'objet sélectionné
        Session._object = Session._objectsByCategory.get(position);

        startActivity(intent);
    }


    /***************************************************************************
     * Gérer les actions de la barre d'action : trier les articles, passer en "grid" ou en "list"
     ***************************************************************************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Trier croissant sur le nom de l'article
        if (id == R.id.menu_sort_by_name_asc) {
            sortObjects(0);

            // Trier décroissant sur le nom de l'article
        } else if (id == R.id.menu_sort_by_name_desc) {
            sortObjects(1);

            // Trier croissant sur le prix de l'article
        } else if (id == R.id.menu_sort_by_price_asc) {
            sortObjects(2);

            // Trier décroissant sur le prix de l'article
        } else if (id == R.id.menu_sort_by_price_desc) {
            sortObjects(3);

            // Trier sur la référence de l'article
        } else if (id == R.id.menu_sort_by_reference) {
            sortObjects(4);

            // Afficher les articles dans une grille
        } else if (id == R.id.menu_grid) {
            Session.setCategoryAsGridOrList(true);

            // Mettre à jour la vue
            updateView();

            // Afficher les articles dans une liste
        } else if (id == R.id.menu_list) {
            Session.setCategoryAsGridOrList(false);

            // Mettre à jour la vue
            updateView();
        }

        // The superclass result is returned even for handled items. Up navigation is handled in
        // onSupportNavigateUp.
        return super.onOptionsItemSelected(item);
    }


    /***************************************************************************
     * Trier les articles et mettre à jour l'affichage
     ***************************************************************************/
    private void sortObjects(int nSortOrder) {

        // An empty list leaves the stored sort order, the subtitle and the adapters untouched.
        if (Session._objectsByCategory.size() > 0) {
            // Any failure here, including a missing action bar or an unparsable price or id, is
            // only logged. The sort is then abandoned and the adapters are not refreshed.
            try {

                // Enregistrer le type de tri
                Session._nObjectsSortOrder = nSortOrder;

                // Nombre d'articles
                String sQtity = getResources().getQuantityString(R.plurals.nb_article, Session._objectsByCategory.size(), Session._objectsByCategory.size());

                // Trier croissant sur le nom de l'article
                if (nSortOrder == 0) {
                    // PRIMARY strength ignores case and accent differences, so "eau" and "Éau"
                    // compare equal and keep their relative order.
                    final Collator collator = Collator.getInstance();
                    collator.setStrength(Collator.PRIMARY);
                    ActionBar actionBar = getSupportActionBar();
                    // Throws when there is no action bar. The catch below then skips the sort.
                    Objects.requireNonNull(actionBar);
                    actionBar.setSubtitle(getString(R.string.sort_name_asc_subtitle, sQtity));
                    // Sorts the shared Session list in place, so every screen that reads it sees
                    // the new order.
                    Collections.sort(Session._objectsByCategory, (OLHS, ORHS) -> collator.compare(OLHS.sName, ORHS.sName));

                    // Mettre à jour l'affichage
                    adapterGrid.setItems(Session._objectsByCategory);
                    // Both adapters are refreshed, so the hidden view is already in order when the
                    // user switches to it.
                    adapterGrid.notifyDataSetChanged();
                    adapterList.setItems(Session._objectsByCategory);
                    adapterList.notifyDataSetChanged();

                    // Trier décroissant sur le nom de l'article
                } else if (nSortOrder == 1) {
                    final Collator collator = Collator.getInstance();
                    collator.setStrength(Collator.PRIMARY);
                    ActionBar actionBar = getSupportActionBar();
                    Objects.requireNonNull(actionBar);
                    actionBar.setSubtitle(getString(R.string.sort_name_desc_subtitle, sQtity));
                    // The arguments are swapped to give descending order.
                    Collections.sort(Session._objectsByCategory, (OLHS, ORHS) -> collator.compare(ORHS.sName, OLHS.sName));

                    // Mettre à jour l'affichage
                    adapterGrid.setItems(Session._objectsByCategory);
                    adapterGrid.notifyDataSetChanged();
                    adapterList.setItems(Session._objectsByCategory);
                    adapterList.notifyDataSetChanged();

                    // Trier croissant sur le prix de l'article
                } else if (nSortOrder == 2) {
                    ActionBar actionBar = getSupportActionBar();
                    Objects.requireNonNull(actionBar);
                    actionBar.setSubtitle(getString(R.string.sort_price_asc_subtitle, sQtity));
                    // Commas become dots because Double.parseDouble only accepts a dot, and an empty
                    // price counts as 0. The prices
                    // are scaled by 10000 before the int cast so that small gaps are not truncated
                    // to zero: a gap of 0.25 becomes 2500.
                    Collections.sort(Session._objectsByCategory, (OLHS, ORHS) -> (int) ((Double.parseDouble(OLHS.sPrice.replace(",", ".").replaceAll("^$", "0")) * 10000) - (Double.parseDouble(ORHS.sPrice.replace(",", ".").replaceAll("^$", "0")) * 10000)));

                    // Mettre à jour l'affichage
                    adapterGrid.setItems(Session._objectsByCategory);
                    adapterGrid.notifyDataSetChanged();
                    adapterList.setItems(Session._objectsByCategory);
                    adapterList.notifyDataSetChanged();

                    // Trier décroissant sur le prix de l'article
                } else if (nSortOrder == 3) {
                    ActionBar actionBar = getSupportActionBar();
                    Objects.requireNonNull(actionBar);
                    actionBar.setSubtitle(getString(R.string.sort_price_desc_subtitle, sQtity));
                    Collections.sort(Session._objectsByCategory, (OLHS, ORHS) -> (int) ((Double.parseDouble(ORHS.sPrice.replace(",", ".").replaceAll("^$", "0")) * 10000) - (Double.parseDouble(OLHS.sPrice.replace(",", ".").replaceAll("^$", "0")) * 10000)));

                    // Mettre à jour l'affichage
                    adapterGrid.setItems(Session._objectsByCategory);
                    adapterGrid.notifyDataSetChanged();
                    adapterList.setItems(Session._objectsByCategory);
                    adapterList.notifyDataSetChanged();

                    // Trier sur la référence de l'article
                } else if (nSortOrder == 4) {
                    ActionBar actionBar = getSupportActionBar();
                    Objects.requireNonNull(actionBar);
                    actionBar.setSubtitle(getString(R.string.sort_reference_subtitle, sQtity));
                    // Ids are compared as numbers, so "9" comes before "10".
                    Collections.sort(Session._objectsByCategory, (OLHS, ORHS) -> Integer.parseInt(OLHS.id) - Integer.parseInt(ORHS.id));

                    // Mettre à jour l'affichage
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
}
