/*
 * Screen that shows the installed app's version name with a back row. onCreate picks the day or
 * night theme from SiluNewsApp before inflating the layout, colours the status bar from the
 * inherited nightMode flag, then asks PackageManager for this package's versionName and appends it
 * to the version_code string.
 */
package com.zennolor.mobile.silunews.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.global.SiluNewsApp;
import com.zennolor.mobile.silunews.util.StatusBarUtil;

public class VersionActivity extends BaseActivity {

    private RelativeLayout rlBack;
    private TextView versionCode;
    SiluNewsApp siluNewsApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        siluNewsApp = SiluNewsApp.getInstance();
        if (siluNewsApp.getNightMode() == 0) {
            setTheme(R.style.Theme_Day);
        } else {
            setTheme(R.style.Theme_Night);
        }
        setContentView(R.layout.activity_version);
        if (nightMode == 0) StatusBarUtil.setColor(VersionActivity.this, Color.parseColor("#efefef"));//设置状态栏颜色
        else StatusBarUtil.setColor(VersionActivity.this, Color.parseColor("#282828"));//设置状态栏颜色
        rlBack = (RelativeLayout)findViewById(R.id.back);
        rlBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VersionActivity.this.finish();
            }
        });
        versionCode = (TextView)findViewById(R.id.version_code);
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        // Starts empty so that if the lookup throws, the label still shows the prefix alone.
        String versionName = "";
        try {
            // Flags value 0 asks only for basic package info, which includes versionName.
            packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionCode.setText(this.getResources().getString(R.string.version_code) + versionName);
    }
    /**
     * Plays the slide animation on every finish, including the back row.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

}
