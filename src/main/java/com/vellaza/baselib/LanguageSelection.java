/*
 * Shows every AppLanguage constant, in declaration order, as a vertical list drawn by
 * LanguageAdapter, under a toolbar whose home button closes the screen. onCreate inflates the
 * layout, sets up the toolbar, then builds the list and its adapter.
 */
package com.vellaza.baselib;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.adapter.LanguageAdapter;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.language.model.AppLanguage;
import com.vellaza.language.utils.ContextHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LanguageSelection extends AppCompatActivity {

    PrefsManager presenter;
    LanguageAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    List<AppLanguage> languages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must precede the findViewById calls, which find nothing before a layout is set.
        setContentView(R.layout.activity_language_selection);

        presenter = new PrefsManager(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.baselib_toolbar);
        // setSupportActionBar must run before getSupportActionBar, which returns null until an
        // action bar exists.
        setSupportActionBar(toolbar);
        ContextHolder.setToolbarFont(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.language_select_title);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerLanguage);
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Arrays.asList gives a fixed-size list backed by the enum array, replacing the empty
        // ArrayList; add or remove on it throws UnsupportedOperationException.
        languages = Arrays.asList(AppLanguage.values());

        adapter = new LanguageAdapter(this, languages);
        recyclerView.setAdapter(adapter);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the toolbar's home/up button. finish() returns to the previous
        // screen, and returning true marks the event as handled.
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
