/*
 * Stand-in for MaterialFilePicker's FilePickerActivity (not served by the registry): lists the
 * folders and the files matching the filter, starting at external storage; tapping a folder opens
 * it, tapping a file returns its path as RESULT_FILE_PATH ("result_file_path") with RESULT_OK.
 */
package com.nbsp.materialfilepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilePickerActivity extends Activity {
    public static final String RESULT_FILE_PATH = "result_file_path";
    public static final String ARG_FILTER = "arg_filter";
    public static final String ARG_FILTER_DIRECTORIES = "arg_filter_directories";
    public static final String ARG_SHOW_HIDDEN = "arg_show_hidden";

    private final List<File> files = new ArrayList<>();
    private ArrayAdapter<String> names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(names);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File chosen = files.get(position);
                if (chosen.isDirectory()) {
                    // Opening a folder replaces the list in place, so Back closes this stub rather
                    // than going up one folder as MaterialFilePicker's picker does.
                    show(chosen);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, chosen.getPath()));
                    finish();
                }
            }
        });
        setContentView(list);
        show(Environment.getExternalStorageDirectory());
    }

    private void show(File dir) {
        String filter = getIntent().getStringExtra(ARG_FILTER);
        boolean hidden = getIntent().getBooleanExtra(ARG_SHOW_HIDDEN, false);
        File[] all = dir.listFiles();
        files.clear();
        names.clear();
        if (all != null) {
            Arrays.sort(all);
            for (File f : all) {
                // Folders pass whatever the filter, since ARG_FILTER_DIRECTORIES is never read
                // here.
                if ((hidden || !f.isHidden()) && (f.isDirectory() || filter == null || f.getName().matches(filter))) {
                    files.add(f);
                    names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
                }
            }
        }
    }
}
