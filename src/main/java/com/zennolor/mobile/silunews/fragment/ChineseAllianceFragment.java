/*
 * Shows one fixed web page in a WebView with a placeholder image over it until loading passes 70
 * percent. onViewCreated finds the views, and onResume configures and loads the WebView only while
 * it has no URL yet, so coming back to the fragment keeps the page already loaded. Any navigation
 * to a URL other than the start address is cancelled here and opened in a separate
 * WebViewActivity, so this view stays on its start page.
 */
package com.zennolor.mobile.silunews.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.base.BaseFragment;

import spa.lyh.cn.ft_webview.webview.WebViewActivity;

public class ChineseAllianceFragment extends BaseFragment {

    WebView web;
    /**
     * Placeholder over the page; MyWebChromeClient hides it once loading progress passes 70.
     */
    ImageView imgZwt;
    /**
     * Start address; shouldOverrideUrlLoading compares against this exact string, so any
     * differently written URL, even for the same page, is opened in WebViewActivity.
     */
    String path = "https://www.partner-site.example/";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_chinese_alliance, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        web = view.findViewById(R.id.web);
        imgZwt = view.findViewById(R.id.img_zwt);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getUrl() is null or empty until a load has started, so setup and loading run on the
        // first resume only.
        if (TextUtils.isEmpty(web.getUrl())){
            initWebView();
        }
    }

    /**
     * Applies the settings, starts the load, then attaches the two clients that handle progress
     * and link clicks.
     */
    private void initWebView() {
        WebView.setWebContentsDebuggingEnabled(false);
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);

        // 自动加载图片
        webSettings.setBlockNetworkImage(false);

        WebView.setWebContentsDebuggingEnabled(false);


        // Every load goes to the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // setMixedContentMode exists from Lollipop on; with NEVER_ALLOW, plain HTTP resources on
        // an HTTPS page are not loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //多窗口的问题
        webSettings.setSupportMultipleWindows(false);
        web.loadUrl(path);
        web.setBackgroundColor(Color.TRANSPARENT);
        web.setWebViewClient(new LuckWheelWebView());
        web.setWebChromeClient(new MyWebChromeClient());
    }

    public class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Strictly above 70: progress 70 keeps the placeholder, 71 hides it; later calls set
            // GONE again with no further effect.
            if (newProgress > 70) {
                if (imgZwt != null) {
                    imgZwt.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only shouldOverrideUrlLoading changes behaviour; the other overrides just pass through to
     * WebViewClient.
     */
    private class LuckWheelWebView extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String mUrl) {
            // Returning true cancels the WebView's own navigation. Any other URL goes to
            // WebViewActivity in the "url" extra, and an empty one only shows a toast; the start
            // URL falls through to the default handling.
            if (!path.equals(mUrl)) {
                if (!TextUtils.isEmpty(mUrl)){
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url",mUrl);
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(), "链接检测有误，无法转跳", Toast.LENGTH_SHORT).show();
                }
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, mUrl);
            }

        }
    }


}
