package com.zennolor.mobile.silunews.util;

import android.app.Activity;
import android.content.Intent;

import com.zennolor.mobile.silunews.R;

import java.util.List;

/**
 * Shares a web page (title and link) through Android's share sheet.
 */
public class ShareUtil {

    private final Activity activity;
    private String title;
    private String url;

    private ShareUtil(Activity activity) {
        this.activity = activity;
    }

    public static boolean isActivited() {
        return true;
    }

    public static ShareUtil initShareDialog(Activity activity) {
        return new ShareUtil(activity);
    }

    public static void initWebPageShare(Object shareDialog, String title, String url, List<String> imgs) {
        ShareUtil share = (ShareUtil) shareDialog;
        share.title = title;
        share.url = url;
    }

    /**
     * The share sheet reports no result, so there is nothing to listen to.
     */
    public static void registerResultListener(Activity activity, Object shareDialog) {
    }

    /**
     * Does nothing before initShareDialog has made the share (the page's detail has not loaded yet).
     */
    public static void showDialog(Object shareDialog) {
        if (shareDialog == null) {
            return;
        }
        ShareUtil share = (ShareUtil) shareDialog;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, share.title);
        intent.putExtra(Intent.EXTRA_TEXT, share.title + "\n" + share.url);
        share.activity.startActivity(Intent.createChooser(intent, share.activity.getString(R.string.nd_share)));
    }
}
