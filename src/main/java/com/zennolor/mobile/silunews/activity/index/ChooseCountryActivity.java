/*
 * Lists the entries of a string-array resource and returns the tapped entry split on its comma.
 * The display text is rebuilt from the array in the same order, so a list position is always a
 * valid array index. The click handler splits the untouched array entry, not the displayed text.
 */
package com.zennolor.mobile.silunews.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.base.BlackFontActivity;

import java.util.ArrayList;
import java.util.List;

import spa.lyh.cn.lib_utils.translucent.BarUtils;

/**
 * 选择国家/地区: answers with result code 10002, "country" and its dialing code as "number".
 * The list is the string-array ns_countries ("name,+code").
 */
public class ChooseCountryActivity extends BlackFontActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_country);
        BarUtils.autoFitBothBar(this, R.id.status_bar, R.id.nav_bar);
        TextView title = findViewById(R.id.title);
        title.setText(R.string.ns_choose_country);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final String[] countries = getResources().getStringArray(R.array.ns_countries);
        List<String> names = new ArrayList<>();
        for (String country : countries) {
            // Every comma becomes two spaces for display only. For example, "A,B" shows as "A  B".
            names.add(country.replace(",", "  "));
        }
        ListView lv_country = findViewById(R.id.lv_country);
        lv_country.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lv_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry needs at least one comma. Index 0 becomes the country and index 1 the
                // number, and any further comma-separated parts are ignored.
                String[] country = countries[position].split(",");
                Intent intent = new Intent();
                intent.putExtra("country", country[0]);
                intent.putExtra("number", country[1]);
                // 10002 is a custom result code, not RESULT_OK, so the caller has to test for this
                // exact value.
                setResult(10002, intent);
                finish();
            }
        });
    }
}
