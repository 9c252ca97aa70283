/*
 * Shows the picture-and-text detail screen by putting an ImgsWebFragment into the fl_main
 * container of the shared web detail layout, under a black status bar strip.
 */
package com.zennolor.mobile.silunews.activity.detail;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.base.BaseActivity;
import com.zennolor.mobile.silunews.fragment.detail.ImgsWebFragment;

import spa.lyh.cn.lib_utils.translucent.BarUtils;
import spa.lyh.cn.lib_utils.translucent.navbar.NavBarFontColorControler;

/**
 * 图文详情页
 */
public class ImgsWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_detail);

        findViewById(R.id.status_bar).setBackgroundColor(getColor(R.color.black));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_main, new ImgsWebFragment());
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bar settings are applied again on every resume rather than once, with the nav bar mode
        // argument true and the status_bar and nav_bar views fitted to the system bars.
        NavBarFontColorControler.setNavBarMode(getWindow(),true);
        BarUtils.autoFitBothBar(this,R.id.status_bar,R.id.nav_bar);
    }
}
