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
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.calmenia.mbc.R;
import com.calmenia.mbc.adapters.ObjectsByCategoryAdapter;
import com.calmenia.mbc.adapters.ObjectsByCategoryListAdapter;
import com.calmenia.mbc.task.searchObject.SearchObject;
import com.calmenia.mbc.utils.UtilsApp;

import java.text.Collator;
import java.util.Collections;
import java.util.Objects;

/**
 * Shows the results of a search in a grid or a list. The search runs in the SearchObject
 * singleton, which outlives this activity and reports back through onSearchObjectDone.
 */
public class SearchActivity extends AppCompatActivity implements SearchObject.SearchObjectObservable, AdapterView.OnItemClickListener {

    private ProgressBar progress_bar;
    private GridView gv_objects;
    private ListView lv_objects;
    private Menu myMenu;

    private ObjectsByCategoryAdapter adapterGrid;
    private ObjectsByCategoryListAdapter adapterList;

    private String sSearchWord;
    private boolean bIsSearchDone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Récupérer le mot recherché
        Intent intent = getIntent();
        // The search word appears in the title and is passed to the task only when a new search is
        // started.
        sSearchWord = intent.getStringExtra("EXTRA_MGG_SEARCH_WORD");

        setTitle(getString(R.string.function_search_title, sSearchWord));

        try {
            // si je veux afficher la flèche "Up" dans la barre d'actions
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

        // Initialiser le témoin de déroulement de la recherche
        bIsSearchDone = false;

        // Traitements lors d'une recréation de l'activité
        if (savedInstanceState != null) {

            // On récupère l'état de la dernière recherche
            bIsSearchDone = savedInstanceState.getBoolean("bIsSearchDone", false);
        }

        // La barre de progression
        progress_bar = findViewById(R.id.progress_bar);

        // Récupérer la grille
        gv_objects = findViewById(R.id.gv_objects);

        // Définir les adapters
        adapterGrid = new ObjectsByCategoryAdapter(this);
        adapterList = new ObjectsByCategoryListAdapter(this);

        // Afficher la grille
        gv_objects.setAdapter(adapterGrid);
        gv_objects.setOnItemClickListener(this);

        // Définir la liste qui s'affichera à la place de la grille
        lv_objects = findViewById(R.id.lv_objects);
        lv_objects.setAdapter(adapterList);
        lv_objects.setOnItemClickListener(this);

        // Three cases. If this screen is recreated while its search runs, only the callback is
        // redirected to this instance. If no search has run yet, one is started. If a search is
        // already done, nothing is started and onResume shows the results already in Session.
        if (savedInstanceState != null && SearchObject.getInstance().isInProgress()) {

            // Informer qu'il y aura quelque chose à faire en fin de tache asynchrone
            SearchObject.getInstance().setObserver(this);
        } else if (!bIsSearchDone) {

            // Lancer la requête dans une tâche asynchrone
            SearchObject.getInstance().startTask(sSearchWord);

            // Demander un callback en fin de tâche
            SearchObject.getInstance().setObserver(this);
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


    /**
     * Results live in Session._objectsByCategory and may have been filled while this screen was
     * away, so the adapters are reloaded on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Mettre à jour les adapters
        adapterGrid.setItems(Session._objectsByCategory);
        adapterGrid.notifyDataSetChanged();
        adapterList.setItems(Session._objectsByCategory);
        adapterList.notifyDataSetChanged();

        // Mettre à jour l'affichage
        updateView();
    }


    /***************************************************************************
     * Afficher les articles :
     * - Mettre à jour les menus
     * - Afficher la Gridview ou la ListView
     ***************************************************************************/
    private void updateView() {

        // Mettre à jour les menus
        updateMenuVisibility();

        // While the search runs, only the progress bar is shown. The observer is set again so that
        // the callback reaches this instance.
        if (SearchObject.getInstance().isInProgress()) {

            // Informer qu'il y aura quelque chose à faire en fin de tache asynchrone
            SearchObject.getInstance().setObserver(this);

            progress_bar.setVisibility(View.VISIBLE);
            gv_objects.setVisibility(View.GONE);
            lv_objects.setVisibility(View.GONE);
        } else {
            progress_bar.setVisibility(View.GONE);

            // True means grid. The choice is shared through Session with the category screen.
            if (Session.getCategoryAsGridOrList()) {
                gv_objects.setVisibility(View.VISIBLE);
                lv_objects.setVisibility(View.GONE);
            } else {
                gv_objects.setVisibility(View.GONE);
                lv_objects.setVisibility(View.VISIBLE);
            }
        }
    }


    /***************************************************************************
     * Gérer la barre d'action : trier les articles, passer en "grid" ou en "list"
     ***************************************************************************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.objects_by_category_actions, menu);

        myMenu = menu;

        // Mettre à jour les menus
        updateMenuVisibility();

        return super.onCreateOptionsMenu(menu);
    }


    private void updateMenuVisibility() {

        // myMenu stays null until onCreateOptionsMenu runs, so calls made before that do nothing.
        if (myMenu != null) {
            MenuItem mnu_grid = myMenu.findItem(R.id.menu_grid);
            MenuItem mnu_list = myMenu.findItem(R.id.menu_list);

            // Only the item that switches to the other mode is shown.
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

        // Ouvrir la fiche de l'article
        Intent intent = new Intent(this, ObjectActivity.class);

        // Indiquer le nom du mot recherché
        intent.putExtra("EXTRA_MGG_EXTRA_OBJECT_LIST_TITLE", getString(R.string.function_search_title, sSearchWord));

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

        return super.onOptionsItemSelected(item);
    }


    /***************************************************************************
     * Trier les articles et mettre à jour l'affichage
     ***************************************************************************/
    private void sortObjects(int nSortOrder) {

        // No results means no sort, no subtitle and no adapter refresh. The stored sort order is
        // left as it was.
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
                    final Collator collator = Collator.getInstance();
                    // PRIMARY strength ignores case and accents, so names differing only in those
                    // compare equal.
                    collator.setStrength(Collator.PRIMARY);
                    ActionBar actionBar = getSupportActionBar();
                    // Throws when there is no action bar. The catch below then skips the sort.
                    Objects.requireNonNull(actionBar);
                    actionBar.setSubtitle(getString(R.string.sort_name_asc_subtitle, sQtity));
                    Collections.sort(Session._objectsByCategory, (OLHS, ORHS) -> collator.compare(OLHS.sName, ORHS.sName));

                    // Mettre à jour l'affichage
                    adapterGrid.setItems(Session._objectsByCategory);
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
                    // The lambda parameters are named in swapped order, so this compares the
                    // second argument to the first and gives descending order.
                    Collections.sort(Session._objectsByCategory, (ORHS, OLHS) -> collator.compare(OLHS.sName, ORHS.sName));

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
                    // Commas become dots for Double.parseDouble, an empty price counts as 0. The
                    // ×10000 scale keeps gaps below 1 from being truncated to zero by the int cast:
                    // 0.25 becomes 2500.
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
                    // Same swapped parameter naming as the descending name sort, giving descending
                    // prices.
                    Collections.sort(Session._objectsByCategory, (ORHS, OLHS) -> (int) ((Double.parseDouble(OLHS.sPrice.replace(",", ".").replaceAll("^$", "0")) * 10000) - (Double.parseDouble(ORHS.sPrice.replace(",", ".").replaceAll("^$", "0")) * 10000)));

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


    /***************************************************************************
     * Sauvegarder l'état de la recherche lors d'une recréation de l'activité
     ***************************************************************************/
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

        // The key must match the one read in onCreate.
        savedInstanceState.putBoolean("bIsSearchDone", bIsSearchDone);
    }


    /***************************************************************************
     * Fin de la recherche : trier les articles si elle a réussi et mettre à jour l'affichage
     * Appelé depuis la tâche asynchrone
     ***************************************************************************/
    @Override
    public void onSearchObjectDone(boolean bTaskStatus) {

        // Informer que la recherche s'est déroulée
        bIsSearchDone = true;

        // Sorts only on success, using the order last chosen on any screen.
        if (bTaskStatus) {

            // Trier les articles
            sortObjects(Session._nObjectsSortOrder);
        }

        // Mettre à jour l'affichage
        updateView();
    }
}
