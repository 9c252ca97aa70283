/*
 * Main screen: it hosts one MainFragment in fl_main and two bottom buttons that open the newspaper
 * and settings screens, and on creation it checks the server version and handles a pop-up ad. The
 * pop-up ad spans launches: getAdPop downloads the current ad image and stores the ad through
 * Utils.setAdPop, and showAD on a later creation reads it back through Utils.getAdPop. The two ad
 * dialogs and the CountDownTimer are shared fields. When the ad has a duration, the timer starts
 * as the dialog shows and dismisses it on finishing, and cancelling the dialog cancels the timer.
 * Label texts come from LanguageUtils and are set again whenever LocaleReceiver reports a language
 * change.
 */
package com.zennolor.mobile.silunews.activity.index;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jzvd.Jzvd;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.base.BlackFontActivity;
import com.zennolor.mobile.silunews.dialog.AdCenterDialog;
import com.zennolor.mobile.silunews.dialog.AdFullDialog;
import com.zennolor.mobile.silunews.dialog.UpdateDialogFragment;
import com.zennolor.mobile.silunews.fragment.MainFragment;
import com.zennolor.mobile.silunews.model.AdInfo;
import com.zennolor.mobile.silunews.model.Version;
import com.zennolor.mobile.silunews.network.RequestCenter;
import com.zennolor.mobile.silunews.util.LocaleReceiver;
import com.zennolor.mobile.silunews.util.Utils;
import com.zennolor.mobile.silunews.util.language.LanguageUtils;

import java.io.File;
import java.util.List;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_location.location.mapUtils.MapUtil;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_https.listener.DisposeDownloadListener;
import spa.lyh.cn.lib_timer.CountDownTimer;
import spa.lyh.cn.lib_utils.translucent.BarUtils;
import spa.lyh.cn.lib_utils.translucent.statusbar.StatusBarFontColorControler;

public class MainActivity extends BlackFontActivity implements View.OnClickListener, LocaleReceiver.Message {
    /**
     * Either the fragment restored into fl_main after re-creation or the one setSelect adds.
     */
    private MainFragment news;

    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;

    /**
     * Each showAD run creates at most one of the two dialogs, chosen by advPopFull, so the other
     * can stay null.
     */
    private AdCenterDialog adDialog;
    private AdFullDialog adFullDialog;

    LinearLayout ll_newspaper;
    LinearLayout ll_setting;
    /**
     * Visible only while the server reports a version code above the built-in value checked in
     * checkVersion.
     */
    TextView tvCycle;
    private TextView epaper_name, setting_name;

    /**
     * Stays null when no ad is shown or the ad has no positive duration, so every use checks it
     * for null first.
     */
    private CountDownTimer timer;

    @Override
    public void onBackPressed() {
        // If the video player consumes the back press (returns true), the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_index);
        initView();
        // The index argument is not read by setSelect.
        setSelect(0);
        checkVersion();
        showAD();
        getAdPop();
        // The receiver calls onLanguageChange, which relabels the bottom buttons without
        // re-creating the screen.
        receiver = new LocaleReceiver(this);
        LocaleReceiver.register(this, receiver);
        // Runs after initView because it writes into the labels found there.
        setText();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status bar mode and bar padding are applied again on every resume, not only at creation.
        StatusBarFontColorControler.setStatusBarMode(getWindow(), false);
        BarUtils.autoFitBothBar(this, R.id.status_bar, R.id.nav_bar);
    }

    private void initView() {
        ll_newspaper = (LinearLayout) findViewById(R.id.ll_newspaper);
        ll_newspaper.setOnClickListener(this);

        ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
        ll_setting.setOnClickListener(this);

        tvCycle = (TextView) findViewById(R.id.tv_cycle);
        epaper_name = findViewById(R.id.epaper_name);
        setting_name = findViewById(R.id.setting_name);
    }

    private void setText() {
        epaper_name.setText(LanguageUtils.getString(this, R.string.newspaper_name));
        setting_name.setText(LanguageUtils.getString(this, R.string.setting_name));
    }

    /**
     * Network failures are ignored. On code 200 the server's Android version code is compared with
     * 11: with 12, 11 < 12, so tvCycle shows, the version is stored and the update dialog opens;
     * with 11 or lower tvCycle is hidden.
     */
    private void checkVersion() {
        RequestCenter.getVersion(this, new DisposeDataListener() {
            @Override
            public void onFailure(Object reasonObj) {

            }

            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                if (jsonFromServer.code == 200) {
                    if (11 < ((Version) jsonFromServer.info).getVersionCodeAnd()) {
                        tvCycle.setVisibility(View.VISIBLE);
                        // The version is stored before the dialog is shown.
                        Utils.setVersion(MainActivity.this, (Version) jsonFromServer.info);
                        showUpdatePop();
                    } else {
                        tvCycle.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void showUpdatePop() {
        UpdateDialogFragment updateDialogFragment = new UpdateDialogFragment();
        // Shown through the support fragment manager under the tag "update".
        updateDialogFragment.show(getSupportFragmentManager(), "update");
    }

    /**
     * Adds a new MainFragment to fl_main, unless one was restored there after re-creation. It is
     * called once, from onCreate.
     */
    public void setSelect(int i) {
        fragmentManager = getSupportFragmentManager();
        news = (MainFragment) fragmentManager.findFragmentById(R.id.fl_main);
        if (news != null) {
            return;
        }
        transaction = fragmentManager.beginTransaction();
        news = new MainFragment();
        transaction.add(R.id.fl_main, news);
        transaction.commit();
    }


    /**
     * Shows the ad saved by an earlier getAdPop only if its id is non-empty and not "0", the
     * current time is before end_time, the local path is set and the file exists. An advPopFull of
     * 0 picks the centred dialog, and any other value picks the full-screen one. The dialog
     * appears advPopTime ms later.
     */
    private void showAD() {
        final AdInfo adPopInfo = Utils.getAdPop(this);

        if (!TextUtils.isEmpty(adPopInfo.getId())
                && !adPopInfo.getId().equals("0")
                && System.currentTimeMillis() < adPopInfo.getEnd_time()
                && !TextUtils.isEmpty(adPopInfo.getLocalPath())) {
            // Any exception while checking the file or building the dialogs is printed, and no ad
            // is shown.
            try {
                if (new File(adPopInfo.getLocalPath()).exists()) {
                    if (adPopInfo.getAdvPopFull() == 0) {
                        adDialog = new AdCenterDialog(this, adPopInfo);
                        // Cancelling the dialog stops the countdown so that onFinish does not fire
                        // later for a dialog already gone.
                        adDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (timer != null)
                                    timer.cancel();
                            }
                        });
                        // The dialog appears after advPopTime ms on the main looper, unless the
                        // screen is finishing or gone by then. The runnable reads timer only when
                        // it runs, so the timer created further down is already assigned by then.
                        Handler handler = new Handler(getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                adDialog.show();
                                if (timer != null)
                                    timer.start();
                            }
                        }, adPopInfo.getAdvPopTime());
                    } else {
                        // Same delayed show and cancel handling as the centred dialog above,
                        // applied to the full-screen dialog.
                        adFullDialog = new AdFullDialog(this, adPopInfo);
                        adFullDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (timer != null)
                                    timer.cancel();
                            }
                        });
                        Handler handler = new Handler(getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                adFullDialog.show();
                                if (timer != null)
                                    timer.start();
                            }
                        }, adPopInfo.getAdvPopTime());
                    }

                    // A duration of 0 or less leaves timer null, so the ad stays until the user
                    // cancels it. For example, 5000 gives a 5 s countdown in 1000 ms ticks,
                    // started when the dialog shows.
                    if (adPopInfo.getAdvPopDuring() > 0) {
                        timer = new CountDownTimer(adPopInfo.getAdvPopDuring(), 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                // Both fields are checked because only one dialog exists for a
                                // given ad.
                                if (adDialog != null && adDialog.isShowing()) {
                                    adDialog.dismiss();
                                }
                                if (adFullDialog != null && adFullDialog.isShowing()) {
                                    adFullDialog.dismiss();
                                }
                            }
                        };
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Asks the ad server for the pop-up ad (type 4) and downloads its image into the "pop" files
     * dir; the ad is stored with that local path and shows at the next start. With no pop-up ad on
     * the server, the stored one is removed.
     */
    private void getAdPop() {
        // The fourth argument, 1, is passed through unchanged. A response code other than 200
        // leaves the stored ad untouched, while an empty or null list clears it. Only the first ad
        // in the list is used.
        RequestCenter.getAD(this, MapUtil.getLocation(this), 4, 1, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer info = (JsonFromServer) responseObj;
                if (info.code != 200) {
                    return;
                }
                List<AdInfo> adList = (List<AdInfo>) info.info;
                if (adList == null || adList.isEmpty()) {
                    Utils.setAdPop(MainActivity.this, null);
                    return;
                }
                final AdInfo adInfo = adList.get(0);
                // On success the download listener receives the local file path as responseObj.
                RequestCenter.downloadFile(MainActivity.this, adInfo.getImg(),
                        getExternalFilesDir("pop").getAbsolutePath(), new DisposeDownloadListener() {
                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onSuccess(Headers headers, Object responseObj) {
                                adInfo.setLocalPath((String) responseObj);
                                // The ad is stored only after its image has downloaded, so a
                                // failed download keeps whatever ad was stored before.
                                Utils.setAdPop(MainActivity.this, adInfo);
                            }

                            @Override
                            public void onFailure(Object reasonObj) {

                            }
                        });
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each bottom button opens its own screen on top of this one, and this activity stays in
        // the back stack.
        switch (view.getId()) {
            case R.id.ll_newspaper:
                startActivity(new Intent(this, NewsPaperActivity.class));
                break;
            case R.id.ll_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;

        }
    }

    /**
     * Callback from LocaleReceiver, invoked when the language changes.
     */
    @Override
    public void onLanguageChange() {
        setText();
    }
}
