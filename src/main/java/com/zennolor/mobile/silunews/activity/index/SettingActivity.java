/*
 * Sets up the settings screen: fits both system bars, sets a localized title through
 * LanguageUtils, wires the back button to finish(), and places SettingFragment in fl_main.
 */
package com.zennolor.mobile.silunews.activity.index;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.base.BlackFontActivity;
import com.zennolor.mobile.silunews.fragment.index.SettingFragment;
import com.zennolor.mobile.silunews.util.language.LanguageUtils;

import spa.lyh.cn.lib_utils.translucent.BarUtils;

/**
 * 设置页: a title bar with back over SettingFragment.
 */
public class SettingActivity extends BlackFontActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_index);
        BarUtils.autoFitBothBar(this, R.id.status_bar, R.id.nav_bar);
        TextView title = findViewById(R.id.title);
        title.setText(LanguageUtils.getString(this, R.string.settings_title));
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // already restores SettingFragment, and adding it again would put two copies in the
        // container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main, new SettingFragment()).commit();
        }
    }
}
