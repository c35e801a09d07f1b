/*
 * Shows the entries of the array named "dict_" plus DICT_TYPE as a single-choice list, with the
 * entry whose id equals CURRENT_ID checked. A tap returns a HashMap holding that entry's dict_id
 * and dict_name, then finishes. Entries have the form "id|name".
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.HashMap;

/**
 * The dictionary picker: lists the items of the dictionary DICT_TYPE (the array dict_DICT_TYPE)
 * with CURRENT_ID checked; a tap answers DICT_CHECKED_ITEM, a HashMap with dict_id and dict_name.
 */
public class DictPickerActivity extends NiuBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String dictType = getIntent().getStringExtra("DICT_TYPE");
        // The array is found by name at run time, so DICT_TYPE "x" reads the array dict_x; an
        // unknown type gives id 0 and the lookup fails.
        final String[] items = getResources().getStringArray(
                getResources().getIdentifier("dict_" + dictType, "array", getPackageName()));
        final String[] names = new String[items.length];
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter is built on names before names is filled; the loop below writes into that
        // same array, so the rows show the names once the list is drawn.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; i < items.length; i++) {
            names[i] = items[i].split("\\|")[1];
            // A missing CURRENT_ID checks no row; in single-choice mode a later matching id
            // replaces an earlier check.
            list.setItemChecked(i, items[i].split("\\|")[0].equals(getIntent().getStringExtra("CURRENT_ID")));
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            HashMap<String, Object> item = new HashMap<>();
            item.put("dict_id", items[position].split("\\|")[0]);
            item.put("dict_name", names[position]);
            // A HashMap is Serializable, which lets it travel as one intent extra.
            setResult(RESULT_OK, new Intent().putExtra("DICT_CHECKED_ITEM", item));
            finish();
        });
        setContentView(list);
    }
}
