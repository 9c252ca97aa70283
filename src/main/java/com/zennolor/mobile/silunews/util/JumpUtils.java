/*
 * Opens the screen for a tapped news item, chosen first by item type and then by content type.
 * Placeholder items do nothing. Ads open a web view and report the click. Link items open a web
 * view with their page and title. Every other item needs a static page, or a toast is shown.
 * Articles then go to the news web screen and image items to the gallery screen, with the whole
 * News passed as the "news" extra.
 */
package com.zennolor.mobile.silunews.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.activity.detail.ImgsWebActivity;
import com.zennolor.mobile.silunews.activity.detail.NewsWebActivity;
import com.zennolor.mobile.silunews.model.News;
import com.zennolor.mobile.silunews.network.RequestCenter;

import spa.lyh.cn.ft_location.location.mapUtils.MapUtil;
import spa.lyh.cn.ft_webview.webview.WebViewActivity;

public class JumpUtils {

    /**
     * 跳转判断
     */
    public static void jumpToDetail(Activity activity, News news) {
        if (news.getItemType() == News.EMPTY || news.getItemType() == News.WRONG) {
            // 这两种条目类型不跳转
        } else if (news.getContentTypeId() == News.AD) {

            // An ad with an empty URL is ignored silently, and no click count is sent.
            if (!TextUtils.isEmpty(news.getAdInfo().getUrl())) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", news.getAdInfo().getUrl());
                activity.startActivity(intent);
                // The click is counted after the screen starts, with the current location and the
                // ad's id.
                RequestCenter.countAD(activity, MapUtil.getLocation(activity), news.getAdInfo().getId());
            }

        } else if (news.getContentTypeId() == News.URL) {

            // Type URL is checked before the empty-page test below, so it opens even with an
            // empty static page.
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", news.getContentStaticPage());
            intent.putExtra("title", news.getContentTitle());
            activity.startActivity(intent);

        } else if (TextUtils.isEmpty(news.getContentStaticPage())) {
            // Shown for text, image and video items whose static page is empty.
            Toast.makeText(activity, activity.getString(R.string.no_url), Toast.LENGTH_SHORT).show();
        } else {
            // Content types not matched below fall through without opening anything.
            switch (news.getContentTypeId()) {
                case News.TEXT:
                case News.SMALLIMG:
                    Intent intent = new Intent(activity, NewsWebActivity.class);
                    intent.putExtra("news", news);
                    activity.startActivity(intent);
                    break;
                case News.BIGIMG:
                    Intent imgsIntent = new Intent(activity, ImgsWebActivity.class);
                    imgsIntent.putExtra("news", news);
                    activity.startActivity(imgsIntent);
                    break;
                // Video items reuse the article screen rather than a dedicated player.
                case News.VIDEO:
                    Intent videoIntent = new Intent(activity, NewsWebActivity.class);
                    videoIntent.putExtra("news", news);
                    activity.startActivity(videoIntent);
                    break;
            }
        }
    }
}
