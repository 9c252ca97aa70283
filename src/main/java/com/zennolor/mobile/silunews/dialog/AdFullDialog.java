package com.zennolor.mobile.silunews.dialog;

import android.content.Context;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.model.AdInfo;

/** Pop-up ad over the whole screen; same contract as the centred one. */
public class AdFullDialog extends AdCenterDialog {

    public AdFullDialog(Context context, AdInfo adInfo) {
        super(context, adInfo, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    protected int layout() {
        return R.layout.dialog_ad_full;
    }
}
