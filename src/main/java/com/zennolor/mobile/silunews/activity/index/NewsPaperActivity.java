/*
 * Back-bar screen titled newspaper_name that hosts PaperListFragment in fl_main. It adds the
 * fragment only when none was restored, and the back button finishes the activity.
 */
package com.zennolor.mobile.silunews.activity.index;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.base.BlackFontActivity;

import spa.lyh.cn.ft_newspaper.fragment.PaperListFragment;
import spa.lyh.cn.lib_utils.translucent.BarUtils;

public class NewsPaperActivity extends BlackFontActivity implements View.OnClickListener {

    RelativeLayout rl_back;
    private TextView textView;
    private PaperListFragment paperListFragment;
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_back);
        // Only the status bar is fitted here.
        BarUtils.autoFitStatusBar(this, R.id.status_bar);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        textView = (TextView) findViewById(R.id.title);
        textView.setText(R.string.newspaper_name);
        //获取fragment管理者
        fragmentManager = getSupportFragmentManager();
        // After a configuration change the saved state has already restored the fragment.
        paperListFragment = (PaperListFragment) fragmentManager.findFragmentById(R.id.fl_main);
        if (paperListFragment != null) {
            return;
        }
        transaction = fragmentManager.beginTransaction();
        paperListFragment = new PaperListFragment();
        Bundle bundle = new Bundle();
        // Set as a fragment argument, so it stays with the fragment when the fragment is restored.
        bundle.putBoolean("autoFitNavBar", true);
        paperListFragment.setArguments(bundle);
        transaction.add(R.id.fl_main, paperListFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The only click handled is the back bar, which closes the screen.
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
