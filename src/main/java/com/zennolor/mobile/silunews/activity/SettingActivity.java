/*
 * Settings screen: it opens the collection, font size, about and version screens, switches night
 * mode and clears cached files. onCreate applies the day or night theme from the inherited
 * nightMode flag before inflating the layout. initView then reads the "oushi" preferences and the
 * app-wide font size, setupColorful binds views to theme attributes, and setListener wires the
 * clicks. A night-mode click stores the new flag in preferences, in SiluNewsApp and in the field,
 * repaints through Colorful and broadcasts "changeNight". A receiver registered in onCreate and
 * unregistered in onDestroy refreshes the font label when "FONT_SIZE_BROADCASTRECEIVER" arrives.
 */
package com.zennolor.mobile.silunews.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.fragments.FirstFragment;
import com.zennolor.mobile.silunews.fragments.MineFragment;
import com.zennolor.mobile.silunews.fragments.NewsFragment;
import com.zennolor.mobile.silunews.global.SiluNewsApp;
import com.zennolor.mobile.silunews.myview.AlertDialog;
import com.zennolor.mobile.silunews.switchthme.Colorful;
import com.zennolor.mobile.silunews.util.FileManager;
import com.zennolor.mobile.silunews.util.StatusBarUtil;
import com.zennolor.mobile.silunews.util.Tools;

import java.io.File;

public class SettingActivity extends BaseActivity {

    private RelativeLayout collection;//收藏
    private RelativeLayout about_us;//关于我们
    private RelativeLayout current_version; // 当前版本
    private RelativeLayout clear_cache; // 清除缓存
    private RelativeLayout rlFontSize; // 字体大小
    private RelativeLayout rl_back; // 返回
    private ImageView night_mode; // 夜间模式
    private TextView tvFont; // 字体大小
    /**
     * Created once in initView from the "oushi" preferences; the night-mode click writes through
     * it and commits each time.
     */
    private SharedPreferences.Editor editor; // 文件存储editor
    private int checkedFlag;
    /**
     * Font size index read from SiluNewsApp: 0 medium, 1 small, 2 large, 3 largest; any other
     * value leaves the label text as the layout set it.
     */
    private int fontSizeMode;
    MainActivity mainActivity;
    NewsFragment newsFragment;
    FirstFragment firstFragment;
    MineFragment mineFragment;
    SiluNewsApp siluNewsApp;
    /**
     * Kept in a field so onDestroy unregisters the same instance that onCreate registered.
     */
    FontSizeBroadBroadcastReceiver receiver;

    private AlertDialog alertDialog;

    /**
     * Built by setupColorful; changeTheme depends on it, so setupColorful must run before any
     * night-mode click can reach changeTheme.
     */
    private Colorful mainColorful;
    private View red_point; //红点

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        siluNewsApp = SiluNewsApp.getInstance();
        // setTheme has to come before setContentView, otherwise the inflated views would resolve
        // their attributes against the wrong theme.
        if (nightMode == 0) {
            setTheme(R.style.Theme_Day);
        } else {
            setTheme(R.style.Theme_Night);
        }
        setContentView(R.layout.activity_setting);
        if (nightMode == 0) StatusBarUtil.setColor(SettingActivity.this, Color.parseColor("#efefef"));//设置状态栏颜色
        else StatusBarUtil.setColor(SettingActivity.this, Color.parseColor("#282828"));//设置状态栏颜色
        // Order matters: setListener dereferences the view fields and editor that initView
        // assigns, so calling it first would throw a NullPointerException.
        initView();
        setupColorful();
        setListener();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FONT_SIZE_BROADCASTRECEIVER");
        receiver = new FontSizeBroadBroadcastReceiver();
        // Registered after initView so tvFont already exists when a font-size broadcast arrives.
        registerReceiver(receiver, intentFilter); //注册广播接收器
    }

    /**
     * 初始化布局文件
     */
    private void initView(){
        night_mode = (ImageView) findViewById(R.id.night_mode);
        SharedPreferences sharedPreferences = getSharedPreferences(
                "oushi", MODE_PRIVATE);
        checkedFlag = sharedPreferences.getInt("checkedFlag", 0);
        this.editor = sharedPreferences.edit();
        // The switch icon shows the mode at creation; later changes are drawn by the click
        // handler.
        if(nightMode == 0){ // 夜间模式状态开关
            night_mode.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_mode_off));
        }else{
            night_mode.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_mode_on));
        }
        collection = (RelativeLayout)findViewById(R.id.collection);
        rlFontSize = (RelativeLayout)findViewById(R.id.font_size);
        rl_back = (RelativeLayout)findViewById(R.id.rl_back);
        clear_cache = (RelativeLayout)findViewById(R.id.clear_cache);
        about_us = (RelativeLayout)findViewById(R.id.about_us);
        tvFont = (TextView)findViewById(R.id.tv_font);
        current_version =(RelativeLayout)findViewById(R.id.current_version);
        fontSizeMode = siluNewsApp.getFontSizeMode();
        // Example: mode 2 shows str_large; the receiver repeats this same mapping, so both places
        // must change together.
        if (fontSizeMode == 0) tvFont.setText(getResources().getString(R.string.str_medium));
        else if (fontSizeMode == 1) tvFont.setText(getResources().getString(R.string.str_small));
        else if (fontSizeMode == 2) tvFont.setText(getResources().getString(R.string.str_large));
        else if (fontSizeMode == 3) tvFont.setText(getResources().getString(R.string.str_largest));
        red_point = findViewById(R.id.red_point);
        // The red dot is only ever shown here, never hidden again while this screen lives.
        if (SiluNewsApp.getInstance().isHasNewVersion()) {
            red_point.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Function:setupColorful 配置成换肤需要更替颜色资源的控件
     */
    private void setupColorful() {
        // Each entry maps a view id to a theme attribute, so Colorful can recolor that view on a
        // theme switch without recreating the activity.
        mainColorful = new Colorful.Builder(SettingActivity.this)
                .backgroundColor(R.id.setting_bg, R.attr.leftbg)
                .backgroundDrawable(R.id.back, R.attr.arrowleft)
                .textColor(R.id.setting_top, R.attr.settingtop)
                .backgroundColor(R.id.top_line, R.attr.line)
                .backgroundColor(R.id.ll_top_line, R.attr.line)
                .backgroundColor(R.id.ll_top, R.attr.settingitembg)
                .textColor(R.id.my_collect, R.attr.settingitemfont)
                .backgroundColor(R.id.line_my_collect, R.attr.line)
                .textColor(R.id.tv_clear_cache, R.attr.settingitemfont)
                .backgroundColor(R.id.line_clear_cache, R.attr.line)
                .backgroundColor(R.id.line_font, R.attr.line)
                .backgroundColor(R.id.font_size, R.attr.settingitembg)
                .textColor(R.id.tv_font_size, R.attr.settingitemfont)
                .textColor(R.id.tv_font, R.attr.scrolltext)
                .backgroundColor(R.id.line_font_bottom, R.attr.line)
                .backgroundColor(R.id.line_ll_bottom, R.attr.line)
                .backgroundColor(R.id.ll_bottom, R.attr.settingitembg)
                .textColor(R.id.tv_aboutus, R.attr.settingitemfont)
                .backgroundColor(R.id.line_aboutus, R.attr.line)
                .textColor(R.id.tv_current_version, R.attr.settingitemfont)
                .backgroundColor(R.id.line_current_version, R.attr.line)
                .textColor(R.id.night_model, R.attr.settingitemfont)
                .backgroundDrawable(R.id.icon_night, R.attr.night_mode)
                .backgroundColor(R.id.line_bottom, R.attr.line)
                .create();
    }

    /**
     *
     * Function:changeTheme 点击切换换肤
     */
    private void changeTheme() {
        // Repaints the registered views from the chosen theme; the status bar colour is set
        // separately, with the same two values as in onCreate.
        if (nightMode == 0) {
            mainColorful.setTheme(R.style.Theme_Day);
        } else {
            mainColorful.setTheme(R.style.Theme_Night);
        }
        if (nightMode == 0)
            StatusBarUtil.setColor(SettingActivity.this, Color.parseColor("#efefef"));//设置状态栏颜色
        else
            StatusBarUtil.setColor(SettingActivity.this, Color.parseColor("#282828"));//设置状态栏颜色
    }

    /**
     * 设置按下事件
     */
    private void setListener() {
        collection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, CollectActivity.class);
                // Transition uses the same in_from_right animation as the other rows but a
                // different exit animation.
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                startActivity(intent);
            }
        });
        rl_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SettingActivity.this.finish();
            }
        });

        night_mode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flips 1 to 0 and any other value to 1; the flag lives in three places
                // (preferences, the app object, the inherited field) that are kept in step.
                if (1 == nightMode) {
                    editor.putInt("nightMode", 0);
                    siluNewsApp.setNightMode(0);
                    nightMode = 0;
                    night_mode.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_mode_off));
                }else {
                    editor.putInt("nightMode", 1);
                    siluNewsApp.setNightMode(1);
                    nightMode = 1;
                    night_mode.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_mode_on));
                }
                // commit writes synchronously, so the new value is stored before the theme change
                // and the broadcast.
                editor.commit();
                changeTheme();
                Intent intent = new Intent();
                intent.setAction("changeNight");
                // The broadcast carries no extras, so anything handling "changeNight" has to read
                // the new mode from SiluNewsApp or preferences.
                SettingActivity.this.sendBroadcast(intent);
            }
        });

        clear_cache.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearCache();
            }
        });

        rlFontSize.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, FontSizeActivity.class);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                startActivity(intent);
            }
        });

        about_us.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AboutusActivity.class);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                startActivity(intent);
            }
        });


        current_version.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With a known newer version the row opens an update dialog whose confirm opens
                // the store and whose cancel does nothing; otherwise it opens VersionActivity.
                if (SiluNewsApp.getInstance().isHasNewVersion()) {
                    alertDialog = new AlertDialog(SettingActivity.this);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setOnConfirmClickListener(new AlertDialog.DialogClickListener() {
                        @Override
                        public void onDialogClick(int which) {
                            Tools.openStore(SettingActivity.this);
                        }
                    });
                    alertDialog.setOnCancelClickListener(new AlertDialog.DialogClickListener() {
                        @Override
                        public void onDialogClick(int which) {

                        }
                    });
                    // Dialog text and version name both come from the SystemInfo object held by
                    // SiluNewsApp.
                    alertDialog.show(SiluNewsApp.getInstance().getSystemInfo().getUpdateInfo(),
                                     SiluNewsApp.getInstance().getSystemInfo().getLastVersionName());
                } else {
                    Intent intent = new Intent(SettingActivity.this, VersionActivity.class);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * 删除缓存
     */
    private void  clearCache()
    {
        // Removes the FileManager save directory and the app cache directory, both directories
        // included, then the two WebView databases; the success dialog shows whatever the
        // deletions returned.
        deleteDir(new File(FileManager.getSaveFilePath()));

        deleteDir(new File(this.getCacheDir().getAbsolutePath()));
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");

        android.app.AlertDialog.Builder builder   = new android.app.AlertDialog.Builder(this);
        builder.setMessage(R.string.MESSAGE_CLEARCACHE_SUCCESS)
                .setPositiveButton(R.string.str_confirm, null)
                .show();
    }
    /**
     * Depth-first delete: files are removed and subdirectories emptied before the directory
     * itself, because File.delete does not remove a non-empty directory. Failures of single
     * deletions are ignored.
     */
    private void deleteDir(File dir)
    {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing path or a plain file; the loop is then skipped and
        // only dir.delete runs.
        for (int i = 0; files != null && i < files.length; i++)
        {
            if (files[i].isDirectory())
            {
                deleteDir(files[i]);
            }
            else
            {
                files[i].delete();
            }
        }
        dir.delete();
    }
    /**
     * Every exit, including the back row, plays this slide animation right after finishing.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    // 广播接收器
    public class FontSizeBroadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("FONT_SIZE_BROADCASTRECEIVER")) { // 字体大小变更
                // Reads the mode from SiluNewsApp, not from the intent, so the sender must update
                // the app object before broadcasting.
                fontSizeMode = siluNewsApp.getFontSizeMode();
                if (fontSizeMode == 0) tvFont.setText(getResources().getString(R.string.str_medium));
                else if (fontSizeMode == 1) tvFont.setText(getResources().getString(R.string.str_small));
                else if (fontSizeMode == 2) tvFont.setText(getResources().getString(R.string.str_large));
                else if (fontSizeMode == 3) tvFont.setText(getResources().getString(R.string.str_largest));
            }
        }

    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy to pair with onCreate; leaving it registered would
        // leak the receiver past this activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
