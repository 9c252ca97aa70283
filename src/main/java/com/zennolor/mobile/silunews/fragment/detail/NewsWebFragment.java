/*
 * Shows one news item inside a fragment: a WebView for the article's static page, with a comment
 * list under it and share, collect, "more" and comment controls. onViewCreated reads the News
 * passed in the activity's intent and builds the adapter. It then inflates the header, which sets
 * up the WebView, requests an ad and requests the news detail by id. Only a 200 detail reply runs
 * initData and setData, which wire the bottom controls, check whether comments are enabled, load
 * page one of comments and prepare sharing and the collect icon. Paging is shared between
 * getCommentList and getPullupData through pageIndex and commentList.
 */
package com.zennolor.mobile.silunews.fragment.detail;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.activity.index.LoginActivity;
import com.zennolor.mobile.silunews.adapter.CommentListAdapter;
import com.zennolor.mobile.silunews.base.CarouselPtrFragment;
import com.zennolor.mobile.silunews.db.DbHelperImpl;
import com.zennolor.mobile.silunews.dialog.CommentDialog;
import com.zennolor.mobile.silunews.dialog.MoreDialog;
import com.zennolor.mobile.silunews.listener.OnPersonListener;
import com.zennolor.mobile.silunews.listener.OnReplyCommentListener;
import com.zennolor.mobile.silunews.listener.OnViewClickListener;
import com.zennolor.mobile.silunews.model.AdInfo;
import com.zennolor.mobile.silunews.model.CommentList;
import com.zennolor.mobile.silunews.model.Comments;
import com.zennolor.mobile.silunews.model.News;
import com.zennolor.mobile.silunews.model.User;
import com.zennolor.mobile.silunews.network.RequestCenter;
import com.zennolor.mobile.silunews.util.ShareUtil;
import com.zennolor.mobile.silunews.util.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_location.location.mapUtils.MapUtil;
import spa.lyh.cn.ft_location.location.model.LocateInfo;
import spa.lyh.cn.ft_webview.webview.WebViewActivity;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_utils.AppUtils;
import spa.lyh.cn.lib_utils.translucent.BarUtils;
import spa.lyh.cn.lib_utils.translucent.navbar.NavBarFontColorControler;
import spa.lyh.cn.lib_utils.translucent.statusbar.StatusBarFontColorControler;

/**
 * Base class drives pull-to-refresh and load-more through the CanDo* checks and getPullupData; the
 * WebView lives in the adapter's header view rather than in the fragment's own layout.
 */
public class NewsWebFragment extends CarouselPtrFragment implements View.OnClickListener {
    
    /**
     * Read only in the full-screen callbacks; when true, entering full screen forces landscape and
     * leaving forces portrait.
     */
    private boolean canLandscape;//全屏时是否可以横屏

    private MoreDialog moreDialog;//更多dialog
    private News news;//资讯数据 包含html 静态页面链接
    private WebView web;//加载静态页面的webview
    private Object shareDialog;//分享dialog
    /**
     * Full-screen view handed in by the web page (such as a video), kept so onHideCustomView can
     * remove it; null when no full-screen view is shown.
     */
    private View xCustomView;
    /**
     * Stored together with xCustomView and told when the full-screen view is dismissed.
     */
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private LinearLayout ll_comment;
    private RelativeLayout rl_back;//返回按钮
    private TextView tv_comment_num;
    private TextView tv_comment;
    RelativeLayout rlCollect;
    RelativeLayout rlMore;
    private RecyclerView item_recy;
    private RelativeLayout rlShare_pyq;
    private RelativeLayout rlShare_wb;
    private RelativeLayout rlShare_wx;
    private SwipeRefreshLayout swipe_layout;
    ImageView ivCollect;
    RelativeLayout rlShare;
    private CommentListAdapter adapter;
    /**
     * Last comment page loaded; getCommentList resets it to 1 and each successful load-more adds
     * one.
     */
    private int pageIndex = 1;
    /**
     * Same list instance handed to the adapter, so clearing or appending here and then calling
     * notifyDataSetChanged updates the rows.
     */
    private List<Comments> commentList = new ArrayList<>();
    /**
     * Null means not logged in; refreshed in onResume so a return from LoginActivity is seen on
     * the next tap.
     */
    private User user;
    private ArrayList<String> imgUrls = new ArrayList<>();

    /**
     * Local store of collected news, queried and changed by content id.
     */
    DbHelperImpl impl;
    private ImageView imgZwt;
    AdInfo adInfo;
    public Handler handler;

    @Override
    public int LayoutResId() {
        return R.layout.fragment_news_web;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the hosting activity to have put a Serializable News under "news"; its content id
        // and static page are used right away by getHeaderView.
        this.news = (News) getActivity().getIntent().getSerializableExtra("news");
        impl = new DbHelperImpl(getActivity());
        imgZwt = view.findViewById(R.id.img_zwt);
        rl_back = view.findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        // Reply taps from a comment row pass that comment's id, which becomes parentId of the new
        // comment; a logged-out user is sent to login instead.
        this.adapter = new CommentListAdapter(getActivity(), commentList, new OnReplyCommentListener() {
            @Override
            public void onClick(long parentId) {
                if (user == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    CommentDialog dialog = new CommentDialog(getActivity(), new OnPersonListener() {
                        @Override
                        public void onClick(String text) {
                            sendComment(text, parentId);
                        }
                    });
                    dialog.show();
                }
            }
        });
        setBaseAdapter(adapter);

        // getHeaderView also starts the page load, the ad request and the detail request, so this
        // call must come after the adapter exists.
        adapter.addHeaderView(getHeaderView(), 0);
        item_recy = view.findViewById(R.id.item_recy);
        item_recy.setLayoutManager(new LinearLayoutManager(getActivity()));
        item_recy.setAdapter(adapter);
        // tv_comment, rlShare, rlMore and rlCollect are looked up after the header's detail
        // request was sent; the detail callback in initData relies on these lookups already being
        // done.
        tv_comment = view.findViewById(R.id.tv_comment);
        rlShare = view.findViewById(R.id.rl_share);
        // Share button is hidden entirely when sharing is not active.
        if (ShareUtil.isActivited()) {
            rlShare.setVisibility(View.VISIBLE);
        } else {
            rlShare.setVisibility(View.GONE);
        }
        rlMore = view.findViewById(R.id.rl_more);
        rlCollect = view.findViewById(R.id.rl_collect);
        ivCollect = view.findViewById(R.id.iv_collect);
    }

    private void getNewsDetail(long newsId) {
        // On a 200 reply the News from the intent is replaced by the server copy before the rest
        // of the screen is set up; other codes and failures leave the bottom controls without
        // click listeners.
        RequestCenter.getContentById(getActivity(), newsId, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer info = (JsonFromServer) responseObj;
                if (info.code == 200) {
                    news = (News) info.info;
                    initData();
                    setData();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }


    /**
     * Click listeners for comment, share, more and collect are attached only here, so those
     * controls do nothing until the detail has loaded.
     */
    private void initData() {
        tv_comment.setOnClickListener(this);
        rlShare.setOnClickListener(this);
        rlMore.setOnClickListener(this);
        rlCollect.setOnClickListener(this);
        moreDialog = new MoreDialog(getActivity());
        moreDialog.setOnViewClickListener(new OnViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Only the link item is handled: it copies the static page address of the current
                // news to the clipboard.
                if (view.getId() == R.id.ll_link) {
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("Label", news.getContentStaticPage());
                    cm.setPrimaryClip(mClipData);
                    showToast("链接已经复制到剪切板");
                }
            }
        });
        handler = new Handler(Looper.getMainLooper());
        // Both requests use the news just returned by the detail call.
        getCommentOnOff(news.getContentId());
        getCommentList();
    }

    /**
     * Any reply code other than 200, or a failed request, hides the comment entry, so comments can
     * be switched off per article.
     */
    private void getCommentOnOff(long contentId) {
        RequestCenter.commentonoff(getActivity(), contentId, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer info = (JsonFromServer) responseObj;
                if (info.code != 200) {
                    tv_comment.setVisibility(View.GONE);
                } else {
                    tv_comment.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                tv_comment.setVisibility(View.GONE);
            }
        });
    }

    private void getCommentList() {
        // Always asks for page 1 with 8 items; a 200 reply replaces the list and resets pageIndex,
        // so loading more then continues from page 2.
        RequestCenter.getCommentList(getActivity(), this.news.getContentId(), 1, 8, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer info = (JsonFromServer) responseObj;
                if (info.code != 200) {
                    pullDownComplete();
                    return;
                }
                // Shadows the field of the same name, which is why the field is reached through
                // NewsWebFragment.this below.
                CommentList commentList = (CommentList) info.info;
                List<Comments> list = commentList.getList();
                // The count shown is the server's total, not the size of this page; an empty or
                // missing page hides the header's comment block.
                if (list == null || list.size() <= 0) {
                    ll_comment.setVisibility(View.GONE);
                } else {
                    ll_comment.setVisibility(View.VISIBLE);
                    tv_comment_num.setText(String.valueOf(commentList.getTotal()));
                }
                NewsWebFragment.this.commentList.clear();
                pageIndex = 1;
                if (list != null) {
                    NewsWebFragment.this.commentList.addAll(list);
                }

                adapter.notifyDataSetChanged();
                pullDownComplete();
            }

            @Override
            public void onFailure(Object reasonObj) {
                ll_comment.setVisibility(View.GONE);
                pullDownFailure();
            }
        });
    }

    /**
     * Sends the current location with the request; the ad row is shown only when exactly one ad
     * comes back, and zero or several hide it.
     */
    private void getAd() {
        LocateInfo location = MapUtil.getLocation(getActivity());
        RequestCenter.getAD(getActivity(), location, 3, 1, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer info = (JsonFromServer) responseObj;
                if (info.code != 200) {
                    return;
                }
                if (info.info != null) {
                    List<AdInfo> adList = (List<AdInfo>) info.info;
                    if (adList.size() == 1) {
                        adInfo = adList.get(0);
                        llAd.setVisibility(View.VISIBLE);
                        // Type "2" is the only type that shows the ad image; other types show the
                        // title alone.
                        if (adInfo.getType().equals("2")) {
                            imgAd.setVisibility(View.VISIBLE);
                            ImageLoadUtil.displayImage(getActivity(), adInfo.getImg(), imgAd);
                        } else {
                            imgAd.setVisibility(View.GONE);
                        }
                        tvAdTitle.setText(adInfo.getTitle());
                    } else {
                        llAd.setVisibility(View.GONE);
                    }
                } else {
                    llAd.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        });
    }

    /**
     * Ad views live in the header layout and are assigned in getHeaderView before getAd runs.
     */
    LinearLayout llAd;
    ImageView imgAd;
    TextView tvAdTitle;

    /**
     * Share dialog is built with the detail's title, static page and list image, so it reflects
     * the server copy of the news.
     */
    private void setData() {
        shareDialog = ShareUtil.initShareDialog(getActivity());
        ShareUtil.initWebPageShare(shareDialog, this.news.getContentTitle(), this.news.getContentStaticPage(), this.news.getContentListImg());
        ShareUtil.registerResultListener(getActivity(), shareDialog);
        // Icon shows whether this content id is already in the local collection.
        if (impl.findNews(news.getContentId())) {
            ivCollect.setBackgroundResource(R.drawable.icon_collect_red);
        } else {
            ivCollect.setBackgroundResource(R.drawable.icon_collect);
        }
    }

    /**
     * Callers check that user is not null first; parentId is 0 for a top-level comment and a
     * comment id for a reply.
     */
    private void sendComment(String text, long parentId) {
        RequestCenter.sendComment(getActivity(), news.getContentId(), text, user.getFrontUserName(), parentId
                , user.getFrontUserId(), new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer info = (JsonFromServer) responseObj;
                if (info.code != 200) {
                    Toast.makeText(getActivity(), info.msg, Toast.LENGTH_LONG).show();
                    return;
                }
                // Server message is shown on success too, then the list is reloaded from page 1 so
                // the new comment and total appear.
                Toast.makeText(getActivity(), info.msg, Toast.LENGTH_LONG).show();
                getCommentList();
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(getActivity(), "评论失败", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Header is inflated without a parent, so it takes its layout params from the adapter when
     * added.
     */
    private View getHeaderView() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.web_detail, null);
        web = headerView.findViewById(R.id.web);
        initWebView();
        llAd = headerView.findViewById(R.id.ll_ad);
        imgAd = headerView.findViewById(R.id.img_ad);
        tvAdTitle = headerView.findViewById(R.id.tv_ad_title);
        llAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the ad link in WebViewActivity and reports the click with location and ad
                // id; an ad with an empty url does nothing when tapped.
                if (!TextUtils.isEmpty(adInfo.getUrl())) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", adInfo.getUrl());
                    startActivity(intent);
                    RequestCenter.countAD(getActivity(), MapUtil.getLocation(getActivity()), adInfo.getId());
                }
            }
        });
        getAd();
        ll_comment = headerView.findViewById(R.id.ll_comment);
        tv_comment_num = headerView.findViewById(R.id.tv_comment_num);
        // Detail request is sent last, after ll_comment and tv_comment_num are found, because its
        // callback leads to getCommentList, which writes to them.
        getNewsDetail(news.getContentId());
        return headerView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        // This static switch applies to every WebView in the process, not just this one.
        WebView.setWebContentsDebuggingEnabled(false);
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);//支持js
        settings.setDatabaseEnabled(true);//允许本地存储
        settings.setDomStorageEnabled(true);//打开本地缓存
        settings.setSupportZoom(true);// 支持缩放
        settings.setBuiltInZoomControls(true);// 设置内置的缩放控件。
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setBlockNetworkImage(false);
        WebView.setWebContentsDebuggingEnabled(false);
        // Always fetches the page from the network instead of the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            // Third-party cookies are allowed for this WebView only on API 21 and above, where the
            // call exists.
            cookieManager.setAcceptThirdPartyCookies(web, true);
            // An https page may not load http subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setSupportMultipleWindows(false);
        // The query string is appended here, so the URL actually loaded differs from the bare
        // static page address.
        web.loadUrl(news.getContentStaticPage() + "?platform=Android&closeDL=true");
        web.setBackgroundColor(Color.TRANSPARENT);
        web.setWebViewClient(new LuckWheelWebView());
        web.setWebChromeClient(new MyWebChromeClient());
    }

    @Override
    public void onResume() {
        super.onResume();
        user = Utils.getUserInfo(getActivity());
    }

    /**
     * 分享
     */
    private void showShareDialog() {
        // An empty static page address means there is nothing to share, so a toast is shown
        // instead of the dialog.
        if (!TextUtils.isEmpty(news.getContentStaticPage())) {
            ShareUtil.showDialog(shareDialog);
        } else {
            showToast("服务器没有生成链接");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                getActivity().finish();
                break;
            case R.id.tv_comment:
                if (user == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    CommentDialog commentDialog = new CommentDialog(getActivity(), new OnPersonListener() {
                        @Override
                        public void onClick(String text) {
                            // 0 as parentId marks a top-level comment on the article.
                            sendComment(text, 0);
                        }
                    });
                    commentDialog.show();
                }
                break;
            case R.id.rl_share:
                showShareDialog();
                break;
            case R.id.rl_more:
                showMoreDialog();
                break;
            case R.id.rl_collect:
                // Toggles collect state: the icon is changed first, then the row is removed or the
                // whole News object is saved, keyed by content id.
                if (impl.findNews(news.getContentId())) {
                    ivCollect.setBackgroundResource(R.drawable.icon_collect);
                    impl.deleteNews(news.getContentId());
                } else {
                    ivCollect.setBackgroundResource(R.drawable.icon_collect_red);
                    impl.addNews(news);
                }
                break;
        }
    }

    private void showMoreDialog() {
        moreDialog.show();
    }

    /**
     * Left empty because CanDoRefresh returns false, so pull-down refresh is not offered.
     */
    @Override
    public void getPulldownData() {
    }

    @Override
    public void getPullupData() {
        // Asks for the page after the last one loaded, 8 per page; with pageIndex 1 after the
        // first load, this requests page 2, and a success moves pageIndex to 2 so the next call
        // asks for page 3.
        RequestCenter.getCommentList(getActivity(), news.getContentId(), pageIndex + 1, 8, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer info = (JsonFromServer) responseObj;
                if (info.code != 200) {
                    // Code 201 is treated as no more comments and ends load-more; any other
                    // non-200 code counts as a failure.
                    if (info.code != 201) {
                        pullUpFailure();
                    } else {
                        pullUpEnd();
                    }
                    return;
                }
                CommentList commentList = (CommentList) info.info;
                List<Comments> list = commentList.getList();

                if (list != null) {
                    NewsWebFragment.this.commentList.addAll(list);
                }
                pageIndex++;

                adapter.notifyDataSetChanged();
                pullDownComplete();
            }

            @Override
            public void onFailure(Object reasonObj) {
                pullUpFailure();
            }
        });
    }

    @Override
    public boolean CanDoAutoRefresh() {
        return false;
    }

    @Override
    public boolean CanDoLoadMore() {
        // Load-more is offered once at least one full page of 8 is held; a first page of 5 means
        // there is nothing more to fetch.
        return commentList.size() >= 8;
    }

    @Override
    public boolean CanDoRefresh() {
        return false;
    }

    /**
     * Keeps the article in this WebView and sends every other link to WebViewActivity.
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
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Compares with the bare static page address, without the query added in initWebView;
            // any other non-empty URL opens in WebViewActivity, and returning true stops this
            // WebView from navigating.
            if (!news.getContentStaticPage().equals(url)) {
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.cant_go_url), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            // Only an exact match with the static page falls through to the default handling,
            // which loads it in place.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Default handling cancels the load when the certificate check fails.
            super.onReceivedSslError(view, handler, error);
        }
    }


    /**
     * 设置自定义的WebChromeClient  重写它的方法监听网页标题  加载进度
     */
    public class MyWebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Past 70 percent the placeholder image is hidden and the WebView's height changes to
            // wrap its content; this runs again on each later progress update, for example at 80
            // and 100.
            if (newProgress > 70) {
                if (imgZwt != null)
                    imgZwt.setVisibility(View.GONE);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (web != null)
                    web.setLayoutParams(linearParams);
            }
        }

        /**
         * Full screen is built by adding the page's view on top of the window's decor view, after
         * hiding the status and navigation bars.
         */
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
            FrameLayout.LayoutParams xLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // A second request while one full-screen view is already shown is refused at once
            // through its callback.
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            if (canLandscape) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            BarUtils.hideStatusBar(getActivity().getWindow());
            StatusBarFontColorControler.setStatusBarMode(getActivity().getWindow(), false);
            BarUtils.hideNavigationBar(getActivity().getWindow());
            NavBarFontColorControler.setNavBarMode(getActivity().getWindow(), false);
            view.setBackgroundColor(getActivity().getColor(R.color.black));
            view.setLayoutParams(xLayoutParams);
            decorView.addView(view);

            // Both are saved together so onHideCustomView can remove the view and notify the same
            // callback.
            xCustomView = view;
            xCustomViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
            // Nothing to undo when no full-screen view is shown.
            if (xCustomView == null) {
                return;
            }
            if (canLandscape) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            BarUtils.showStatusBar(getActivity().getWindow());
            StatusBarFontColorControler.setStatusBarMode(getActivity().getWindow(), true);
            // Immersive-sticky and hide-navigation are passed with false, undoing the flags
            // applied while in full screen.
            AppUtils.setSystemUiVisibility(getActivity().getWindow().getDecorView(),
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, false);
            NavBarFontColorControler.setNavBarMode(getActivity().getWindow(), true);
            decorView.removeView(xCustomView);
            // Cleared before the callback so a later onShowCustomView is accepted again.
            xCustomView = null;
            xCustomViewCallback.onCustomViewHidden();
        }
    }
}
