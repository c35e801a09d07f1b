/*
 * Lists the city names from the cities array and returns the tapped entry's code and name to the
 * caller. Each entry has the form "code|name": the part after the bar is shown, and the part
 * before it is returned as CITY_CODE.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelvomex.xiaoniuandroid.R;

/** The city picker: lists the shipped cities; a tap answers CITY_CODE and CITES_NAME. */
public class CityPickerActivity extends NiuBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] items = getResources().getStringArray(R.array.cities);
        final String[] names = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            // An entry "12|North" shows "North" and, when tapped, returns CITY_CODE "12"; an entry
            // with no bar throws ArrayIndexOutOfBoundsException here.
            names[i] = items[i].split("\\|")[1];
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("CITY_CODE", items[position].split("\\|")[0])
                    .putExtra("CITES_NAME", names[position]));
            finish();
        });
        setContentView(list);
    }
}
