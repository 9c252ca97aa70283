/*
 * Shows an ad image, loaded from its local path, in a dialog with a transparent window. Tapping
 * the image wraps the AdInfo in a News of type AD, passes it to JumpUtils to open the detail, and
 * then cancels. Subclasses change the layout through layout() and the window style through the
 * protected theme constructor.
 */
package com.zennolor.mobile.silunews.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.model.AdInfo;
import com.zennolor.mobile.silunews.model.News;
import com.zennolor.mobile.silunews.util.JumpUtils;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;

/** Pop-up ad as a centred card: the downloaded image; a tap opens the ad, "Close" cancels. */
public class AdCenterDialog extends Dialog {
    protected final Activity activity;
    protected final AdInfo adInfo;

    public AdCenterDialog(Context context, AdInfo adInfo) {
        this(context, adInfo, 0);
    }

    protected AdCenterDialog(Context context, AdInfo adInfo, int theme) {
        super(context, theme);
        // The context must be an Activity, or this cast throws ClassCastException. The activity is
        // kept for image loading and for the jump.
        this.activity = (Activity) context;
        this.adInfo = adInfo;
    }

    /**
     * onCreate reads this value, so an override takes effect; any layout it returns must contain
     * iv_ad and tv_ad_close.
     */
    protected int layout() {
        return R.layout.dialog_ad_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        // A transparent window background means only the layout's own card is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView image = findViewById(R.id.iv_ad);
        ImageLoadUtil.displayImage(activity, adInfo.getLocalPath(), image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                News news = new News();
                news.setContentTypeId(News.AD);
                news.setAdInfo(adInfo);
                JumpUtils.jumpToDetail(activity, news);
                // The dialog is cancelled after the jump starts, so it does not stay over the page
                // that opens.
                cancel();
            }
        });
        findViewById(R.id.tv_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }
}
