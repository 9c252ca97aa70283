/*
 * Shows the video detail screen: it paints the status bar strip black and asks AppUtils whether
 * the screen has a notch. Only inside that callback does it fit the status bar, when a notch
 * exists, and add a VideoDetailFragment given the answer, so the fragment appears after the check.
 */
package com.zennolor.mobile.silunews.activity.detail;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import cn.jzvd.Jzvd;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.base.BaseActivity;
import com.zennolor.mobile.silunews.fragment.detail.VideoDetailFragment;

import spa.lyh.cn.lib_utils.AppUtils;
import spa.lyh.cn.lib_utils.listener.NotchListener;
import spa.lyh.cn.lib_utils.translucent.BarUtils;
import spa.lyh.cn.lib_utils.translucent.navbar.NavBarFontColorControler;

/**
 * 视频详情页
 */
public class VideoActivity extends BaseActivity {

    private View status_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_detail);
        status_bar = findViewById(R.id.status_bar);
        status_bar.setBackgroundResource(R.color.black);
        NavBarFontColorControler.setNavBarMode(getWindow(), true);

        AppUtils.hasNotch(getWindow(), new NotchListener() {
            @Override
            public void onResult(boolean hasNotch) {

                if (hasNotch) {
                    BarUtils.autoFitStatusBar(VideoActivity.this, R.id.status_bar);
                }


                VideoDetailFragment fragment = new VideoDetailFragment();

                Bundle bundle = new Bundle();
                // The notch result reaches the fragment in its arguments under the key "hasNotch".
                bundle.putBoolean("hasNotch", hasNotch);
                fragment.setArguments(bundle);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fl_main, fragment);
                // The callback may arrive after the state is saved, where a plain commit throws;
                // this form commits anyway.
                transaction.commitAllowingStateLoss();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        BarUtils.autoFitNavBar(this, R.id.nav_bar);
    }


    @Override
    public void onBackPressed() {
        // When the player handles the press itself it returns true and the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
