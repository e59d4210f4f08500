/*
 * Runs the startup loads in order: the shop settings first, then the categories, each through a
 * singleton task whose callback lands here. When the categories arrive, it repaints the background
 * and text colours from the loaded settings and lists the category names. A tap on a category
 * copies its articles into Session._objectsByCategory before the article list opens. The buttons
 * open the search with the typed word, the favourites and the bills.
 */
package com.calmenia.mbc.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.calmenia.mbc.R;
import com.calmenia.mbc.data.Category;
import com.calmenia.mbc.task.getAllCategories.GetAllCategories;
import com.calmenia.mbc.task.getAllParams.GetAllParams;
import com.calmenia.mbc.utils.UtilsApp;

import java.util.ArrayList;

/**
 * Home screen: loads the shop's settings, then its categories with their articles, and offers the
 * categories, the search, the favourites and the bills.
 */
public class MainActivity extends AppCompatActivity implements GetAllParams.GetAllParamsObservable, GetAllCategories.GetAllCategoriesObservable, AdapterView.OnItemClickListener {

    private ConstraintLayout constraint_layout_main;
    private ProgressBar progress_bar;
    private EditText et_search;
    /**
     * Holds only category names, in the same order as Session._categories, so a list position maps
     * straight to its category.
     */
    private ArrayAdapter<String> adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        constraint_layout_main = findViewById(R.id.constraint_layout_main);
        progress_bar = findViewById(R.id.progress_bar);
        et_search = findViewById(R.id.et_search);

        // Les catégories, lisibles sur le fond choisi
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recolours each row when it is bound, because the text colour comes from settings
                // that may load after this adapter is created.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(UtilsApp.getTextColor());
                return view;
            }
        };
        ListView lv_categories = findViewById(R.id.lv_categories);
        lv_categories.setAdapter(adapter);
        lv_categories.setOnItemClickListener(this);

        findViewById(R.id.btn_search).setOnClickListener(v -> {
            Intent intent = new Intent(this, SearchActivity.class);
            // Sends the text as it stands at the tap, so an empty box still opens the search, with
            // an empty word.
            intent.putExtra("EXTRA_MGG_SEARCH_WORD", et_search.getText().toString());
            startActivity(intent);
        });
        findViewById(R.id.btn_favorites).setOnClickListener(v -> startActivity(new Intent(this, FavoriteActivity.class)));
        findViewById(R.id.btn_bills).setOnClickListener(v -> startActivity(new Intent(this, AdminBillsActivity.class)));

        // The loads are singletons that outlive this activity: a recreated screen takes the running
        // one back, and shows what was loaded when none runs.
        if (GetAllParams.getInstance().isInProgress()) {
            GetAllParams.getInstance().setObserver(this);
        } else if (GetAllCategories.getInstance().isInProgress()) {
            GetAllCategories.getInstance().setObserver(this);
        } else if (savedInstanceState == null) {
            // Only a fresh start with nothing running begins the chain. setObserver may follow
            // startTask because the result is posted to the main thread, which is busy running
            // this method, so no callback can arrive before the observer is set.
            GetAllParams.getInstance().startTask();
            GetAllParams.getInstance().setObserver(this);
        } else {
            // A recreated screen with nothing running redraws from what Session already holds, and
            // passes true, so no error is shown even if the last load failed.
            onGetAllCategoriesDone(true);
        }
    }


    /***************************************************************************
     * Paramètres chargés : charger les catégories
     ***************************************************************************/
    @Override
    public void onGetAllParamsDone(boolean bSuccess) {
        // A failure stops the chain here: the categories are never requested and the list is not
        // filled.
        if (!bSuccess) {
            progress_bar.setVisibility(View.GONE);
            Toast.makeText(this, R.string.error_loading, Toast.LENGTH_LONG).show();
            return;
        }

        // Start first, then observe, as at startup; the posted callback cannot fire before
        // setObserver returns.
        GetAllCategories.getInstance().startTask();
        GetAllCategories.getInstance().setObserver(this);
    }


    @Override
    public void onGetAllCategoriesDone(boolean bSuccess) {
        // Runs for both outcomes: after a failure the screen still repaints and lists whatever
        // Session._categories held before.
        progress_bar.setVisibility(View.GONE);
        if (!bSuccess) Toast.makeText(this, R.string.error_loading, Toast.LENGTH_LONG).show();

        UtilsApp.updateBackground(constraint_layout_main);
        et_search.setTextColor(UtilsApp.getTextColor());
        // Clearing first keeps a repeated callback from listing the names twice.
        adapter.clear();
        for (Category category : Session._categories) adapter.add(category.sName);
    }


    /***************************************************************************
     * Click sur une catégorie : afficher ses articles
     ***************************************************************************/
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Category category = Session._categories.get(position);
        // A new list, so changes made through Session._objectsByCategory leave the category's own
        // list in Session._categories untouched.
        Session._objectsByCategory = new ArrayList<>(category.objects);

        Intent intent = new Intent(this, ObjectsByCategoryActivity.class);
        intent.putExtra("EXTRA_MGG_TITLE", category.sName);
        startActivity(intent);
    }
}
