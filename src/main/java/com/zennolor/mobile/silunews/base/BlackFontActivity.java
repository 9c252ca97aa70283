package com.zennolor.mobile.silunews.base;

import android.os.Bundle;

import spa.lyh.cn.lib_utils.translucent.statusbar.StatusBarFontColorControler;

/** A newer screen with dark (black) status-bar icons over a light top. */
public class BlackFontActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarFontColorControler.setStatusBarMode(getWindow(), true);
    }
}
