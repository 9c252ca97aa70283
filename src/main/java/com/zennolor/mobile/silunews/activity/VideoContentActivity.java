/*
 * Shows one video news article: a poster with a play button over an inline player, the article
 * text as generated HTML in a WebView, a two-comment preview, font-size buttons, and collect and
 * share actions. onCreate picks day or night colors, computes pixel font sizes from the screen
 * width and the saved size mode, binds views, builds the article address from the intent's id, and
 * starts PageThread. PageThread fetches the article, builds an online page and an offline collect
 * page, then starts CommentThread. Worker threads report back through messageHandler messages or
 * runOnUiThread, and three broadcast receivers registered in onCreate and removed in onDestroy
 * handle a finished comment edit, a font-size setting change and a collect request from the
 * all-comments screen. initContent must run before any collect, because it fills imagesURL and
 * pageCollectContent, whose local file names the collect thread reproduces.
 */
package com.zennolor.mobile.silunews.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.squareup.picasso.Picasso;
import com.zennolor.mobile.newsyun.media.VideoPlayView;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.entity.Comment;
import com.zennolor.mobile.silunews.myview.ShareDialog;
import com.zennolor.mobile.silunews.switchthme.Colorful;
import com.zennolor.mobile.silunews.util.Define;
import com.zennolor.mobile.silunews.util.StatusBarUtil;
import com.zennolor.mobile.silunews.util.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoContentActivity extends BaseActivity {
    private RelativeLayout rlReturn;//返回键
    private RelativeLayout rlSearch;//查找键
    private Colorful videoContentColorful;//换肤组件

    private RelativeLayout fontSub;//减小字体
    private ImageView iv_font_sub;//减小字体
    private ImageView iv_font_add;//增大字体
    private RelativeLayout fontAdd;//增大字体

    /**
     * True only between tapping the comment box here and the next edit_comment broadcast;
     * EditCommentBroadBroadcastReceiver posts only while it is set and then clears it, so edits
     * started from another screen are not posted from this page.
     */
    private boolean editCommentOnThis;//是否由本页面进入编辑评论页面

    private boolean externalStorageState = false;//系统内存卡是否读取正常
    /**
     * Filled by initContent, body images first and gallery images after; when storage is
     * available, index i here matches the number in the local file name written into
     * pageCollectContent, and CollectContentThread saves image i under that same name.
     */
    private List<String> imagesURL = new ArrayList<String>();//存入图片地址
    /**
     * Same HTML as pageContent but with image sources pointing into the local collect folder; it
     * becomes the stored article body when the article is collected.
     */
    private StringBuffer pageCollectContent = new StringBuffer();//收藏后的网页正文源码
    /**
     * Online HTML of the article; initContent appends the body to it and getContentStringBuffer
     * then wraps it in a full document with script and styles.
     */
    private StringBuffer pageContent = new StringBuffer();//网页正文源码
    /**
     * Current pixel sizes; setFontSize sets them from screen width and size mode, and subFontSize
     * moves them in steps of 2.
     */
    private int contentFontSize = 0;//网页正文内容大小
    private int titleFontSize = 0;//网页标题大小
    private int desFontSize = 0;//网页描述大小

    //正文*************************文本最大值、中间值、最小值
    private int contentFontMax = 0;//网页正文内容最大值
    /**
     * Bounds for those sizes, set per screen-width bucket in setFontSize; both subFontSize and the
     * page's changeFont script stop at them, and the script keeps the values written in when the
     * page was built.
     */
    private int titleFontMax = 0;//网页标题最大值
    private int desFontMax = 0;//网页描述最大值
    private int contentFontMin = 0;//网页正文内容最小值
    private int titleFontMin = 0;//网页标题最小值
    private int desFontMin = 0;//网页描述最小值
    private int commentTitleMax = 0; // 评论标题最大值
    private int commentUserMax = 0; // 评论用户最大值
    private int commentContentMax = 0; // 评论内容最大值
    private int commentTitleMin = 0; // 评论标题最小值
    private int commentUserMin = 0; // 评论用户最小值
    private int commentContentMin = 0; // 评论内容最小值

    private FontSizeBroadBroadcastReceiver fontReceiver;//改变字体的广播
    /**
     * Size mode from the application settings; setFontSize handles 0 to 3, and by title size they
     * rank 1 < 0 < 2 < 3 (38, 40, 42, 44 px on a 501–800 px screen).
     */
    private int fontSizeMode;//记录字体的大小
    private EditCommentBroadBroadcastReceiver receiver;//发表评论的广播
    private AllcommentsCollectBroadcast collectReceiver;//全部评论页面收藏的广播
    /**
     * Comment text copied from the edit_comment broadcast and read by PostCommentThread.
     */
    private String editCommentContent;//用户编辑的评论内容

    private VideoPlayView videoPlayer;
    private ImageView content_video_play;
    private FrameLayout fullscreen;
    private ImageView content_video_image;
    private RelativeLayout content_video_rl;
    private FrameLayout layout_video_fl;
    /**
     * Article id from the intent extra "id", -1 if missing; it goes into the page address and is
     * passed on to AllCommentActivity.
     */
    private int contentId;
    private Picasso picasso;
    private int nightMode; // 是否为夜间模式
    /**
     * Video address from the intent; the play button does nothing while it is null or empty.
     */
    private String mediaPath;
    private String mediaTitle;
    private TextView tv_comment;
    /**
     * PageThread runs once from onCreate; commentThread is replaced each time comments are
     * reloaded.
     */
    private PageThread pageThread;
    private CommentThread commentThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content view is set, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // nightMode 0 means day and any other value night; the chosen color strings are later
        // written into the generated HTML.
        nightMode = siluNewsApp.getNightMode();
        if (nightMode == 0) {
            // setTheme comes before setContentView so the layout inflates with the chosen theme's
            // attributes.
            setTheme(R.style.Theme_Day); // 设置白天主题
            contentTitleColor = "#050505"; // 编辑框、标题、字体颜色
            contentColor = "#323232"; // 编辑内容、批注颜色
            contentDesColor = "#898989"; // 描述颜色
            contentBgColor = "#ffffff"; // 背景颜色
        } else {
            setTheme(R.style.Theme_Night); // 设置夜间主题
            contentTitleColor = "#939393"; // 编辑框、标题、字体颜色
            contentColor = "#939393"; // 编辑内容、批注颜色
            contentDesColor = "#787878"; // 描述颜色
            contentBgColor = "#282828"; // 背景颜色
        }
        setContentView(R.layout.activity_video_content);
        if (nightMode == 0) {
            StatusBarUtil.setColor(this, Color.parseColor("#cc2f3a")); // 设置天主题时，状态栏的颜色
        } else {
            StatusBarUtil.setColor(this, Color.parseColor("#8E2028")); // 设置夜间主题时，状态栏的颜色
        }
        // The player must exist before setListener, which registers the completion listener on it.
        videoPlayer = new VideoPlayView(this);
        // Runs before initView, because initView applies commentTitle, commentUser and
        // commentContent to the comment TextViews.
        setFontSize(); // 设置页面中的文本大小
        initView();//页面控件初始化
        setupColorful(); // 换肤组件执行时的参数配置
        // initData builds url, which PageThread needs, so it must come before the thread starts.
        initData();//初始化内容数据

        setListener();//各个控件的事件监听

        pageThread = new PageThread();//内容和评论获取线程
        // Article loading runs off the UI thread; results come back through messageHandler and
        // runOnUiThread.
        pageThread.start();

        if (mediaPath != null && !"".equals(mediaPath) && mediaTitle != null && !"".equals(mediaTitle)) {
        }

        //编辑评论结束,提交后的广播接收设置
        IntentFilter editCommentfilter = new IntentFilter();
        // Each receiver registered here is unregistered in onDestroy, and unregisterReceiver
        // throws for a receiver that was never registered, so these registrations must stay
        // unconditional.
        editCommentfilter.addAction("edit_comment");
        receiver = new EditCommentBroadBroadcastReceiver();
        registerReceiver(receiver, editCommentfilter);

        //用来改变字体大小的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("FONT_SIZE_BROADCASTRECEIVER");
        fontReceiver = new FontSizeBroadBroadcastReceiver();
        registerReceiver(fontReceiver, filter);

        //查看全部评论后,收藏该新闻,广播
        IntentFilter collectfilter = new IntentFilter();
        collectfilter.addAction("allCollectVideo");
        collectReceiver = new AllcommentsCollectBroadcast();
        registerReceiver(collectReceiver, collectfilter);

    }

//查看全部评论后,收藏该新闻****************************************************************************

    public class AllcommentsCollectBroadcast extends BroadcastReceiver {

        /**
         * Starts a collect of this article when the all-comments screen sends allCollectVideo;
         * CollectContentThread does its own storage check and downloads.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("allCollectVideo")) {
                CollectContentThread collectThread = new CollectContentThread();
                collectThread.start();
            }
        }
    }

//改变字体大小************************************************************************************

    public class FontSizeBroadBroadcastReceiver extends BroadcastReceiver {
        /**
         * Recomputes sizes for the new mode, then defines setFont in the page and calls it with a
         * second javascript: URL so the title, des and content elements take the new pixel sizes;
         * changeFontSize then hands the native comment views to the handler. The script reaches
         * those elements through their ids as page globals, which getContentStringBuffer creates.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("FONT_SIZE_BROADCASTRECEIVER")) {
                setFontSize();
                wv_video_content.loadUrl("javascript:function setFont(){\r\n" +
                        "title.style.fontSize = " + titleFontSize + " + \"px\";\r\n" +
                        "des.style.fontSize = " + desFontSize + " + \"px\";\r\n" +
                        "content.style.fontSize = " + contentFontSize + " + \"px\";" +
                        "}\r\n");
                wv_video_content.loadUrl("javascript:setFont()");

                changeFontSize();
            }
        }

    }

//评论全部**********************************************************************************

    private TextView allComments;

// 编辑评论后返回********************************************************************************

    public class EditCommentBroadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is cleared after handling, so a later broadcast is not posted a second time
            // from this page.
            if (editCommentOnThis) {
                String action = intent.getAction();
                if (action.equals("edit_comment")) {
                    editCommentContent = intent.getStringExtra("commentContent");
                    PostCommentThread thread = new PostCommentThread();
                    thread.start();
                }
                //发表评论后,改为false
                editCommentOnThis = false;
            }
        }

    }

    ;

    // 界面元素初始化
    private void initView() {
        content_video_play = (ImageView) findViewById(R.id.content_video_play);
        content_video_image = (ImageView) findViewById(R.id.content_video_image);
        layout_video_fl = (FrameLayout) findViewById(R.id.layout_video_fl);
        content_video_rl = (RelativeLayout) findViewById(R.id.content_video_rl);
        fullscreen = (FrameLayout) findViewById(R.id.fullscreen);
        picasso = new Picasso.Builder(this).build();

        // 返回和搜索按钮
        rlReturn = (RelativeLayout) findViewById(R.id.rl_return);
        rlSearch = (RelativeLayout) findViewById(R.id.rl_search);

        // 字体的设置
        fontSub = (RelativeLayout) findViewById(R.id.font_sub);
        iv_font_sub = (ImageView) findViewById(R.id.iv_font_sub);
        iv_font_add = (ImageView) findViewById(R.id.iv_font_add);
        fontAdd = (RelativeLayout) findViewById(R.id.font_add);

        // 设置webview属性
        wv_video_content = (WebView) findViewById(R.id.wv_video_content);
        // SINGLE_COLUMN layout with zoom off keeps the generated page at screen width; image
        // widths are capped in initContent instead.
        wv_video_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_video_content.setInitialScale(100);
        wv_video_content.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        wv_video_content.getSettings().setSupportZoom(false);
        wv_video_content.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv_video_content.setVerticalScrollBarEnabled(false);
        wv_video_content.setVerticalScrollbarOverlay(false);
        wv_video_content.setHorizontalScrollBarEnabled(false);
        wv_video_content.setHorizontalScrollbarOverlay(false);
        // Required, because font-size and color changes are made by loading javascript: URLs into
        // the page.
        wv_video_content.getSettings().setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses cached resources, even expired ones, before going to the
        // network.
        wv_video_content.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //获得存储卡的状态
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {//存储卡可用
            externalStorageState = true;//指定存储卡可用,收藏功能准备
        }
        //加载过渡图
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        // 评论文本
        commment_title = (TextView) findViewById(R.id.commment_title);
        comment_user = (TextView) findViewById(R.id.comment_user);
        comment_time = (TextView) findViewById(R.id.comment_time);
        comment_content = (TextView) findViewById(R.id.comment_content);
        // 评论下半部分
        comment_user_down = (TextView) findViewById(R.id.comment_user_down);
        comment_time_down = (TextView) findViewById(R.id.comment_time_down);
        comment_content_down = (TextView) findViewById(R.id.comment_content_down);

        // Sizes are raw pixels from setFontSize, not sp, so they scale only through the
        // screen-width buckets; the time views reuse commentContent.
        commment_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentTitle);
        comment_user.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentUser);
        comment_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentContent);
        comment_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentContent);
        comment_user_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentUser);
        comment_time_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentContent);
        comment_content_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentContent);

        allComments = (TextView) findViewById(R.id.all_comments);
        ll_content_com = (LinearLayout) findViewById(R.id.ll_content_com);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        rl_comment_down = (RelativeLayout) findViewById(R.id.rl_comment_down);
        comment_divider = (ImageView) findViewById(R.id.comment_divider);
    }

    //获取呈现数据变量
    private void initData() {
        intent = getIntent();
        contentId = intent.getIntExtra("id", -1);
        mediaPath = intent.getStringExtra("mediaPath");
        mediaTitle = intent.getStringExtra("mediaTitle");
        // The article address embeds contentId; with a missing extra it ends in -1.
        url = "http://cms.newsportal.example/hwzxadmin/wap/c_content.do?siteId=1&content_id=" + contentId;//新闻页面地址
        siluNewsApp.setContext(this);
    }


    //设置所有组件的事件监听
    private void setListener() {
        // 播放和停止事件
        content_video_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPath != null && !"".equals(mediaPath)) {
                    if (videoPlayer == null) {
                        videoPlayer = new VideoPlayView(VideoContentActivity.this);
                    }
                    // A player whose VideoStatus() returns 4 is stopped and released before the
                    // new start call.
                    if (videoPlayer.VideoStatus() == 4) {
                        videoPlayer.stop();
                        videoPlayer.release();
                    }
                    // Hides the poster layer so the player placed in layout_video_fl is visible.
                    content_video_rl.setVisibility(View.GONE);
                    // Cleared first because adding a view that still has this parent throws
                    // IllegalStateException.
                    layout_video_fl.removeAllViews();
                    layout_video_fl.addView(videoPlayer);
                    videoPlayer.start(mediaPath);
                    content_video_play.setVisibility(View.GONE);
                    content_video_image.setVisibility(View.GONE);
                }
            }
        });
        // 返回键
        rlReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoContentActivity.this.finish();
            }
        });

        //查找键
        rlSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoContentActivity.this, SearchActivity.class);
                VideoContentActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                VideoContentActivity.this.startActivity(intent);
            }
        });

        //编辑评论
        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users get the login prompt instead of the editor.
                if (siluNewsApp.getLoginUser() == null) { showAccountOperate(); return; }
                // Marks that the editor was opened from here, so the edit_comment receiver will
                // post the result.
                editCommentOnThis = true;
                Intent intent = new Intent(VideoContentActivity.this, EditCommentActivity.class);
                startActivity(intent);
            }
        });

        // 查看全部评论
        allComments.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignored until CommentThread has put at least one comment into commentListData.
                if (commentListData.size() > 0) {
                    Intent intent = new Intent();
                    Bundle data = new Bundle();
                    // The comment list travels as a Serializable inside a Bundle; contentType 1 is
                    // the same value CollectContentThread stores for this screen's articles.
                    data.putSerializable("allComments", commentListData);
                    intent.putExtra("allComments", data);
                    intent.putExtra("contentId", contentId);
                    intent.putExtra("id", content.getId());
                    intent.putExtra("contentType", 1);
                    intent.setClass(VideoContentActivity.this, AllCommentActivity.class);
                    VideoContentActivity.this.startActivity(intent);
                    VideoContentActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });


        //减小字体的监听器
        fontSub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The minus button stops once the title is 2 px above titleFontMin, matching the
                // page script, which shrinks only while the result stays above the minimum.
                // Example on a 501–800 px screen: min 36, title 40, one tap gives 38 and grays the
                // icon; a further tap does nothing.
                if (titleFontSize != titleFontMin + 2) {//如果字体大小不是标题最小值则调用递减字体的javascript方法
                    //js注入其中
                    wv_video_content.loadUrl("javascript:changeFont('" + "0" + "')");
                    subFontSize("0");
                    if (titleFontSize == titleFontMin + 2) {//如果字体大小是标题最小值则减小字体图标图片置灰
                        iv_font_sub.setBackgroundDrawable(getResources().getDrawable(R.drawable.font_sub_gray));
                    }
                    // After a shrink there is room to grow, so the plus icon is restored.
                    iv_font_add.setBackgroundDrawable(getResources().getDrawable(R.drawable.font_add));
                }
            }
        });

        //增加字体的监听器
        fontAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example on a 501–800 px screen in mode 2: title 42, max 44, one tap gives 44 and
                // grays the plus icon.
                if (titleFontSize != titleFontMax) {//如果字体大小不是标题最大值则调用递增字体的javascript方法
                    //js注入其中
                    wv_video_content.loadUrl("javascript:changeFont('" + "1" + "')");
                    subFontSize("1");
                    if (titleFontSize == titleFontMax) {//如果字体大小是标题大小则增加字体图标图片置灰
                        iv_font_add.setBackgroundDrawable(getResources().getDrawable(R.drawable.font_add_gray));
                    }
                    iv_font_sub.setBackgroundDrawable(getResources().getDrawable(R.drawable.font_sub));
                }
            }
        });

        // 播放结束的监听
        videoPlayer.setCompletionListener(new VideoPlayView.CompletionListener() {
            @Override
            public void completion(IMediaPlayer iMediaPlayer) {
                content_video_rl.setVisibility(View.VISIBLE);
                content_video_image.setVisibility(View.VISIBLE);
                content_video_play.setVisibility(View.VISIBLE);
                layout_video_fl.removeAllViews();
                videoPlayer.release();
                videoPlayer.setShowContoller(true);
            }
        });
    }

    //屏幕方向切换时，切换播放器的全屏和竖屏显示
    public void onConfigurationChanged(Configuration newConfig) {
        // This callback runs only when the activity handles orientation changes itself; otherwise
        // Android recreates it. Landscape moves the player into the full-screen frame and portrait
        // moves it back inline, clearing both containers first so it never has two parents.
        super.onConfigurationChanged(newConfig);
        if (videoPlayer != null) {
            videoPlayer.onChanged(newConfig);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 全屏
                layout_video_fl.removeAllViews();
                fullscreen.removeAllViews();
                fullscreen.setVisibility(View.VISIBLE);
                fullscreen.addView(videoPlayer);
                // Full screen hides the colored status bar view; portrait restores it with the
                // theme color.
                StatusBarUtil.hideFakeStatusBarView(this);
            } else { // 竖屏（非全屏）
                layout_video_fl.removeAllViews();
                fullscreen.removeAllViews();
                fullscreen.setVisibility(View.GONE);
                layout_video_fl.addView(videoPlayer);
                if (nightMode == 0) {
                    StatusBarUtil.setColor(this, Color.parseColor("#cc2f3a")); // 设置天主题时，状态栏的颜色
                } else {
                    StatusBarUtil.setColor(this, Color.parseColor("#8E2028")); // 设置夜间主题时，状态栏的颜色
                }
            }
        }
    }

    // 换肤组件创建
    private void setupColorful() {
        // Maps each view id to a theme attribute; a later setTheme on videoContentColorful
        // recolors exactly these views.
        videoContentColorful = new Colorful.Builder(VideoContentActivity.this)
                .backgroundDrawable(R.id.ll_account_set, R.attr.bgtouxiang)
                .backgroundDrawable(R.id.iv_photo, R.attr.touxiang)
                .backgroundColor(R.id.menu_frame, R.attr.leftbg)
                .backgroundColor(R.id.left_top, R.attr.lefttop)
                .backgroundColor(R.id.top_line, R.attr.line)
                .backgroundColor(R.id.bottom_line, R.attr.line)
                .backgroundDrawable(R.id.night_mode, R.attr.nightmode)
                .backgroundDrawable(R.id.iv_top, R.attr.lefttopimg)
                .backgroundColor(R.id.content_bg, R.attr.mainbg)
                .backgroundColor(R.id.top, R.attr.lefttop)
                .backgroundDrawable(R.id.iv_back, R.attr.icon_back)
                .backgroundDrawable(R.id.iv_search, R.attr.search)
                .backgroundDrawable(R.id.comment_line, R.attr.commentbottomline)
                .backgroundColor(R.id.rl_com_bg, R.attr.commentbottombg)
                .backgroundDrawable(R.id.tv_comment, R.attr.editcommentbg)
                .backgroundColor(R.id.ll_content_com, R.attr.ll_content_com)
                .backgroundDrawable(R.id.icon_comment, R.attr.content_icon_comment)
                .textColor(R.id.commment_title, R.attr.scrolltext)
                .backgroundDrawable(R.id.content_line, R.attr.content_line)
                .backgroundDrawable(R.id.comment_tx, R.attr.comment_tx)
                .textColor(R.id.comment_user, R.attr.scrolltext)
                .textColor(R.id.comment_time, R.attr.list_tv_bottom)
                .textColor(R.id.comment_content, R.attr.comment_content)
                .backgroundDrawable(R.id.comment_divider, R.attr.comment_divider)
                .backgroundDrawable(R.id.comment_tx_down, R.attr.comment_tx)
                .textColor(R.id.comment_user_down, R.attr.scrolltext)
                .textColor(R.id.comment_time_down, R.attr.list_tv_bottom)
                .textColor(R.id.comment_content_down, R.attr.comment_content)
                .backgroundDrawable(R.id.comment_divider_down, R.attr.comment_divider)
                .textColor(R.id.all_comments, R.attr.scrolltext)
                .create();
    }

    // 切换主题并调用js改变网页颜色
    private void changeTheme() {
        // Sets the native views' theme and the four page color strings from nightMode, then
        // defines changeColor in the page and runs it; strong elements take contentStrongColor and
        // the body, whose id is content, takes the background color.
        if (nightMode == 0) {
            videoContentColorful.setTheme(R.style.Theme_Day); // 设置白天主题
            contentTitleColor = "#050505"; // 编辑框、标题、字体颜色
            contentColor = "#323232"; // 编辑内容、批注颜色
            contentDesColor = "#898989"; // 描述颜色
            contentBgColor = "#ffffff"; // 背景颜色
        } else {
            videoContentColorful.setTheme(R.style.Theme_Night); // 设置夜间主题
            contentTitleColor = "#939393"; // 编辑框、标题、字体颜色
            contentColor = "#939393"; // 编辑内容、批注颜色
            contentDesColor = "#787878"; // 描述颜色
            contentBgColor = "#282828"; // 背景颜色
        }
        String changeColorJs = "javascript:function changeColor(){\r\n" +
                "des.style.color = \"" + contentDesColor + "\";\r\n" +
                "content.style.color = \"" + contentColor + "\";\r\n" +
                "title.style.color = \"" + contentTitleColor + "\";\r\n" +
                "var tables = document.getElementsByTagName('strong');\r\n" +
                "for(var i=0;i<tables.length;i++){\r\n" +
                "tables[i].style.color = \"" + contentStrongColor + "\";\r\n" +
                "}" +
                "var bodybg = document.getElementById('content');\r\n" +
                "bodybg.bgColor = \"" + contentBgColor + "\";" +
                "}\r\n";
        wv_video_content.loadUrl(changeColorJs);
        wv_video_content.loadUrl("javascript:changeColor()");
    }

    private ImageView iv_share;
    private Platform[] list;
    private static final String FILE_NAME = "/share.png";
    private String SHARE_IMAGE;

    // 初始化下方两个按钮
    private void initBottomButton() {
        // Runs on the UI thread after fillContent, since it reads content. An article already
        // collected only triggers MESSAGE_COLLECTED and gets no click listener, so it cannot be
        // collected again from this icon.
        bottom_collect = (ImageView) findViewById(R.id.iv_collect);
        if (contentService.isCollected(VideoContentActivity.this, content)) {
            messageHandler.sendEmptyMessage(Define.MESSAGE_COLLECTED);
        } else {
            bottom_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CollectContentThread collectThread = new CollectContentThread();
                    collectThread.start();

                }
            });
        }

        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The share dialog receives the loaded article.
                ShareDialog shareDialog = new ShareDialog(VideoContentActivity.this, VideoContentActivity.this.content);
                shareDialog.show();
            }
        });
    }

    //填充内容
    private void fillContent() {
        // Runs on PageThread. If getContent returns null, initContent throws, PageThread posts
        // MESSAGE_CONNECTION_FAILED, and no comment thread starts.
        content = contentService.getContent(url);
        initContent();

        // strPageContent takes the finished online page before freshVideoWebView is called.
        strPageContent = pageContent.toString();

        freshVideoWebView();
        //获得评论内容
        commentThread = new CommentThread();
        commentThread.start();
        siluNewsApp.setContent(content);
    }

    //发表评论前用于判断是否登陆
    private void showAccountOperate() {
        // Offers the login screen; cancel only closes the dialog.
        new AlertDialog.Builder(VideoContentActivity.this)
                .setTitle(R.string.str_prompt)
                .setMessage(R.string.str_commentafterlogin)
                .setPositiveButton(R.string.str_login, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(VideoContentActivity.this, AccountActivity.class);
                        VideoContentActivity.this.startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                })
                .setNegativeButton(R.string.str_cancel, null)
                .show();
        return;
    }

    //网页显示
    private void initContent() {

        //>>>新闻起始
        String content_body = content.getContent().replace("<IMG", "<img");//获得新闻正文部分,有可能含图片

        // Upper-case <IMG is folded first so one split finds every tag. Piece 0 is the text before
        // the first image; each later piece starts with that tag's attributes, its "<img" removed,
        // which is put back when the pieces are joined.
        String[] iss = content_body.split("<img");

        String[] iss_copy = new String[iss.length];

        int count = 0;
        for (int i = 0; i < iss.length; i++) {
            String ii = iss[i];

            iss_copy[i] = iss[i];//刷新复制
            // For a piece with a src attribute, ii_font runs through src=", ii_img is the address
            // up to the next quote, and ii_re is the rest from that quote. Example: '
            // src="a/b.jpg" />x' gives ' src="', 'a/b.jpg' and '" />x'.
            if (ii.indexOf("src=\"") >= 0) {//有图片
                String ii_font = ii.substring(0, ii.indexOf("src=\"") + 5);
                String ii_behind = ii.substring(ii.indexOf("src=\"") + 5);
                String ii_img = ii_behind.substring(0, ii_behind.indexOf("\""));
                String ii_re = ii_behind.substring(ii_behind.indexOf("\""));

                // Height and style attributes before src are dropped so the max-width style added
                // later sets the size.
                ii_font = ii_font.replaceAll(" height=\"(.*?)\"","").replaceAll(" style=\"(.*?)\"","");//去除长度值

                // Relative address: getPicAdd() is inserted before every dot, the part from "/u"
                // on is kept and the host prepended, and the width attribute is dropped. An
                // address without "/u" makes substring throw, which PageThread reports as a
                // connection failure.
                if (ii_img.indexOf("http://") < 0) {//相对图片路径,拼接为网络地址并去除宽度值
                    String ii_img_pic = ii_img.replace(".", content.getPicAdd() + ".");
                    String ii_img_path = ii_img_pic.substring(ii_img_pic.indexOf("/u"));
                    ii_img = content.getHost() + ii_img_path;
                    ii_font = ii_font.replaceAll(" width=\"(.*?)\"", "");
                } else if (ii_font.lastIndexOf("width=\"") >= 0) {//绝对图片路径,有最大宽度，先前处理
                    String ii_font_front = ii_font.substring(0, ii_font.lastIndexOf("width=\"") + 7);
                    String ii_font_behind = ii_font.substring(ii_font.indexOf("width=\"") + 7);
                    String ii_font_widthString = ii_font_behind.substring(0, ii_font_behind.indexOf("\""));

                    String ii_font_behind_rest = ii_font_behind.substring(ii_font_behind.indexOf("\""));

                    int imgWidth = Tools.getIntFromString(ii_font_widthString, -1);
                    if(imgWidth > screenWidth) {
                        imgWidth = screenWidth - 40;
                    }
                    ii_font = ii_font_front + imgWidth + ii_font_behind_rest;

                }

                // Every "8080/" gains a "siluxgc/" segment and "_androidapp." loses its suffix;
                // for example ".../8080/a/p_androidapp.jpg" becomes ".../8080/siluxgc/a/p.jpg".
                ii_img = ii_img.replace("8080/", "8080/siluxgc/").replace("_androidapp.",".");

                // The rewritten address is both shown online and downloaded when collecting.
                imagesURL.add(ii_img);

                iss[i] = ii_font + ii_img + ii_re;

                //@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@收藏方式获得起始

                if (externalStorageState) {//外存可用,有收藏

                    // Local path: external storage root +
                    // /silunews/favorite/news/<id>/<count><extension>, the extension being the
                    // address from its last dot. count advances only here and in the gallery loop,
                    // so it equals the image's index in imagesURL, which CollectContentThread uses
                    // as the file name.
                    String ii_img_collect = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/silunews" + "/favorite/news/" + content.getId() + "/" + count + ii_img.substring(ii_img.lastIndexOf("."));

                    iss_copy[i] = ii_font + ii_img_collect + ii_re;

                    count++;
                }
                //@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@收藏方式获得结束
            }
        }

        // 根据屏幕宽度设置图片的最大宽度
        int webviewWidth = getResources().getDisplayMetrics().widthPixels;
        // Images are capped at 90% of the display width; a 1080 px display gives max-width 972px.
        int imgWidth = webviewWidth * 9 / 10;
        int imgHeight = webviewWidth * 9 / 10 * 9 / 16;
        for (int i = 0; i < iss.length; i++) {
            // Piece 0 had no "<img" before it, so it is copied as it is.
            if (i == 0) {
                pageContent.append(iss[i]);
                pageCollectContent.append(iss_copy[i]);
                continue;
            }
            ;

            // Puts back the "<img" removed by split, with the width cap as inline style; the tag's
            // own attributes follow.
            pageContent.append("<img style=\"width:auto;max-width:" + imgWidth + "px;\"" + iss[i]);
            pageCollectContent.append("<img style=\"width:auto;max-width:" + imgWidth + "px;\"" + iss_copy[i]);

        }

        //>>>新闻终了
        //>>>图集起始
        for (int i = 0; i < content.getPicPaths().length; i++) {

            content.getPicPaths()[i] = content.getHost() + content.getPicPaths()[i];//图集图片链接>网络获取图片地址

            imagesURL.add(content.getPicPaths()[i]);
            pageContent.append("<p style=\"text-align:center\" width=\"100%\"><img align=\"absMiddle\" src=\"").append(content.getPicPaths()[i]).append("\" /></p>")
                    .append("<p style=\"text-align:center\">").append(content.getPicDesc()[i]).append("</p>");

            // The collect copy continues the same count, so gallery files are numbered after the
            // body images.
            if (externalStorageState) {
                pageCollectContent.append("<p style=\"text-align:center\" width=\"100%\"><img align=\"absMiddle\" src=\"").append("file://" + Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/silunews" + "/favorite/news/" + content.getId() + "/" + count + content.getPicPaths()[i].substring(content.getPicPaths()[i].lastIndexOf(".")))
                        .append("\" /></p>").append("<p style=\"text-align:center\">").append(content.getPicDesc()[i]).append("</p>");
                count++;
            }
        }
        //>>>图集终了

        pageContent = getContentStringBuffer(pageContent);//网页正文
        //@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@收藏方式获得起始
        if (externalStorageState) {//外存可用,有收藏

            pageCollectContent = getContentStringBuffer(pageCollectContent);//收藏文本

        }
        //@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@收藏方式获得结束

    }

    //初始化新闻网页内容

    private StringBuffer getContentStringBuffer(StringBuffer pageContent) {
        // Takes the buffer's text, empties that same buffer and writes the full document around
        // the text, returning the same object; current sizes, bounds and colors are fixed into the
        // page at this moment.
        String pageContentString = pageContent.toString();
        pageContent.setLength(0);

        pageContent.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\r\n");
        pageContent.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\r\n");
        pageContent.append("<head>\r\n");
        pageContent.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>\r\n");
        pageContent.append("<script language=\"javascript\" type=\"text/javascript\"> \r\n");
        // contentDiv starts hidden; onLoad calls showContent, which runs showDiv every 100 ms, so
        // the text appears once the page has loaded.
        pageContent.append("function showDiv(){document.getElementById('contentDiv').style.display='block';}");
        pageContent.append("function showContent(){ setInterval(\"showDiv()\",100);}");
        //javascript
        pageContent.append("function changeFont(tag){\r\n");

        // changeFont(tag) reads each element's inline size such as "40px", strips "px" and steps
        // by 2: tag 0 shrinks only if the result stays above the minimum, any other tag grows only
        // if the result is at most the maximum. Example: title 38px with min 36 gives 36, not
        // above 36, so it stays 38.
        pageContent.append("var title = document.getElementById('title');\r\n");
        pageContent.append("var titlelen = title.style.fontSize;\r\n");
        pageContent.append("if(tag == 0) {\r\n");
        pageContent.append("var titlesub = Number(titlelen.substring(0,titlelen.length - 2)) - 2;\r\n");
        pageContent.append("if(Number(titlesub) > " + titleFontMin + ") {\r\n");
        pageContent.append("title.style.fontSize = titlesub + \"px\";" +
                "}" +
                "}\r\n");
        pageContent.append("else {\r\n");
        pageContent.append("var titlesub = Number(titlelen.substring(0,titlelen.length - 2)) + 2;\r\n");
        pageContent.append("if(Number(titlesub) <= " + titleFontMax + ") {\r\n");
        pageContent.append("title.style.fontSize = titlesub + \"px\";" +
                "}" +
                "}\r\n");

        pageContent.append("var des = document.getElementById('des');\r\n");
        pageContent.append("var deslen = des.style.fontSize;\r\n");
        pageContent.append("if(tag == 0) {\r\n");
        pageContent.append("var dessub = Number(deslen.substring(0,deslen.length - 2)) - 2;\r\n");
        pageContent.append("if(Number(dessub) > " + desFontMin + ") {\r\n");
        pageContent.append("des.style.fontSize = dessub + \"px\";" +
                "}" +
                "}\r\n");
        pageContent.append("else {\r\n");
        pageContent.append("var dessub = Number(deslen.substring(0,deslen.length - 2)) + 2;\r\n");
        pageContent.append("if(Number(dessub) <= " + desFontMax + ") {\r\n");
        pageContent.append("des.style.fontSize = dessub + \"px\";" +
                "}" +
                "}\r\n");

        pageContent.append("var content = document.getElementById('content');\r\n");
        pageContent.append("var contentlen = content.style.fontSize;\r\n");
        pageContent.append("if(tag == 0) {\r\n");
        pageContent.append("var contentsub = Number(contentlen.substring(0,contentlen.length - 2)) - 2;\r\n");
        pageContent.append("if(Number(contentsub) > " + contentFontMin + ") {\r\n");
        pageContent.append("content.style.fontSize = contentsub + \"px\";" +
                "}" +
                "}\r\n");
        pageContent.append("else {\r\n");
        pageContent.append("var contentsub = Number(contentlen.substring(0,contentlen.length - 2)) + 2;\r\n");
        pageContent.append("if(Number(contentsub) <= " + contentFontMax + ") {\r\n");
        pageContent.append("content.style.fontSize = contentsub + \"px\";" +
                "}" +
                "}\r\n");

        pageContent.append("}\r\n");
        pageContent.append("</script>\r\n");
        pageContent.append("</head>\r\n");
        // The body carries id content plus the base size and colors; the ids title, des and
        // content are the ones changeFont, setFont and changeColor address.
        pageContent.append("<body onLoad='showContent()' id=\"content\" bgcolor=\"" + contentBgColor + "\" style=\"font-size:" + contentFontSize + "px;color:" + contentColor + ";\">\r\n" +
                "<div id=\"contentDiv\" style=\"width:100%;display:none;\">\r\n");
        pageContent.append("<div><label id=\"title\" style=\"font-size:" + titleFontSize + "px;color:" + contentTitleColor + ";\">");
        pageContent.append(content.getTitle());//网页正文标题
        pageContent.append("</label><br />\r\n");

        pageContent.append("<label id=\"des\" style=\"font-size:" + desFontSize + "px;color:" + contentDesColor + ";\">");
        pageContent.append(Tools.getDateStrFromLong(content.getDate(), content.getOrigin()));//描述
        pageContent.append("</label>");

        pageContent.append("</div\r\n>");

        pageContent.append("<HR align=\"center\" width=\"98%\" color=\"#CCCCCC\" SIZE=\"1\">");
        pageContent.append(pageContentString);//正文内容
        pageContent.append("\r\n");
        pageContent.append("</div>\r\n" +
                "</body>\r\n");
        pageContent.append("</html>");

        return pageContent;
    }

    // 改变字体大小
    private void changeFontSize() {
        // Hands the resize of the native comment views to messageHandler through
        // MESSAGE_CHANGEFONTSIZE, so both UI listeners and receivers can call it.
        Message msg = new Message();
        msg.what = Define.MESSAGE_CHANGEFONTSIZE;
        messageHandler.sendMessage(msg);
    }

    //改变字体大小的方法,tag为"0"时减小,否则增大
    @JavascriptInterface
    public void subFontSize(String tag) {
        // Each size moves by 2 only while strictly inside its bound, so a size already at its
        // bound stays. Example: content 32 with max 34 grows to 34 and the next grow leaves it at
        // 34. Any tag other than "0" grows.
        if ("0".equals(tag)) {// js方法点击了减小字体按钮
            if (titleFontSize > titleFontMin) {
                titleFontSize -= 2;
            }
            if (desFontSize > desFontMin) {
                desFontSize -= 2;
            }
            if (contentFontSize > contentFontMin) {
                contentFontSize -= 2;
            }
            if (commentTitle > commentTitleMin) {
                commentTitle -= 2;
            }
            if (commentUser > commentUserMin) {
                commentUser -= 2;
            }
            if (commentContent > commentContentMin) {
                commentContent -= 2;
            }

        } else {// 点击了增大字体按钮
            if (titleFontSize < titleFontMax) {
                titleFontSize += 2;
            }
            if (desFontSize < desFontMax) {
                desFontSize += 2;
            }
            if (contentFontSize < contentFontMax) {
                contentFontSize += 2;
            }
            if (commentTitle < commentTitleMax) {
                commentTitle += 2;
            }
            if (commentUser < commentUserMax) {
                commentUser += 2;
            }
            if (commentContent < commentContentMax) {
                commentContent += 2;
            }
        }
        changeFontSize();
        System.out.println(123);
    }

    //设置字体大小,分4种不同屏幕宽度进行设置
    private void setFontSize() {
        // Buckets by screenWidth: up to 500, 501–800, 801–1200 and above 1200. The smallest bucket
        // ignores the mode; in the others a mode outside 0–3 leaves the starting sizes as they
        // were, 0 on the first call.
        fontSizeMode = siluNewsApp.getFontSizeMode();// 获取用户通过设置所选择的字体大小标志位
        if (screenWidth <= 500) {// 320 * 480
            titleFontSize = 30;
            desFontSize = 20;
            contentFontSize = 24;

            titleFontMax = 34;
            contentFontMax = 28;
            desFontMax = 24;
            contentFontMin = 20;
            titleFontMin = 26;
            desFontMin = 16;
            commentTitle = 24; commentUser = 24; commentContent = 16;

        } else if (screenWidth > 500 && screenWidth <= 800) {// 640 * 960
            if (fontSizeMode == 0) {// 大
                titleFontSize = 40;
                desFontSize = 20;
                contentFontSize = 30;

                commentTitle = 30;
                commentUser = 30;
                commentContent = 20;
            } else if (fontSizeMode == 1) {// 较大
                titleFontSize = 38;
                desFontSize = 18;
                contentFontSize = 28;

                commentTitle = 28;
                commentUser = 28;
                commentContent = 18;
            } else if (fontSizeMode == 2) {// 超大
                titleFontSize = 42;
                desFontSize = 22;
                contentFontSize = 32;

                commentTitle = 32;
                commentUser = 32;
                commentContent = 22;
            } else if (fontSizeMode == 3) {// 特大
                titleFontSize = 44;
                desFontSize = 24;
                contentFontSize = 34;

                commentTitle = 34;
                commentUser = 34;
                commentContent = 24;
            }

            // Bounds for this bucket: title 36–44, description 16–24, content 26–34; every mode's
            // starting size lies inside them.
            contentFontMax = 34;
            titleFontMax = 44;
            desFontMax = 24;
            contentFontMin = 26;
            titleFontMin = 36;
            desFontMin = 16;

            commentTitleMax = 34;
            commentUserMax = 34;
            commentContentMax = 24;

            commentTitleMin = 28;
            commentUserMin = 28;
            commentContentMin = 18;

        } else if (screenWidth > 800 && screenWidth <= 1200) {// 1080 * 1920
            if (fontSizeMode == 0) {// 大
                titleFontSize = 70;
                desFontSize = 40;
                contentFontSize = 50;

                commentTitle = 60;
                commentUser = 50;
                commentContent = 50;
            } else if (fontSizeMode == 1) {// 较大
                titleFontSize = 68;
                desFontSize = 38;
                contentFontSize = 48;

                commentTitle = 58;
                commentUser = 48;
                commentContent = 48;
            } else if (fontSizeMode == 2) {// 超大
                titleFontSize = 72;
                desFontSize = 42;
                contentFontSize = 52;

                commentTitle = 62;
                commentUser = 52;
                commentContent = 52;
            } else if (fontSizeMode == 3) {// 特大
                titleFontSize = 74;
                desFontSize = 44;
                contentFontSize = 54;

                commentTitle = 64;
                commentUser = 54;
                commentContent = 54;
            }

            // Bounds for 801–1200 px: title 66–74, description 36–44, content 46–54.
            contentFontMax = 54;
            titleFontMax = 74;
            desFontMax = 44;
            contentFontMin = 46;
            titleFontMin = 66;
            desFontMin = 36;

            commentTitleMax = 64;
            commentUserMax = 54;
            commentContentMax = 54;

            commentTitleMin = 58;
            commentUserMin = 48;
            commentContentMin = 48;

        } else if (screenWidth > 1200) {// 1440 * 2560
            if (fontSizeMode == 0) {// 大
                titleFontSize = 100;
                desFontSize = 60;
                contentFontSize = 70;

                commentTitle = 80;
                commentUser = 70;
                commentContent = 60;
            } else if (fontSizeMode == 1) {// 较大
                titleFontSize = 98;
                desFontSize = 58;
                contentFontSize = 68;

                commentTitle = 78;
                commentUser = 68;
                commentContent = 58;
            } else if (fontSizeMode == 2) {// 超大
                titleFontSize = 102;
                desFontSize = 62;
                contentFontSize = 72;

                commentTitle = 82;
                commentUser = 72;
                commentContent = 62;
            } else if (fontSizeMode == 3) {// 特大
                titleFontSize = 104;
                desFontSize = 64;
                contentFontSize = 74;

                commentTitle = 84;
                commentUser = 74;
                commentContent = 64;
            }

            // Bounds above 1200 px: title 96–104, description 56–64, content 66–74.
            contentFontMax = 74;
            titleFontMax = 104;
            desFontMax = 64;
            contentFontMin = 66;
            titleFontMin = 96;
            desFontMin = 56;

            commentTitleMax = 84;
            commentUserMax = 74;
            commentContentMax = 64;

            commentTitleMin = 78;
            commentUserMin = 68;
            commentContentMin = 58;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        //已有内容时重新获取内容和评论
        if (content != null) {
            // Runs only after PageThread has set content, that is when coming back to the page; it
            // refetches the article in the background and reloads comments so ones posted
            // meanwhile appear.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    content = contentService.getContent(url);
                    commentThread = null;
                    commentThread = new CommentThread();
                    commentThread.start();
                }
            }).start();
        }
        if (videoPlayer == null) {
            // Recreated if null, then start() is called with no address.
            videoPlayer = new VideoPlayView(this);
        }
        videoPlayer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing also closes the player, so the poster and play button are showing when the page
        // comes back.
        videoPlayer.pause();
        closePlayer();
    }

    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In landscape, back only forces portrait and consumes the key, and
            // onConfigurationChanged moves the player inline; in portrait it closes the page.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            } else {
                this.finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        unregisterReceiver(fontReceiver);
        unregisterReceiver(collectReceiver);
        super.onDestroy();
    }

    /**
     * 关闭页面，退出当前窗口
     */
    @Override
    public void finish() {
        // closePlayer runs after super.finish, so every exit path, the back key, back press and
        // the return button, also tears down playback; the slide animation is set here for all of
        // them.
        super.finish();
        closePlayer();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void closePlayer() {
        if (videoPlayer != null || videoPlayer.isPlay() || videoPlayer.VideoStatus() == 4) {
            // Releases and destroys the player, removes it from the inline container and shows the
            // poster and play button again.
            videoPlayer.release();
            videoPlayer.onDestroy();
            layout_video_fl.removeAllViews();
            content_video_rl.setVisibility(View.VISIBLE);
            content_video_image.setVisibility(View.VISIBLE);
            content_video_play.setVisibility(View.VISIBLE);
            videoPlayer.setShowContoller(true);
        }
    }

    //***************************************************************************************
    // 网页、全部评论获取线程
    class PageThread extends Thread {

        public void run() {
            // Any exception from fillContent, including a null article, becomes
            // MESSAGE_CONNECTION_FAILED, and the progress-bar hide message is sent in every case.
            try {

                fillContent();

                // initBottomButton runs only after fillContent succeeded, because it reads
                // content.
                runOnUiThread(new Runnable() { public void run() { initBottomButton(); } }); // views are touched on the UI thread only
            } catch (Exception e) {
                messageHandler.sendEmptyMessage(Define.MESSAGE_CONNECTION_FAILED);
            } finally {
                messageHandler.sendEmptyMessage(Define.MESSAGE_PROGRESSBAR_HIDE);
            }

        }
    }

    //评论获取线程,主要是数据获取,赋值在messagehandler中
    class CommentThread extends Thread {
        @Override
        public void run() {
            try {
                // Waits one second before reading comments; an interrupt only prints the trace and
                // carries on.
                sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (content == null) return; // the article request failed: no comments to list
            ArrayList<HashMap<String, Object>> comments = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < content.getCommentList().size(); i++) {
                // Each comment becomes a map for SimpleAdapter: author with a trailing colon,
                // text, and the "from" label plus platform; itemDate is stored but not bound to
                // any view.
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("itemUserName", content.getCommentList().get(i).getAuthor() + ":");
                item.put("itemCommentContent", content.getCommentList().get(i).getContent());
                item.put("itemCommentPlatForm", getResources().getString(R.string.str_comment_from) + content.getCommentList().get(i).getPlatForm());
                item.put("itemDate", content.getCommentList().get(i).getDate());
                comments.add(item);
            }
            // commentListData and the adapter are replaced here on the worker thread; the two
            // messages then let the handler show them.
            commentListData = comments;

            commentListAdapter = new SimpleAdapter(VideoContentActivity.this, commentListData, R.layout.commentlist_item,
                    new String[]{"itemUserName", "itemCommentContent", "itemCommentPlatForm"},
                    new int[]{R.id.itemUserName, R.id.itemCommentContent, R.id.itemCommentPlatForm});

            messageHandler.sendEmptyMessage(Define.MESSAGE_COMMENT_MORE_SHOW);
            messageHandler.sendEmptyMessage(Define.CUSTOMLINEARLAYOUT_COMMENT_SETADAPTER);
        }
    }

    // 网页内容收藏线程
    class CollectContentThread extends Thread {

        @Override
        public void run() {

            // 收藏线程开始,给予消息通知
            messageHandler.sendEmptyMessage(Define.MESSAGE_COLLECT_LOCK);
            try {
                if (!externalStorageState) {
                    runOnUiThread(new Runnable() { // dialogs are shown on the UI thread only
                        public void run() {
                            new AlertDialog.Builder(VideoContentActivity.this)
                                    .setMessage(R.string.MESSAGE_ERROR_COLLECT_MEMORYFAILED)
                                    .setPositiveButton(R.string.str_confirm, null)
                                    .show();
                        }
                    });
                    return;
                }
                File sdcardDir = android.os.Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getAbsolutePath());
                // Free space is blockSize times available blocks; 4096-byte blocks with 1000 free
                // give 4,096,000 bytes. Each image is fetched here only to measure it, and one
                // that fails is left out of the sum.
                long blockSize = sf.getBlockSize();
                long availCount = sf.getAvailableBlocks();
                long allSize = 0;
                for (int i = 0; i < imagesURL.size(); i++) {
                    try {
                        URL url = new URL(imagesURL.get(i));
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setConnectTimeout(6000);
                        InputStream input = urlConnection.getInputStream();
                        allSize = allSize + Tools.getFileSize(input);
                        if (allSize > blockSize * availCount) {
                            runOnUiThread(new Runnable() { // dialogs are shown on the UI thread only
                                public void run() {
                                    new AlertDialog.Builder(VideoContentActivity.this)
                                            .setMessage(R.string.MESSAGE_ERROR_COLLECT_MEMORYLOW)
                                            .setPositiveButton(R.string.str_confirm, null)
                                            .show();
                                }
                            });
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                File collectDir = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/silunews/favorite/news/" + content.getId());
                File collectDir_Root = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/silunews/favorite/news/");
                // The article folder is created only when there is a head image or at least one
                // body image.
                if (content.getWapImg() != null && !content.getWapImg().equals("") || imagesURL.size() > 0) {
                    if (!collectDir.exists()) {
                        collectDir.mkdirs();// 手机上创建文件夹
                    }
                }
                // 下载头图并存储到收藏目录
                if (content.getWapImgs() != null && content.getWapImgs().size() == 3) {
                    String viewPaths = null;
                    for (int i = 0; i < content.getWapImgs().size(); i++) {
                        Bitmap bmp = Tools.getBitmap(content.getWapImgs().get(i), 110, 82, VideoContentActivity.this);
                        String photoName = collectDir + "/view_" + i + ".jpg";// 扩展名
                        File file = new File(photoName);
                        OutputStream outStream = new FileOutputStream(file);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                        outStream.flush();
                        outStream.close();
                        if (i == 0) {
                            viewPaths = photoName;
                        } else {
                            viewPaths = viewPaths + "," + photoName;
                        }
                    }
                    // 存入数据库地址
                    content.setWapImg(viewPaths);
                } else if (content.getWapImgs() != null && content.getWapImgs().size() == 1) {// 一张头图，存储到列表页
                    try {
                        Bitmap bmp = Tools.getBitmap(content.getWapImgs().get(0), 90, 68, VideoContentActivity.this);
                        String photoName = collectDir + "/view_" + 0 + ".jpg";// 扩展名
                        File file = new File(photoName);
                        OutputStream outStream = new FileOutputStream(file);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                        outStream.flush();
                        outStream.close();
                        content.setWapImg(photoName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Each image is downloaded again and saved as <index><extension>, the names
                // initContent wrote into pageCollectContent; a failed image is skipped and its
                // file stays missing.
                for (int i = 0; imagesURL != null && i < imagesURL.size(); i++) {
                    try {
                        URL imageURL = new URL(imagesURL.get(i));
                        HttpURLConnection urlConnection = (HttpURLConnection) imageURL.openConnection();
                        urlConnection.setConnectTimeout(6000);
                        InputStream inputStream = urlConnection.getInputStream();

                        File imageFile = new File(collectDir + "/" + i + imagesURL.get(i).substring(imagesURL.get(i).lastIndexOf(".")));
                        byte[] imgData = Tools.readInputStream(inputStream);

                        OutputStream outStream = new FileOutputStream(imageFile);
                        outStream.write(imgData);
                        outStream.flush();
                        outStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The shared content object now holds the offline page as its body, the collect
                // time in milliseconds and type 1.
                content.setContent(pageCollectContent.toString());//存储收藏过的网页源文
                content.setCollectDate(new Date().getTime());
                content.setContentType(1);
                // Only a return of 1 counts as success; then the success message and the
                // allCollectSuccess broadcast go out, otherwise nothing more is sent.
                if (contentService.collectContent(VideoContentActivity.this, content, collectDir_Root.getAbsolutePath() + "/") == 1) {//执行数据库收藏>必要的收藏数据
                    messageHandler.sendEmptyMessage(Define.MESSAGE_COLLECT_SUCCESS);

                    // 发送收藏成功的广播
                    Intent intent = new Intent();
                    intent.setAction("allCollectSuccess");
                    sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    class PostCommentThread extends Thread {

        @Override
        public void run() {
            // The comment carries the article id and the edited text and is posted for the
            // logged-in user. On success the message carries arg1 = 1, the article is refetched
            // and a new CommentThread shows the updated list; on failure only the failure message
            // is sent.
            Comment comment = new Comment();
            comment.setId(content.getId());
            comment.setContent(editCommentContent);

            result = commentService.postComment(comment, siluNewsApp.getLoginUser());
            if (result.getResult()) {
                Message msg = new Message();
                msg.what = Define.MESSAGE_COMMENT_POST_SUCCESS;
                msg.arg1 = 1;
                messageHandler.sendMessage(msg);
                content = contentService.getContent(url);
                commentThread = null;
                commentThread = new CommentThread();
                commentThread.start();

            } else {
                Message msg = new Message();
                msg.what = Define.MESSAGE_COMMENT_POST_FAILED;
                messageHandler.sendMessage(msg);
            }
        }

    }

}
