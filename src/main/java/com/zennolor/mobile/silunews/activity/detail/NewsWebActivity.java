/*
 * Shows the news detail screen: it reuses the web detail layout, puts a NewsWebFragment into
 * fl_main, and on each resume sets the status bar mode with false and fits the status_bar and
 * nav_bar views.
 */
package com.zennolor.mobile.silunews.activity.detail;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.base.BlackFontActivity;
import com.zennolor.mobile.silunews.fragment.detail.NewsWebFragment;

import spa.lyh.cn.lib_utils.translucent.BarUtils;
import spa.lyh.cn.lib_utils.translucent.statusbar.StatusBarFontColorControler;

public class NewsWebActivity extends BlackFontActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_detail);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_main, new NewsWebFragment());
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status bar strip is not recoloured here, unlike on the picture and video screens.
        StatusBarFontColorControler.setStatusBarMode(getWindow(),false);
        BarUtils.autoFitBothBar(this,R.id.status_bar,R.id.nav_bar);
    }
}
