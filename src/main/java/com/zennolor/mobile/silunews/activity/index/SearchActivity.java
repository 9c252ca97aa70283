/*
 * Inflates the search layout, fits the status bar area and adds a SearchFragment into fl_main.
 */
package com.zennolor.mobile.silunews.activity.index;

import android.os.Bundle;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.base.BlackFontActivity;
import com.zennolor.mobile.silunews.fragment.index.SearchFragment;

import spa.lyh.cn.lib_utils.translucent.BarUtils;

/** Hosts the search fragment under the status bar. */
public class SearchActivity extends BlackFontActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_index);
        BarUtils.autoFitStatusBar(this, R.id.status_bar);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main, new SearchFragment()).commit();
        }
    }
}
