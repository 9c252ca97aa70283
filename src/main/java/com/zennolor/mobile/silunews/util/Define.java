/*
 * Holds the app-wide constants. Server endpoint URLs are built by joining HOST with fixed paths
 * and query strings. The login and registration URLs instead take their host from the system
 * property silunews.account.host, read once when this class is first initialised, so setting the
 * property later has no effect. The rest are broadcast action strings, Handler message codes,
 * storage paths and file names, option values and share type codes.
 */
package com.zennolor.mobile.silunews.util;

/**
 * Every member is public static final. The primitive and string-literal fields, including the HOST
 * concatenations, are compile-time constants that the compiler copies into the classes using them,
 * so after changing a value those classes must be recompiled too.
 */
public class Define {
	
	/* ---------------------- 全局常量  -----------------------*/
	
	/**********静态服务器网址************/
	public static final String HOST = "http://cms.newsportal.example";
	
	/*************首页*************/
	public static final String URL_CONTENT_LIST = HOST+"/hwzxadmin/wap/c_list.do?siteId=1&typeId=6";
	
	/*************获取最新版本号*************/ 
	public static final String URL_GETVERSION = HOST+"/hwzxadmin/mobile_getversion.do";
	
	/*************获取最新Apk*************/
	public static final String URL_GETNEWAPK = HOST+"/hwzxadmin/mobile_getnewapk.do";
	
	/*************提交评论回复*************/
	public static final String URL_POSTCOMMENT = HOST+"/hwzxadmin/add_comment.do";//增加评论
	
	/*************搜索*************/
	public static final String URL_SEARCH = HOST+"/hwzxadmin/wap/getContentListByTitle.do?siteId=1";//搜索
	
	/*************获取评论内容*************/
	public static final String URL_COMMENTLIST = HOST+"/hwzxadmin/wap/c_list.do";
	
	/*************获取文章内容*************/
	public static final String URL_CONTENT_DETAIL = HOST+"/hwzxadmin/wap/c_content.do?siteId=1&content_id=";
	
	/*************获取所有的栏目*************/
	public static final String URL_ALL_CHANNEL = HOST+"/hwzxadmin/wap/c_jiaAllList.do?siteId=1";
	/*************获取我的所有的栏目*************/
	public static final String URL_MINE_ALL_CHANNEL = HOST+"/hwzxadmin/wap/c_myAllList.do?siteId=1";
	
	/*************获取我的内容列表*************/
	public static final String URL_CONTENT_LIST_MINE = HOST+"/hwzxadmin/wap/c_list.do?siteId=1&typeId=6";
	
	/*************注册*************/
	// 注册/登录服务器地址取自系统属性 silunews.account.host，未设置时为原地址
	public static final String URL_REGISTER = System.getProperty("silunews.account.host", "http://10.8.13.120:8080") + "/oushi/hwzxadmin/hwzxcms/wap_register.do";
	
	/*************登录*************/
	public static final String URL_LOGIN = System.getProperty("silunews.account.host", "http://10.8.13.120:8080") + "/oushi/hwzxadmin/hwzxcms/wap_login.do";
	
	/**首页轮播列表**/
	public static final String URL_KANNER_LIST = HOST+"/hwzxadmin/wap/c_list.do?pageNo=1&pageSize=10&siteId=1&typeId=5&root=A";
	
	/*******************平台编号**************/
	public static final String PLATFORM = "2";
	
	/*******************用户设置**************/
	public static final String STR_USERSETTINGS = "USER_SETTINGS";
	
	/*******************广播接收器常量**************/
	public static final String USER_NAME_BROADCASTRECEIVER = "userName";
	/**
	 * Senders and receivers of a broadcast must use the same action string, so editing one of
	 * these values changes both sides together only when both refer to the constant.
	 */
	public static final String LOGOUT_BROADCASTRECEIVER = "logout";
	public static final String CHANGE_NIGHT_BROADCASTRECEIVER = "changeNight";
	public static final String EDIT_COMMENT_BROADCASTRECEIVER = "edit_comment";//编辑评论的广播筛选器
	/**
	 * Unlike the others in this group, this value is the same as its field name.
	 */
	public static final String FONT_SIZE_BROADCASTRECEIVER = "FONT_SIZE_BROADCASTRECEIVER";
	
	/*******************评论 相关**************/
	public static final String ALL_COMMENTS = "allComments";
	/**
	 * Keep these values distinct from ALL_COMMENTS and from each other so receivers filtering on
	 * one action do not also catch the others.
	 */
	public static final String ALLCOMMENTS_COLLECT = "allCollect";
	public static final String ALLCOMMENTS_COLLECT_SUCCESS = "allCollectSuccess";
	
	/*******************收藏 相关**************/
	public static final int COLLECT_CONTENT_MAXCOUNT = 20;//文章收藏的最大个数
	/**
	 * The trailing slash lets a file name be appended directly.
	 */
	public static final String FAVORITE_PATH = "/silunews/favorite/";
	/**
	 * Nested inside FAVORITE_PATH, so anything that deletes or lists FAVORITE_PATH also reaches
	 * these files.
	 */
	public static final String FAVORITE_NEWS_PATH = "/silunews/favorite/news/";
	
	/*******************更新 相关**************/
	public static final String UPDATE_APK_PATH = "/oushinetnews/update/";
	
	/*******************异步任务  相关**************/
	public static final int WEB_LOGIN = 10013;//异步登录常量
	
	/*******************缓存  相关**************/
	public static final String CACHE_PATH = "silunews/cache";//缓存路径
	/**
	 * Database file names for web view data, kept apart from the cache database below.
	 */
	public static final String DB_WEBVIEW = "webview.db";//webview数据库
	public static final String DB_WEBVIEWCACHE = "webviewCache.db";//webview缓存数据库
	/**
	 * The limit is 200 records.
	 */
	public static final int RECORDCOUNT_MAX = 200;//设置最大记录数
	
	/*******************Handler消息**************/
	public static final int MESSAGE_REFRESH_LOCK = 1001;
	/**
	 * Handler message codes: a receiving Handler tells messages apart only by these numbers. They
	 * are spread across several groups in this class (1005, 1006, 1009, 1010, 1011, 1016 and 1022
	 * sit further down), so check the whole class before picking a new number.
	 */
	public static final int MESSAGE_REFRESH_UNLOCK = 1002;
	public static final int MESSAGE_WEBVIEW_FRESH = 1007;
	public static final int MESSAGE_COLLECT_SUCCESS = 1008;
	public static final int MESSAGE_PLAYERBAR_HIDE = 1012;
	public static final int MESSAGE_PLAYERBAR_SHOW = 1013;
	public static final int MESSAGE_COMMENT_MORE_SHOW = 1014;
	public static final int MESSAGE_EDITTEXT_CLEAR_FOCUS = 1015;
	public static final int MESSAGE_COLLECT_LOCK = 1017;
	public static final int MESSAGE_COLLECT_UNLOCK = 1018;
	/**
	 * Download update and done codes are consecutive (1019, 1020).
	 */
	public static final int MESSAGE_DOWNLOAD_UPDATE = 1019;
	public static final int MESSAGE_DOWNLOAD_DONE = 1020;
	public static final int MESSAGE_PROGRESSDIALOG_HIDE = 1021;
	public static final int MESSAGE_VIDEOWEBVIEW_FRESH = 1023;
	/**
	 * The 2001 to 2013 range covers list, account, comment and video messages.
	 */
	public static final int MESSAGE_ADAPTER_NOTIFY = 2001;
	public static final int MESSAGE_LISTVIEW_SETADAPTER = 2002;
	public static final int MESSAGE_REG_SUCCESS = 2003;
	public static final int MESSAGE_REG_FAILED = 2004;
	public static final int MESSAGE_LOGIN_SUCCESS = 2005;
	public static final int MESSAGE_LOGIN_FAILED = 2006;
	public static final int MESSAGE_LOGOUT = 2007;
	public static final int MESSAGE_VIDEO_PLAY = 2008;
	public static final int CUSTOMLINEARLAYOUT_COMMENT_SETADAPTER = 2009;
	public static final int LISTVIEW_COMMENT_SETADAPTER = 2010;
	public static final int MESSAGE_COMMENT_POST_SUCCESS = 2011;
	public static final int MESSAGE_COMMENT_POST_FAILED = 2012;
	public static final int FRESH_COMMENT = 2013;
	/**
	 * 9999 reports a failed connection and sits apart from the other ranges.
	 */
	public static final int MESSAGE_CONNECTION_FAILED = 9999;
	/**
	 * Show and hide for the progress bar are 10003 and 10004, next to but separate from WEB_LOGIN
	 * (10013).
	 */
	public static final int MESSAGE_PROGRESSBAR_SHOW = 10003;
	public static final int MESSAGE_PROGRESSBAR_HIDE = 10004;
	
	/**************************moreAdapter****************/
	public static final int MESSAGE_MORE_ADD = 1005;
	/**
	 * Pairs with MESSAGE_MORE_ADD (1005).
	 */
	public static final int MESSAGE_MORE_DELETE = 1006;
	
	/*
	 * Video播放 相关
	 */
	public static final int MESSAGE_COLLECTED = 1009;
	public static final String PATH_FILE_ABOUTUS = "file:///android_asset/page_about_us.html";
	
	/*字体*/
	public static final int MESSAGE_CHANGEFONTSIZE = 1016;	//改变字体
	/**
	 * The three font options are consecutive integers (2, 3, 4), rising from small to large.
	 */
	public static final int OPTION_FONTSIZE_SMALL = 2;
	public static final int OPTION_FONTSIZE_NORMAL = 3;
	public static final int OPTION_FONTSIZE_LARGE = 4;
	
	/*每页条数*/
	public static final int OPTION_PAGESIZE_10 = 10;
	/**
	 * Each page-size option's value equals the number of items it names.
	 */
	public static final int OPTION_PAGESIZE_20 = 20;
	public static final int OPTION_PAGESIZE_50 = 50;
	
	/*视频收藏*/
	public static final int MESSAGE_VIDEO_COLLECTED = 1022;
	/**
	 * Must stay distinct from ALLCOMMENTS_COLLECT and ALLCOMMENTS_COLLECT_SUCCESS so video and
	 * article collect broadcasts are not mixed up.
	 */
	public static final String ALLCOMMENTS_COLLECT_VIDEO = "allCollectVideo";//收藏的广播接收器常量
			
	/* 首页布局装配详情页 */
	public static final String TYPEID = "6";//文章类型
	/**
	 * TYPEID and SITEID repeat the typeId=6 and siteId=1 literals written into the URLs above.
	 * Changing these fields does not change those URL strings, so both must be kept in step by
	 * hand.
	 */
	public static final String SITEID = "1";//文章站点编号，现在值为 1

	/**
	 * Lock and unlock codes used as a pair around comment submission.
	 */
	public static final int MESSAGE_SUBMIT_LOCK = 1010;//提交评论锁定
	public static final int MESSAGE_SUBMIT_UNLOCK = 1011;//提交评论放开
	
	//分享类型
	public static final int TYPE_SHARE_WEIBO = 101;//分享到微博 类型编号
	/**
	 * Share type codes run 101 to 104, one per target, and must stay distinct.
	 */
	public static final int TYPE_SHARE_WECHAT = 102;//分享到微信 类型编号
	public static final int TYPE_SHARE_WECHATMOMENTS = 103;//分享到微信朋友圈 类型编号
	public static final int TYPE_SHARE_WEIBOFAVORITE = 104;//收藏到微博 类型编号

	
	/** 推送相关 */
	public static final String NOTIFICATION_OPEN = "cn.jpush.android.intent.NOTIFICATION_OPENED";
}
