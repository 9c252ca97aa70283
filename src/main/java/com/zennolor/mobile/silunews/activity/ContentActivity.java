/*
 * Shows one news article inside a WebView and lets the reader comment on it, share it, save it for
 * offline reading and swipe to the next or previous article. A background PageThread fetches the
 * article, and initContent rewrites its image tags. getContentStringBuffer then wraps the result
 * into two full HTML pages: one for display, and one whose images point at files on external
 * storage for the saved copy. CommentThread, PostCommentThread and CollectContentThread also run
 * off the UI thread; they share the article object and the built HTML with the UI, and hand their
 * results back through messageHandler. Font sizes come from a screen-width and size-mode table in
 * setFontSize. Changes to them flow both ways, between the page's changeFont script and the
 * JavaScriptObject bridge.
 */
package com.zennolor.mobile.silunews.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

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

public class ContentActivity extends BaseActivity {
	private RelativeLayout rl_return,rl_search;
	//写评论按钮
	private TextView tv_comment;
	/**
	 * Position of this article's id in the app's content id list. It is -1 when the id is not in
	 * the list, and dispatchTouchEvent then ignores swipes.
	 */
	private int contentIndex;
	//查看全部评论
	private TextView allComments;
	
	/**
	 * Stays true only from a tap on the write-comment button until the next edit_comment
	 * broadcast. Because of this, a comment broadcast that this screen did not start is not posted
	 * from here.
	 */
	private boolean editCommentOnThis;//标记"写评论"是否在本页面触发
	private EditCommentBroadBroadcastReceiver receiver;
	private FontSizeBroadBroadcastReceiver fontReceiver;
	private AllcommentsCollectBroadcast collectReceiver;
	/**
	 * Comment text handed from the broadcast receiver to PostCommentThread.
	 */
	private String editCommentContent;
	private PageThread pageThread;
	private int contentId;
	private CommentThread commentThread;
	//分享功能相关
	private Handler handler; 
	private Platform[] list;
	private static final String FILE_NAME = "/share.png";
	private String SHARE_IMAGE;
	/** 页面内容字符串 */
	private StringBuffer pageContent = new StringBuffer();
	private StringBuffer pageCollectContent = new StringBuffer();
	/**
	 * Absolute URL of every inline and gallery image, in page order. When external storage is
	 * mounted, index i here equals the number j in the matching local file name in
	 * pageCollectContent, so the files CollectContentThread names by index line up with the saved
	 * HTML.
	 */
	private List<String> imagesURL = new ArrayList<String>();
	private boolean externalStorageState = false;
	/**
	 * Set to 1 by changeContentId when moving to the next article and to 0 when moving to the
	 * previous one.
	 */
	private int finishMode = 0;
	/**
	 * Current title, date-line and body sizes in pixels. They are baked into the generated HTML
	 * and moved in steps of 2 by the page script and by subFontSize.
	 */
	private int contentFontSize = 0;
	private int titleFontSize = 0;
	private int desFontSize = 0;

	/**
	 * Limits that the page's changeFont script and subFontSize check before changing a size. The
	 * script receives them as literal numbers when the HTML is built.
	 */
	private int contentFontMax = 0;
	private int titleFontMax = 0;
	private int desFontMax = 0;
	private int contentFontMin = 0;
	private int titleFontMin = 0;
	private int desFontMin = 0;
	private int picDescFont = 0;
	/**字体设置相关*/
	@SuppressWarnings("unused")
	private int fontSizeMode = 0;
	@SuppressWarnings("unused")
	private Colorful contentColorful;
	
	/**
	 * Limits for the native comment text sizes, used only by subFontSize. The smallest-screen
	 * branch of setFontSize does not assign them.
	 */
	private int commentTitleMax = 0;
	private int commentUserMax = 0;
	private int commentContentMax = 0;
	private int commentTitleMin = 0;
	private int commentUserMin = 0;
	private int commentContentMin = 0;


	/**
	 * Font size read from the app in initData and sent as arg1 with every MESSAGE_CHANGEFONTSIZE
	 * message.
	 */
	private int fontSizeFlag;//实时设置字号
	/**
	 * Touch coordinates saved on ACTION_DOWN and ACTION_UP by dispatchTouchEvent to detect a
	 * horizontal swipe.
	 */
	float xDown;
	float xUp;
	float yDown;
	float yUp;
	@SuppressLint("JavascriptInterface")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before setContentView for the layout to pick up its attributes.
		// The colour strings chosen here are written straight into the generated HTML.
		super.onCreate(savedInstanceState);

		if(nightMode == 0) {
			this.setTheme(R.style.Theme_Day);
			contentTitleColor = "#050505";
			contentColor = "#323232";
			contentDesColor = "#898989";
			contentBgColor = "#ffffff";
			contentStrongColor = "#656565";
		}else {
			this.setTheme(R.style.Theme_Night);
			contentTitleColor = "#939393";
			contentColor = "#939393";
			contentDesColor = "#787878";
			contentBgColor = "#282828";
			contentStrongColor = "#787878";
		}
		setContentView(R.layout.activity_content);

		//设置状态栏颜色
		if(nightMode == 0) {
			StatusBarUtil.setColor(this,Color.parseColor("#cc2f3a"));
		}else {
			StatusBarUtil.setColor(this,Color.parseColor("#8E2028"));
		}
		// Order matters: initData sets the url and the font flag, setFontSize must run before
		// initView because initView applies the comment sizes, and PageThread starts only once the
		// WebView and progress bar exist.
		initData();
		setFontSize();//设置不同的字号
		initView();
		setupColorful();
		pageThread = new PageThread();
		pageThread.start();
		//注册广播接收器
		IntentFilter filter = new IntentFilter();
		// Each of the three receivers listens for one action and is unregistered in onDestroy.
		filter.addAction("edit_comment");
		receiver = new EditCommentBroadBroadcastReceiver();
		registerAppReceiver(receiver, filter);
		//修改字号注册广播
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("FONT_SIZE_BROADCASTRECEIVER");
		fontReceiver = new FontSizeBroadBroadcastReceiver();
		registerAppReceiver(fontReceiver, filter1);
		//查看全部评论时收藏广播
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("allCollect");
		collectReceiver = new AllcommentsCollectBroadcast();
		registerAppReceiver(collectReceiver, filter2);

		//分享功能所需的Handler
		handler = new Handler();
	}
	//注册只接收本应用广播的接收器
	private void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}
	}
	private void initData() {
		// The id extra is read twice: with default -1 for contentId, and with default 0 for the
		// list lookup. If the id is not in the list, indexOf returns -1.
		intent = getIntent();
		//获得新闻列表跳转过来的id
		contentId = intent.getIntExtra("id",-1);
		//获取点击的是第几条新闻
		contentIndex = siluNewsApp.getContentIdList().indexOf(intent.getIntExtra("id",0));
		// onResume and PostCommentThread reuse this url to fetch the article again.
		url = "http://cms.news.example/hwzxadmin/wap/c_content.do?siteId=1&content_id=" + contentId;//拼接要访问的地址
		fontSizeFlag = siluNewsApp.getFontSize();
		siluNewsApp.setContext(this);
	}
	/**
	 * 初始化控件
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initView() {
		// Cleared here, and filled only after PageThread has built the page.
		strPageContent = "";//初始化
		//返回按钮
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//返回
				finish();
			}
		});
		//进入搜索页面
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		rl_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 进入搜索界面
				Intent intent=new Intent(ContentActivity.this, SearchActivity.class);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);//与主界面的动画一致 从右侧进入
				startActivity(intent);
			}
		});
		//初始化一级评论的控件
		commment_title = (TextView) findViewById(R.id.commment_title);
		comment_user = (TextView) findViewById(R.id.comment_user);
		comment_time = (TextView) findViewById(R.id.comment_time);
		comment_content = (TextView) findViewById(R.id.comment_content);
		//初始化二级评论的控件
		comment_user_down = (TextView) findViewById(R.id.comment_user_down);
		comment_time_down = (TextView) findViewById(R.id.comment_time_down);
		comment_content_down = (TextView) findViewById(R.id.comment_content_down);
		//设置一级二级评论的文字大小
		commment_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentTitle);
		comment_user.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentUser);
		comment_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentContent);
		comment_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentContent);
		comment_user_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentUser);
		comment_time_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentContent);
		comment_content_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentContent);
		
		allComments = (TextView)findViewById(R.id.all_comments);
		//点击查看全部评论 跳转到评论列表
		allComments.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// commentListData is replaced by CommentThread. Until that finishes, or if the
				// article has no comments, the tap does nothing.
				if(commentListData.size() > 0) {		
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("allComments", commentListData);
					intent.putExtra("allComments", bundle);
					intent.putExtra("contentId", contentId);
					intent.putExtra("id", content.getId());
					intent.putExtra("contentType", 0);
					intent.setClass(ContentActivity.this, AllCommentActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		});
		
		//评论那一行
		ll_content_com = (LinearLayout) findViewById(R.id.ll_content_com);
		//写评论按钮
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without a logged-in user only the login prompt appears, and editCommentOnThis
				// stays false.
				if (siluNewsApp.getLoginUser() == null) { showAccountOperate(); return; }
				// Set before opening the editor, so the edit_comment broadcast sent back from it
				// is posted by this screen.
				editCommentOnThis = true;
				Intent intent = new Intent(ContentActivity.this, EditCommentActivity.class);
				intent.putExtra("contentId", contentId);
				startActivity(intent);
			}
		});
		
		// The settings below make the page fill the screen width at 100% scale, without scroll
		// bars, with JavaScript enabled for the font and colour scripts.
		wv_content = (WebView) findViewById(R.id.wv_content_content);
		//单列布局
		wv_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		//初始缩放比例
		wv_content.setInitialScale(100);
		//Sets the default zoom density of the page
		wv_content.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR); //default zoom
		//设置支持缩放、放大
		wv_content.getSettings().setSupportZoom(true);
		//设置渲染的优先级
		wv_content.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		//设置滚动条默认不显示
		wv_content.setVerticalScrollBarEnabled(false);
		//Specify whether the vertical scrollbar has an overlay style. 
		wv_content.setVerticalScrollbarOverlay(false);
		wv_content.setHorizontalScrollBarEnabled(false);
		wv_content.setHorizontalScrollbarOverlay(false);
		// 设置支持javascript脚本
		wv_content.getSettings().setJavaScriptEnabled(true);
		// 使用宽视口并按概览模式加载
		wv_content.getSettings().setUseWideViewPort(true);  
		wv_content.getSettings().setLoadWithOverviewMode(true);
		// The generated changeFont script calls window.txt.subFontSize, so this name must match
		// the one in getContentStringBuffer.
		wv_content.addJavascriptInterface(new JavaScriptObject(this), "txt");
		//页面缓存
		wv_content.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Checked once here. It decides whether initContent builds the offline HTML and whether
		// CollectContentThread is allowed to save.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			externalStorageState = true;
		}


		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);

		rl_comment_down = (RelativeLayout) findViewById(R.id.rl_comment_down);
		comment_divider = (ImageView) findViewById(R.id.comment_divider);
	}

	/**
	 * Links each view id to a theme attribute, so that contentColorful.setTheme in changeTheme can
	 * recolour all of them at once.
	 */
	private void setupColorful(){
		contentColorful = new Colorful.Builder(this)
		.backgroundDrawable(R.id.ll_account_set, R.attr.bgtouxiang)
		.backgroundDrawable(R.id.iv_photo, R.attr.touxiang)
		.backgroundColor(R.id.menu_frame, R.attr.leftbg)//左滑侧边栏
		.backgroundColor(R.id.left_top, R.attr.lefttop)//左滑侧边栏top属性
		.backgroundColor(R.id.top_line, R.attr.line)
		.backgroundColor(R.id.bottom_line, R.attr.line)//侧边栏底部填充属性
		.backgroundDrawable(R.id.night_mode, R.attr.nightmode)
		.backgroundDrawable(R.id.iv_top, R.attr.lefttopimg)
		.backgroundDrawable(R.id.icon_collect, R.attr.icon_collect)
		.backgroundColor(R.id.content_bg, R.attr.mainbg)
		.backgroundColor(R.id.top, R.attr.lefttop)
		.backgroundDrawable(R.id.iv_back,R.attr.icon_back)
		.backgroundDrawable(R.id.iv_search, R.attr.search)
		.backgroundDrawable(R.id.comment_line, R.attr.commentbottomline)
		.backgroundColor(R.id.rl_com_bg, R.attr.commentbottombg)
		.backgroundDrawable(R.id.tv_comment, R.attr.editcommentbg)
		.backgroundColor(R.id.ll_content_com, R.attr.ll_content_com)
		.backgroundDrawable(R.id.icon_comment, R.attr.content_icon_comment)
		.textColor(R.id.commment_title, R.attr.scrolltext)
		.backgroundDrawable(R.id.content_line, R.attr.content_line)
		//一级评论
		.backgroundDrawable(R.id.comment_tx, R.attr.comment_tx)
		.textColor(R.id.comment_user, R.attr.scrolltext)
		.textColor(R.id.comment_time, R.attr.list_tv_bottom)
		.textColor(R.id.comment_content, R.attr.comment_content)
		.backgroundDrawable(R.id.comment_divider, R.attr.comment_divider)
		//二级评论
		.backgroundDrawable(R.id.comment_tx_down, R.attr.comment_tx)
		.textColor(R.id.comment_user_down, R.attr.scrolltext)
		.textColor(R.id.comment_time_down, R.attr.list_tv_bottom)
		.textColor(R.id.comment_content_down, R.attr.comment_content)
		.backgroundDrawable(R.id.comment_divider_down, R.attr.comment_divider)
		
		.textColor(R.id.all_comments, R.attr.scrolltext)
		
		
		.create();
	}
	// 各个界面系统切换设置属性
	private void changeTheme(){
		// Updates the same colour fields as onCreate except contentStrongColor, which keeps its
		// value from onCreate.
		if(nightMode == 0){
			contentColorful.setTheme(R.style.Theme_Day);
			contentTitleColor = "#050505";
			contentColor = "#323232";
			contentDesColor = "#898989";
			contentBgColor = "#ffffff";
		}else{
			contentColorful.setTheme(R.style.Theme_Night);
			contentTitleColor = "#939393";
			contentColor = "#939393";
			contentDesColor = "#787878";
			contentBgColor = "#282828";
		}
		// The first loadUrl defines changeColor and the second calls it. The script reaches
		// elements through their ids title, des and content, which the browser exposes as globals
		// and which getContentStringBuffer assigns.
		wv_content.loadUrl("javascript:function changeColor(){\r\n"
				+"des.style.color = \"" + contentDesColor + "\";\r\n"
				+"content.style.color = \"" + contentColor + "\";\r\n"
				+"title.style.color = \"" + contentTitleColor + "\";\r\n"
				+"var tables = document.getElementsByTagName('strong');\r\n"
				+"for(var i=0;i<tables.length;i++){\r\n"
				+"tables[i].style.color = \"" + contentStrongColor + "\";\r\n"
				+"}"
				+"var bodybg = document.getElementById('content');\r\n"
				+"bodybg.bgColor = \"" + contentBgColor + "\";"
				+ "}\r\n");
		wv_content.loadUrl("javascript:changeColor()");
	}
	//显示发表评论之前的账户操作 login...
	private void showAccountOperate() {
		// Shown when an anonymous user tries to comment. Login opens AccountActivity; cancel only
		// closes the dialog.
		new AlertDialog.Builder(this)
		.setTitle(R.string.str_prompt)
		.setMessage(R.string.str_commentafterlogin)
		.setPositiveButton(R.string.str_login, new
				DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent= new Intent(ContentActivity.this, AccountActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}).setNegativeButton(R.string.str_cancel,null).show();
	}
	/**
	 * 初始化底部按钮
	 */

	private void initBottomButton() {
		//底部右侧收藏按钮
		bottom_collect = (ImageView) findViewById(R.id.iv_collect);
		/**
		 * 判断是否已经收藏了
		 */
		if(contentService.isCollected(this, content)) {
			messageHandler.sendEmptyMessage(Define.MESSAGE_COLLECTED);
		}
		//下面是关于分享功能的代码
		handler.post(runnable);
	}

	/**
	 * Binds the collect button to a new CollectContentThread on each tap. The share button gets a
	 * ShareDialog built around the content fetched at tap time.
	 */
	Runnable runnable=new Runnable() {

		@Override
		public void run() {
			// 设置收藏点击事件
			bottom_collect.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new CollectContentThread().start();
				}
			});

			iv_share = (ImageView)findViewById(R.id.iv_share);
			//设置分享按钮监听事件
			iv_share.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new ShareDialog(ContentActivity.this, content).show();
				}
			});

		}
	};

	//左右滑动：打开列表中的下一篇 / 上一篇
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Swipe detection. Example: screenWidth 720, finger moves 300 px left and 100 px down. 300
		// > 240 and 300 > 200, so step is +1 and the next article in the list opens. Moving right
		// gives step -1.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			xDown = ev.getX();
			yDown = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			xUp = ev.getX();
			yUp = ev.getY();
			int step = xUp < xDown ? 1 : -1;
			if (Math.abs(xUp - xDown) > screenWidth / 3 && Math.abs(xUp - xDown) > 2 * Math.abs(yUp - yDown)
					&& contentIndex >= 0 && contentIndex + step >= 0 && contentIndex + step < siluNewsApp.getContentIdList().size()) {
				changeContentId(step);
			}
		}
		// Every event still goes on to the views, so the WebView keeps scrolling and clicking
		// normally.
		return super.dispatchTouchEvent(ev);
	}

	//加载相邻文章的内容
	private void changeContentId(int step) {
		// step is +1 or -1. The new article is opened as a fresh instance of this activity, and
		// finish plays the slide animation.
		if(step>0) {
			finishMode = 1;
		}else {
			finishMode=0;
		}
		finish();
		Intent intent = new Intent(this, ContentActivity.class);
		intent.putExtra("id", siluNewsApp.getContentIdList().get(step+contentIndex));
		startActivity(intent);
	}
	/**
	 * 填充文章数据
	 */

	private void fillContent() {
		// Runs on PageThread and makes a network call. If it fails and throws, PageThread reports
		// a connection failure instead.
		content = contentService.getContent(url);
		//把爬取的文章进行处理
		initContent();
		strPageContent=pageContent.toString();
		freshWebView();
		

		//开启获取评论列表的线程
		commentThread=new CommentThread();
		commentThread.start();
		siluNewsApp.setContent(content);
	}


	//初始化文章内容
	private void initContent() {
		// With no article, both page buffers stay empty.
		if (content == null) {
			return;
		}
		//统一<IMG为小写并按<img分割
		String[] array = content.getContent().replace("<IMG",
				"<img").split("<img");
		//收藏用的内容数组，图片指向本地文件
		String[] contentArray = new String[array.length];

		int j = 0;
		for (int i = 0; i < array.length; i++) {
			String contentP = array[i];
			contentArray[i] = array[i];
			if (contentP.indexOf("src=\"") >= 0) {
				// Each piece is cut into three parts: the attributes before the src value, the URL
				// itself, and the rest of the piece starting at its closing quote.
				String contentPSub = contentP.substring(0, contentP.indexOf("src=\"") + 5);//开头到src="的字符串
				String imgGroup = contentP.substring(contentP.indexOf("src=\"") + 5);//src="之后的全部字符串
				String sonImg = imgGroup.substring(0, imgGroup.indexOf("\""));//图片地址
				String altImg = imgGroup.substring(imgGroup.indexOf("\""));//图片地址之后的部分，含结尾的引号
				//去掉height和style属性
				contentPSub = contentPSub.replaceAll(" height=\"(.*?)\"", "")
						.replaceAll(" style=\"(.*?)\"", "");
				// Relative paths: every "." gets the article's pic suffix put in front of it, the
				// path is cut from its first "/u", and the host is prefixed. For example, with
				// suffix P and host H, "/u1/a.jpg" becomes H + "/u1/aP.jpg". Explicit widths are
				// removed.
				if (sonImg.indexOf("http://") < 0) {//相对地址，拼接host
					sonImg = sonImg.replace(".", content.getPicAdd() + ".");
					sonImg = sonImg.substring(sonImg.indexOf("/u"));
					sonImg = content.getHost() + sonImg;
					//把宽度内容替换为空；
					contentPSub = contentPSub
							.replaceAll(" width=\"(.*?)\"", "");
				} else {
					//只保留最后一个width 即contentPSub
					if (contentPSub.lastIndexOf("width=\"") >= 0) {
						String contentPSubbefore = contentPSub.substring(0,
								contentPSub.lastIndexOf("width=\"") + 7);
						String contentPSubAfter = contentPSub
								.substring(contentPSub.indexOf("width=\"") + 7);
						String widthimg = contentPSubAfter.substring(0,
								contentPSubAfter.indexOf("\""));
						String widthimgAfter = contentPSubAfter
								.substring(contentPSubAfter.indexOf("\""));
						//把后台传过来翻译成数字
						int width = Tools.getIntFromString(widthimg, -1);
						//宽度不能超过屏幕宽度
						if (width > screenWidth) {
							width = screenWidth - 40;
						}
						contentPSub = contentPSubbefore + width + widthimgAfter;
					}
				}
				//在图片URL的8080端口后补上路径
				sonImg = sonImg.replace("8080/", "8080/siluxgc/");
				sonImg = sonImg.replace("_androidapp.", ".");//去掉android尾部格式

				imagesURL.add(sonImg);
				array[i] = contentPSub + sonImg + altImg;
				//收藏内容中的图片指向本地文件
				if (externalStorageState) {
					// Local name = favorite folder / article id / counter j + the extension from
					// the URL's last dot. j only increases here and in the gallery loop, so it
					// matches the index in imagesURL.
					String imageName = "file://"
							+ Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/silunews/favorite/news/"
							+ content.getId()
							+ "/"
							+ j
							+ sonImg.substring(sonImg.lastIndexOf("."));
					contentArray[i] = contentPSub + imageName + altImg;
					j++;
				}
			}

		}
		//根据屏幕宽度计算图片宽高
		int contentWidth = this.getResources().getDisplayMetrics().widthPixels * 9 / 10;
		int contentHeight = contentWidth * 9 /16;
		
		for (int i = 0; i < contentArray.length; i++) {
			// Piece 0 holds no image. Every later piece gets "<img" back, plus a max-width style
			// so inline images never exceed contentWidth.
			if (i == 0) {
				pageContent.append(array[i]);
				pageCollectContent.append(contentArray[i]);
			} else {
				pageContent.append("<img style=\"width:auto;max-width:"+contentWidth+"px;\"").append(array[i]);
				pageCollectContent.append("<img style=\"width:auto;max-width:"+contentWidth+"px;\"").append(contentArray[i]);
			}
		}

		// Gallery pictures are added after the body text, each centred with the caption at the
		// same index. The host prefix is written back into the content's own path array.
		for (int i = 0; i < content.getPicPaths().length; i++) {
			content.getPicPaths()[i] = content.getHost()
					+ content.getPicPaths()[i];
			imagesURL.add(content.getPicPaths()[i]);
			pageContent.append("<p style=\"text-align:center\" width=\"100%\"><img height=\""+contentHeight+"\" width=\""+contentWidth+"\" align=\"absMiddle\"")
			.append(" src=\"")
			.append(content.getPicPaths()[i]).append("\" /></p>")
			.append("<p style=\"text-align:center;color:"+contentColor+";\">")
			.append(content.getPicDesc()[i]).append("</p>");
			if (externalStorageState) {
				pageCollectContent.append("<p style=\"text-align:center\" width=\"100%\"><img height=\""+contentHeight+"\" width=\""+contentWidth+"\" align=\"absMiddle\"")
				.append(" src=\"").append("file://")
				.append(Environment.getExternalStorageDirectory()
						.getAbsolutePath())
						.append("/silunews/favorite/news/")
						.append(content.getId()).append("/").append(j)
						.append(content.getPicPaths()[i].substring(content
								.getPicPaths()[i].lastIndexOf("."))).append("\" /></p>")
								.append("<p style=\"text-align:center;color:"+contentColor+";\">")
								.append(content.getPicDesc()[i]).append("</p>");
				j++;
			}
		}

		//把文章的内容进行处理
		pageContent = getContentStringBuffer(pageContent);
		if (externalStorageState) {
			//把收藏的文章进行处理
			pageCollectContent = getContentStringBuffer(pageCollectContent);
		}
	}
	//拼接文章
	private StringBuffer getContentStringBuffer(StringBuffer pageContent) {
		// Reads the buffer's text, clears it with setLength(0), and writes the full document into
		// the same object. The buffer passed in is the one returned.
		String contentString = pageContent.toString();
		contentString.indexOf("<STRONG");
		// Upper-case STRONG tags are lower-cased first, so the white-colour replacement below and
		// the getElementsByTagName('strong') recolouring in changeTheme find all of them.
		contentString = contentString.replaceAll("<STRONG","<strong").replaceAll("</STRONG","</strong");
		
		//对颜色字体进行判断 使其夜间和非夜间模式维持字体颜色不改变
		if(nightMode == 0) {
			contentString = contentString.replaceAll("<strong style=\"color:#ffffff\">","<strong style=\"color:#656565\">");
		}else{
			contentString = contentString.replaceAll("<strong style=\"color:#ffffff\">","<strong style=\"color:#787878\">");
		}

		pageContent.setLength(0);
		pageContent
		.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
				+ "\r\n");
		pageContent
		.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">" + "\r\n");
		pageContent.append("<head>" + "\r\n");
		pageContent
		.append("<meta http-equiv=\"Content-Type\" content=\"text/html; "
				+ "charset=utf-8\"/>" + "\r\n");
		//设置字体大小
		pageContent.append("<script language=\"javascript\" type=\"text/javascript\"> "
				+ "\r\n");
		// The content div starts hidden. On load, showContent calls showDiv every 100 ms, which
		// makes the div visible.
		pageContent.append("function showDiv(){document.getElementById('contentDiv').style.display='block';}");
		pageContent.append("function showContent(){ setInterval(\"showDiv()\",100);}");


		// tag 0 shrinks text; any other value enlarges it. The Java bridge is called first so its
		// sizes change too. Sizes are read from the inline "NNpx" style with the last two
		// characters removed.
		pageContent.append("function changeFont(tag){"+ "\r\n");
		//字号调节按钮UI变化
		pageContent.append("window.txt.subFontSize(tag);"+ "\r\n");
		pageContent.append("var title = document.getElementById('title');"+ "\r\n");
		pageContent.append("var titlelen = title.style.fontSize;"+ "\r\n");
		pageContent.append("if(tag == 0) {"+ "\r\n");
		pageContent.append("var titlesub = Number(titlelen.substring(0,titlelen.length - 2)) - 2;"+ "\r\n");
		pageContent.append("document.getElementById('img_add').src='file:///android_asset/font_add.png';");
		// Trace with titleFontSize 40 and titleFontMin 36. Minus gives 38, which equals min+2, so
		// the minus icon greys and 38 is applied. A second minus gives 36, which is not > 36, so
		// nothing changes. On the plus side the title reaches at most titleFontMax.
		pageContent.append("if(Number(titlesub) == "+(titleFontMin+2)+") {"+ "\r\n");
		pageContent.append("document.getElementById('img_sub').src='file:///android_asset/font_sub_gray.png';");
		pageContent.append("}"+"\r\n");
		pageContent.append("if(Number(titlesub) > "+(titleFontMin)+") {"+ "\r\n");
		pageContent.append("title.style.fontSize = titlesub + \"px\";}}"+ "\r\n");
		pageContent.append("else {"+ "\r\n");
		pageContent.append("var titlesub = Number(titlelen.substring(0,titlelen.length - 2)) + 2;"+ "\r\n");
		pageContent.append("document.getElementById('img_sub').src='file:///android_asset/font_sub.png';");
		pageContent.append("if(Number(titlesub) == "+(titleFontMax)+") {"+ "\r\n");
		pageContent.append("document.getElementById('img_add').src='file:///android_asset/font_add_gray.png';");
		pageContent.append("}"+"\r\n");
		pageContent.append("if(Number(titlesub) <= "+(titleFontMax)+") {"+ "\r\n");
		pageContent.append("title.style.fontSize = titlesub + \"px\";}}"+ "\r\n");

		pageContent.append("var des = document.getElementById('des');"+ "\r\n");
		pageContent.append("var deslen = des.style.fontSize;"+ "\r\n");
		pageContent.append("if(tag == 0) {"+ "\r\n");
		pageContent.append("var dessub = Number(deslen.substring(0,deslen.length - 2)) - 2;"+ "\r\n");
		pageContent.append("if(Number(dessub) > "+desFontMin+") {"+ "\r\n");
		pageContent.append("des.style.fontSize = dessub + \"px\";}}"+ "\r\n");
		pageContent.append("else {"+ "\r\n");
		pageContent.append("var dessub = Number(deslen.substring(0,deslen.length - 2)) + 2;"+ "\r\n");
		pageContent.append("if(Number(dessub) <= "+desFontMax+") {"+ "\r\n");
		pageContent.append("des.style.fontSize = dessub + \"px\";}}"+ "\r\n");

		pageContent.append("var content = document.getElementById('content');"+ "\r\n");
		pageContent.append("var contentlen = content.style.fontSize;"+ "\r\n");
		pageContent.append("if(tag == 0) {"+ "\r\n");
		pageContent.append("var contentsub = Number(contentlen.substring(0,contentlen.length - 2)) - 2;"+ "\r\n");
		pageContent.append("if(Number(contentsub) > "+contentFontMin+") {"+ "\r\n");
		pageContent.append("content.style.fontSize = contentsub + \"px\";}}"+ "\r\n");
		pageContent.append("else {"+ "\r\n");
		pageContent.append("var contentsub = Number(contentlen.substring(0,contentlen.length - 2)) + 2;"+ "\r\n");
		pageContent.append("if(Number(contentsub) <= "+contentFontMax+") {"+ "\r\n");
		pageContent.append("content.style.fontSize = contentsub + \"px\";}}"+ "\r\n");
		pageContent.append("}"+ "\r\n");
		pageContent.append("</script>"+ "\r\n");

		pageContent.append("</head>" + "\r\n");
		//通过函数处理字体大小 给定字号相关字段
		pageContent.append("<body onLoad='showContent()' id=\"content\" bgcolor=\""+contentBgColor+"\" style=\"font-size:"+contentFontSize+"px;color:"+contentColor+";\">"+ "\r\n");
		pageContent.append("<div id=\"contentDiv\" style=\"width:100%;display:none;\">"+"\r\n");
		//title字体设置 此处传字号大小  des 字体设置
		pageContent.append("<div style=\"margin-top:20px;\"><label id=\"title\" style=\"font-size:"+titleFontSize+"px;color:"+contentTitleColor+";\">")
		//标题与时间
		.append(content.getTitle()).append("</label><br />" + "\r\n")
		.append("<label id=\"des\" style=\"font-size:"+desFontSize+"px;color:"+contentDesColor+";\">")
		.append(Tools.getDateStrFromLong(content.getDate(), content.getOrigin()))
		.append("</label>")
		.append("<br />" + "\r\n");
		//字号调节按钮
		pageContent.append("<img id='img_sub' src=\"file:///android_asset/font_sub.png\" width=\"68\" height=\"44\" align=\"right\" onClick=\"changeFont(0);\" />");
		pageContent.append("<img id='img_add' style=\"margin-right:50px\" src=\"file:///android_asset/font_add.png\" width=\"68\" height=\"44\" align=\"right\" onClick=\"changeFont(1);\" />");

		pageContent.append("</div>" + "\r\n");
		pageContent.append("<HR align=\"center\" width=\"98%\" color=\"#CCCCCC\" SIZE=\"1\">");

		pageContent.append(contentString).append("\r\n");
		pageContent.append("</div>" + "\r\n");
		pageContent.append("</body>" + "\r\n");
		pageContent.append("</html>");

		return pageContent;
	}
	private void changeFontSize(){
		// Sends the stored fontSizeFlag with the message to the shared messageHandler.
		Message msg = new Message();
		msg.what=Define.MESSAGE_CHANGEFONTSIZE;
		msg.arg1=fontSizeFlag;
		messageHandler.sendMessage(msg);
	}

	//每次关闭时提供动画效果
	@Override
	public void finish(){
		// Every close, including the one done by a swipe in changeContentId, plays the same slide
		// animation.
		super.finish();
		overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
	}


	/**
	 * 点击写评论跳转 再返回该界面 进行更新评论
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume content is still null, because PageThread sets it later. After
		// coming back from the comment editor, the article is fetched again and the comment list
		// rebuilt.
		if(content != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					//更新Content
					content = contentService.getContent(url);
					//刷新评论列表
					commentThread = null;
					commentThread = new CommentThread();
					commentThread.start();
				}
			}).start();
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the three registrations in onCreate.
		unregisterReceiver(receiver);
		unregisterReceiver(fontReceiver);
		unregisterReceiver(collectReceiver);
		super.onDestroy();
	}
	class PageThread extends Thread {
		/**
		 * 运行
		 */
		@Override
		public void run() {
			// initBottomButton is queued only when fillContent completes. Whether it succeeds or
			// fails, the progress bar hide message is always sent.
			try {
				fillContent();
				runOnUiThread(new Runnable() { public void run() { initBottomButton(); } }); // views are touched on the UI thread only
			} catch (Exception e) {
				messageHandler.sendEmptyMessage(Define.MESSAGE_CONNECTION_FAILED);
			} finally {
				messageHandler.sendEmptyMessage(Define.MESSAGE_PROGRESSBAR_HIDE);
			}
		}
	}
	class PostCommentThread extends Thread {
		@Override
		public void run() {
			// The comment carries the article id and the text taken from the broadcast.
			Comment comment = new Comment();
			comment.setId(content.getId());
			comment.setContent(editCommentContent);
			// 调用远程服务进行评论发表
			result = commentService.postComment(comment, siluNewsApp.getLoginUser());
			// On success the article is fetched again so its comment list includes the new
			// comment, and the list is rebuilt. Failure only sends the failure message.
			if (result.getResult()) {
				Message message = new Message();
				message.what = Define.MESSAGE_COMMENT_POST_SUCCESS;
				message.arg1 = 1;
				messageHandler.sendMessage(message);
				// 刷新content
				content = contentService.getContent(url);
				//重新获取评论列表
				commentThread = null;
				commentThread = new CommentThread();
				commentThread.start();
			} else {
				Message message = new Message();
				message.what = Define.MESSAGE_COMMENT_POST_FAILED;
				messageHandler.sendMessage(message);
			}
		}
	}
	//获取评论列表
	class CommentThread extends Thread {
		@Override
		public void run() {
			try {
				// A fixed one-second wait before the list is built.
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (content == null) return; // the article request failed: no comments to list
			// A new list is built and then assigned in one step, instead of clearing the old one.
			// Keys must match the adapter's from-array; itemDate is stored but not bound to a
			// view.
			ArrayList<HashMap<String, Object>> comments = new ArrayList<>();
			for(int i=0;i < content.getCommentList().size();i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("itemUserName", content.getCommentList().get(i).getAuthor()+":");
				map.put("itemCommentContent", content.getCommentList().get(i).getContent());
				String strCommentPlatForm = getResources().getString(R.string.str_comment_from)
						+content.getCommentList().get(i).getPlatForm();
				map.put("itemCommentPlatForm", strCommentPlatForm);
				map.put("itemDate", content.getCommentList().get(i).getDate());
				comments.add(map);
			}
			commentListData = comments;
			commentListAdapter = new SimpleAdapter(ContentActivity.this, 
					commentListData,
					R.layout.commentlist_item, 
					new String[]{"itemUserName","itemCommentContent","itemCommentPlatForm"},
					new int[]{R.id.itemUserName,R.id.itemCommentContent,R.id.itemCommentPlatForm});
			// Both messages go out after commentListData and the adapter are set, so the handler
			// reads the new list.
			messageHandler.sendEmptyMessage(Define.MESSAGE_COMMENT_MORE_SHOW);
			//评论中的一二级也从这里更新
			messageHandler.sendEmptyMessage(Define.CUSTOMLINEARLAYOUT_COMMENT_SETADAPTER);
		}
	}


	public class FontSizeBroadBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Recomputes sizes from the current mode and screen width, then defines and runs
			// setFont in the page. The min and max baked into changeFont stay as they were when
			// the page was built.
			if (intent.getAction().equals("FONT_SIZE_BROADCASTRECEIVER")){
				setFontSize();
				// 加载新的title和des字体大小
				wv_content.loadUrl("javascript:function setFont(){\r\n" + "title.style.fontSize = " +titleFontSize+ " + \"px\";\r\n"
						+ "des.style.fontSize = " +desFontSize+  " + \"px\";\r\n" 
						+ "content.style.fontSize = " + contentFontSize  + " + \"px\";"
						+ "}\r\n");
				wv_content.loadUrl("javascript:setFont()");
				changeFontSize();
			}
		}
	}
	public class EditCommentBroadBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any edit_comment broadcast clears the flag. A comment is posted only when this
			// screen started the edit.
			if(editCommentOnThis) {
				if (intent.getAction().equals("edit_comment")){
					editCommentContent = intent.getStringExtra("commentContent");
					new PostCommentThread().start();
				}
				editCommentOnThis = false;
			}
		}
	}
	//查看全部评论中的收藏按钮
	public class AllcommentsCollectBroadcast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
				// Lets the all-comments screen save this article through the same
				// CollectContentThread.
				if (intent.getAction().equals("allCollect")){
					new CollectContentThread().start();
				}
		}
	}

	//设置字号大小
	private void setFontSize(){
		// Four width bands: up to 500, 501–800, 801–1200, above 1200. The first band uses one
		// fixed set and ignores the mode. In the other bands mode 1 is the base minus 2, mode 2
		// plus 2 and mode 3 plus 4. A mode outside 0–3 leaves the sizes as they were, but the
		// limits are still set.
		fontSizeMode = siluNewsApp.getFontSizeMode();
		if(screenWidth <= 500) {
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
		}else if(screenWidth > 500 && screenWidth <=800) {
			if(fontSizeMode == 0) {
				titleFontSize = 40;
				desFontSize = 20;
				contentFontSize = 30;
				commentTitle = 30;
				commentUser = 30;
				commentContent = 20;
			}else if(fontSizeMode == 1){
				titleFontSize = 38;
				desFontSize = 18;
				contentFontSize = 28;
				commentTitle = 28;
				commentUser = 28;
				commentContent = 18;
			}else if(fontSizeMode == 2){
				titleFontSize = 42;
				desFontSize = 22;
				contentFontSize = 32;
				commentTitle = 32;
				commentUser = 32;
				commentContent = 22;
			}else if(fontSizeMode == 3){
				titleFontSize = 44;
				desFontSize = 24;
				contentFontSize = 34;
				commentTitle = 34;
				commentUser = 34;
				commentContent = 24;
			}
			// Each maximum equals the mode-3 size and each minimum is 2 below the mode-1 size.
			// Example for 501–800: title runs from 36 to 44.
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
		}else if(screenWidth > 800 &&screenWidth <= 1200) {
			if(fontSizeMode == 0) {
				titleFontSize = 70;
				desFontSize = 40;
				contentFontSize = 50;
				commentTitle = 60;
				commentUser = 50;
				commentContent = 50;
			}else if(fontSizeMode == 1){
				titleFontSize = 68;
				desFontSize = 38;
				contentFontSize = 48;
				commentTitle = 58;
				commentUser = 48;
				commentContent = 48;
			}else if(fontSizeMode == 2){
				titleFontSize = 72;
				desFontSize = 42;
				contentFontSize = 52;
				commentTitle = 62;
				commentUser = 52;
				commentContent = 52;
			}else if(fontSizeMode == 3){
				titleFontSize = 74;
				desFontSize = 44;
				contentFontSize = 54;
				commentTitle = 64;
				commentUser = 54;
				commentContent = 54;
			}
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
		}else {
			if(fontSizeMode == 0) {
				titleFontSize = 100;
				desFontSize = 60;
				contentFontSize = 70;
				commentTitle = 80;
				commentUser = 70;
				commentContent = 60;
			}else if(fontSizeMode == 1){
				titleFontSize = 98;
				desFontSize = 58;
				contentFontSize = 68;
				commentTitle = 78;
				commentUser = 68;
				commentContent = 58;
			}else if(fontSizeMode == 2){
				titleFontSize = 102;
				desFontSize = 62;
				contentFontSize = 72;
				commentTitle = 82;
				commentUser = 72;
				commentContent = 62;
			}else if(fontSizeMode == 3){
				titleFontSize = 104;
				desFontSize = 64;
				contentFontSize = 74;
				commentTitle = 84;
				commentUser = 74;
				commentContent = 64;
			}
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
	
	//收藏文章
	class CollectContentThread extends Thread {
		@Override
		public void run() {
			long fileSize = 0;
			InputStream inputStream;
			HttpURLConnection httpURLConnection;
			// Sent before any checks, including the early return when storage is missing.
			messageHandler.sendEmptyMessage(Define.MESSAGE_COLLECT_LOCK);
			try{
				// 如果外存不可读
				if (!externalStorageState) {
					// 对话框需在主线程中显示
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new AlertDialog.Builder(ContentActivity.this)
							.setMessage(R.string.MESSAGE_ERROR_COLLECT_MEMORYFAILED)
							.setPositiveButton(R.string.str_confirm, null).show();
						}
					});
					return;
				}
				// 检查外存是否足够空间存放新闻冗余的图片文件
				File file = Environment.getExternalStorageDirectory();
				StatFs statFs = new StatFs(file.getAbsolutePath());
				// Free space is block size × available blocks. Example: 4096 × 1,000,000 ≈ 4.1 GB.
				// The running total of image sizes is checked after each download.
				long blockSize = statFs.getBlockSize();
				long availableBlocks = statFs.getAvailableBlocks();
				// 如果需要的空间大于拥有的空间
				for (int i = 0; i < imagesURL.size(); i++) {
					URL url_tmp;
					try {
						url_tmp = new URL(imagesURL.get(i));
						httpURLConnection = (HttpURLConnection) url_tmp
								.openConnection();
						httpURLConnection.setConnectTimeout(6000);
						inputStream = httpURLConnection.getInputStream();
						fileSize += Tools.getFileSize(inputStream);
						if (fileSize > blockSize * availableBlocks) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									new AlertDialog.Builder(ContentActivity.this)
									.setMessage(R.string.MESSAGE_ERROR_COLLECT_MEMORYLOW)
									.setPositiveButton(R.string.str_confirm, null).show();
								}
							});
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 创建收藏文章存放文件夹
				String storageCollectPath = Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/silunews/favorite/news/"
						+ content.getId();
				String storageCollectFa = Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/silunews/favorite/news/";
				File file_tmp = new File(storageCollectPath);
				// The article folder is created only when there is a cover image or at least one
				// inline image.
				if ((content.getWapImg() != null && !content.getWapImg()
						.equals("")) || imagesURL.size() > 0) {
					if (!file_tmp.exists())
						file_tmp.mkdirs();
				}
				// Three cover images are saved as 110×82 JPEGs whose paths are joined with commas.
				// A single one is saved at 90×68. Any other count leaves wapImg unchanged.
				if (content.getWapImgs() != null
						&& content.getWapImgs().size() == 3) {
					String imgPaths = null;
					for (int i = 0; i < content.getWapImgs().size(); i++) {
						Bitmap bitmap = Tools.getBitmap(content.getWapImgs()
								.get(i), 110, 82, ContentActivity.this);
						String wapImgPath = storageCollectPath + "/view_" + i
								+ ".jpg";
						file = new File(wapImgPath);
						OutputStream outputStream = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								outputStream);
						outputStream.flush();
						outputStream.close();
						if (i == 0) {
							imgPaths = wapImgPath;
						} else {
							imgPaths = imgPaths + "," + wapImgPath;
						}
					}
					content.setWapImg(imgPaths);
				} else if (content.getWapImgs() != null
						&& content.getWapImgs().size() == 1) {
					try {
						Bitmap bitmap = Tools.getBitmap(content.getWapImgs()
								.get(0), 90, 68, ContentActivity.this);
						String wapImgPath = storageCollectPath + "/view_0.jpg";
						file = new File(wapImgPath);
						OutputStream outputStream = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								outputStream);
						outputStream.flush();
						outputStream.close();
						content.setWapImg(wapImgPath);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Images are fetched again and written as index + extension, the names that
				// pageCollectContent already uses. A failure on one image is printed and the rest
				// are still saved.
				for (int i = 0; imagesURL != null && i < imagesURL.size(); i++) {
					try {
						URL url_tmp = new URL(imagesURL.get(i));
						httpURLConnection = (HttpURLConnection) url_tmp
								.openConnection();
						httpURLConnection.setConnectTimeout(6000);
						inputStream = httpURLConnection.getInputStream();
						file = new File(storageCollectPath + "/"
								+ i
								+ imagesURL.get(i).substring(
										imagesURL.get(i).lastIndexOf(".")));
						byte[] bitmapByte = Tools
								.readInputStream(inputStream);
						OutputStream outputStream = new FileOutputStream(file);
						outputStream.write(bitmapByte);
						outputStream.flush();
						outputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The shared content object itself gets the offline HTML, collect date and type 0
				// before it is passed to collectContent.
				content.setContent(pageCollectContent
									.toString());
				content.setCollectDate(new Date().getTime());
				content.setContentType(0);//收藏
				// A return value of 1 means saved. Only then is the success message sent and the
				// allCollectSuccess broadcast raised.
				if(contentService.collectContent(ContentActivity.this, content, storageCollectFa) == 1) {//保存收藏
					messageHandler.sendEmptyMessage(Define.MESSAGE_COLLECT_SUCCESS);
					//通知收藏成功
					Intent intent = new Intent();
					intent.setAction("allCollectSuccess");
					sendBroadcast(intent);
				
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Bridge exposed to the page as "txt".
	 */
	public class JavaScriptObject {

		private Context context;
		public JavaScriptObject(Context context) {
			this.context = context;
		}
		@JavascriptInterface
		public void subFontSize(String type) {
			if("0".equals(type)) {
				if(titleFontSize > titleFontMin) {
					titleFontSize = titleFontSize - 2;
				}
				if(desFontSize >desFontMin) {
					desFontSize =desFontSize -2;
				}
				if(contentFontSize > contentFontMin) {
					contentFontSize = contentFontSize-2;
				}
				if(commentTitle > commentTitleMin) {
					commentTitle = commentTitle - 2;
				}
				if(commentUser > commentUserMin) {
					commentUser = commentUser - 2;
				}
				if(commentContent > commentContentMin) {
					commentContent = commentContent - 2;
				}
			}else{
				//字体变大
				if(titleFontSize < titleFontMax) {
					titleFontSize = titleFontSize + 2;
				}
				if(desFontSize < desFontMax) {
					desFontSize = desFontSize + 2;
				}
				if(contentFontSize < contentFontMax) {
					contentFontSize = contentFontSize+2;
				}
				if(commentTitle <commentTitleMax) {
					commentTitle = commentTitle +2;
				}
				if(commentUser < commentUserMax) {
					commentUser = commentUser + 2;
				}
				if(commentContent < commentContentMax) {
					commentContent = commentContent +2;
				}
			}
			changeFontSize();
		}
	}
}
