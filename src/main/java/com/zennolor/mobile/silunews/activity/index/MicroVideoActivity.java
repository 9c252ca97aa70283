/*
 * Back-bar screen titled with video_name that hosts MircoVideosFragment in fl_main. The back
 * button finishes it, and the system back key goes to the video player first.
 */
package com.zennolor.mobile.silunews.activity.index;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jzvd.Jzvd;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.base.BlackFontActivity;
import com.zennolor.mobile.silunews.fragment.index.MircoVideosFragment;
import com.zennolor.mobile.silunews.util.NavbarUtils;

import spa.lyh.cn.lib_utils.translucent.BarUtils;

public class MicroVideoActivity extends BlackFontActivity implements View.OnClickListener {

    FrameLayout frameLayout;
    RelativeLayout rl_back;
    private MircoVideosFragment video;
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_back);
        // The status bar is fitted once here, while the navigation bar is handled on every resume.
        BarUtils.autoFitStatusBar(this, R.id.status_bar);

        frameLayout = (FrameLayout) findViewById(R.id.fl_main);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.video_name));

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        //获取fragment管理者
        fragmentManager = getSupportFragmentManager();
        // The fragment is added on every onCreate, without looking for one restored in fl_main.
        transaction = fragmentManager.beginTransaction();
        video = new MircoVideosFragment();
        transaction.add(R.id.fl_main, video);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on each resume to the nav_bar view.
        NavbarUtils.fitGestureBarHeight2Zero(this, R.id.nav_bar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A press consumed by the video player (true) keeps the screen open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
