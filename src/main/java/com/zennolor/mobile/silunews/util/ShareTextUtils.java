/*
 * Shares an article's title and static link as plain text through the system chooser. It hands out
 * one shared instance, created lazily under a lock. The type argument does not change what is
 * sent; the user picks the target in the chooser.
 */
package com.zennolor.mobile.silunews.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.entity.Content;

/**
 * 分享文章：标题和链接交给系统分享面板（ACTION_SEND 选择器）
 */
public class ShareTextUtils {

	private static ShareTextUtils instance;

	public static synchronized ShareTextUtils getInstance() {
		if (instance == null) {
			instance = new ShareTextUtils();
		}
		return instance;
	}

	/** type: Define.TYPE_SHARE_WEIBO / TYPE_SHARE_WECHAT / TYPE_SHARE_WECHATMOMENTS，均由系统面板选择目标 */
	public void shareUtil(Context context, Content content, int type) {
		if (content == null) {
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
		// The text is the title, one space, then the link.
		send.putExtra(Intent.EXTRA_TEXT, content.getTitle() + " " + content.getStaticURL());
		Intent chooser = Intent.createChooser(send, context.getString(R.string.od_share_via));
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
		// is not an Activity, such as the application.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
