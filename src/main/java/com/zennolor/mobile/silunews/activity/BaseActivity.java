/*
 * Shared base for the app's screens. onCreate builds the content, comment and account services,
 * reads the night and font-size modes from the "oushi" preferences into the app-wide SiluNewsApp,
 * and keeps an editor for later writes. Subclasses fill the protected view and data fields, then
 * send Define message codes to a MessageHandler, which applies the matching UI change on the
 * thread that created it. Most cases read fields when the message is handled, so a sender must
 * assign the data first (strPageContent, result, commentListData, progress, the comment font
 * sizes). The views a case touches must also exist in the current layout.
 */
package com.zennolor.mobile.silunews.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.adapter.FavoriteAdapter;
import com.zennolor.mobile.silunews.entity.Comment;
import com.zennolor.mobile.silunews.entity.Content;
import com.zennolor.mobile.silunews.entity.Result;
import com.zennolor.mobile.silunews.global.SiluNewsApp;
import com.zennolor.mobile.silunews.service.AccountService;
import com.zennolor.mobile.silunews.service.CommentService;
import com.zennolor.mobile.silunews.service.ContentService;
import com.zennolor.mobile.silunews.service.impl.AccountServiceImpl;
import com.zennolor.mobile.silunews.service.impl.CommentServiceImpl;
import com.zennolor.mobile.silunews.service.impl.ContentServiceImpl;
import com.zennolor.mobile.silunews.util.Define;
import com.zennolor.mobile.silunews.util.Tools;
import com.zennolor.mobile.silunews.widget.CustomLinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * BaseActivity
 * 基类：onCreate()等启动方法
 */

public class BaseActivity extends AppCompatActivity {
	protected String url;
	protected TextView tv_loading;
	protected ProgressBar pb_loading;

	protected WebView wv_content;
	protected ImageView ivnightMode;
	protected Button bt_return;
	protected Button bt_share;
	protected Button bt_collect;
	protected Button bt_zoomin;
	protected Button bt_zoomout;
	protected Button bt_next;
	protected Button bt_prev;
	protected Button bt_more;
	protected Button bt_comment;
	protected RelativeLayout rl_buttonbar;
	protected RelativeLayout rl_collect;
	protected Content content;
	protected List<Content> contentList;
	protected List<Comment> commentList;
	protected List<Content> moreList;
	/**
	 * Created once in onCreate; each deferred UI update in this class goes through it.
	 */
	protected MessageHandler messageHandler;
	protected Intent intent;
	protected String contentBgColor;
	protected String contentColor;
	protected String contentDesColor;
	protected String contentStrongColor;
	protected String contentTitleColor;
	protected ContentService contentService;
	protected CommentService commentService;
	/**
	 * Editor over the "oushi" preferences; changes made through it are stored only once a subclass
	 * applies or commits them.
	 */
	protected SharedPreferences.Editor editor;
	protected Result result;

	protected ListView contentListView;
	protected ListView commentListView;
	protected ProgressDialog progressDialog;
	protected int progress; // progressDialog的进度
	protected int screenWidth;
	private Uri uri;
	protected SiluNewsApp siluNewsApp;

	protected String errStr;
	protected int nightMode;
	protected int fontSizeMode;
	protected CustomLinearLayout cl_commentList;
	protected ContentActivity.CommentThread commentThread;
	protected ImageView bottom_collect;
	protected ScrollView sv_content;

	/*
	 * 下面是账号mycenter的组件
	 */

	protected AccountService accountService;

	protected TableLayout tl_login;

	protected TextView tv_account_username;
	protected Button bt_logout;

	protected TableLayout tl_reg;
	protected TableRow tr_reg;

	protected EditText et_pwd;

	protected EditText et_email;

	protected EditText et_nickname;

	protected Button bt_submit;
	protected ImageView icon_ouzt;
	protected ImageView icon_quanol;
	protected ImageView icon_yanlun;

	protected ImageView icon_qiaotb;

	protected ImageView icon_guoji;

	protected RelativeLayout rl_ouzt;

	protected RelativeLayout rl_quanol;

	protected RelativeLayout rl_yanlun;

	protected RelativeLayout rl_qiaotb;

	protected RelativeLayout rl_zhuanlan;

	protected TextView tv_ouzt;
	protected TextView tv_quanol;
	protected TextView tv_yanlun;
	protected TextView tv_qiaotb;

	protected ImageView arrow_ouzt;
	protected ImageView arrow_quanol;
	protected ImageView arrow_yanlun;
	protected ImageView arrow_qiaotb;
	protected ImageView arrow_zhuanlan;

	protected TextView tv_zhuanlan;

	protected ImageView iv_photo;

	protected ImageView iv_setting;

	protected ImageView iv_share;

	protected ImageView icon_collect;

	protected TextView tv_collect;

	protected ImageView icon_guanzg;

	protected RelativeLayout rl_guanzg;

	protected TextView tv_guanzg;

	protected ImageView arrow_collect;

	protected ImageView arrow_guanzg;
	/**
	 * Shared by both web-view refresh cases, so a news refresh and a video refresh queued together
	 * both load whichever HTML was assigned last when they are handled.
	 */
	protected String strPageContent = "";
	/**
	 * Starts as an empty list with zero capacity; clearApplicationData later sets it to null.
	 */
	protected ArrayList<HashMap<String, Object>> contentListData = new ArrayList<HashMap<String, Object>>(
			0);
	/**
	 * Stays null until a subclass builds it; the comment-display case calls size() on it.
	 */
	protected ArrayList<HashMap<String, Object>> commentListData = null;
	protected SimpleAdapter contentListAdapter = null;
	protected SimpleAdapter commentListAdapter = null;
	protected FavoriteAdapter contentListNewsAdapter = null;
	protected FavoriteAdapter collectContentListNewsAdapter = null;
	private boolean externalStorageState = false;

	protected TextView commment_title;
	protected TextView comment_user;
	protected TextView comment_time;
	protected TextView comment_content;
	protected MediaController mc; // 视频播放控制条
	protected VideoView vv_video; // 视频播放视图
	protected LinearLayout ll_content_com;
	protected RelativeLayout bg_comment;
	protected ImageView comment_divider;

	protected boolean showFlag = true;
	protected EditText et_comment;
	protected String editCommentContent;
	protected RelativeLayout rl_comment_down;
	protected TextView comment_user_down;
	protected TextView comment_time_down;
	protected TextView comment_content_down;
	protected TextView user_name;

	protected TableLayout tl_login_success;

	protected TextView tv_login_status;

	protected WebView wv_video_content;

	/**
	 * Pixel sizes read by MESSAGE_CHANGEFONTSIZE; left at 0, that message would give the comment
	 * labels a zero text size.
	 */
	protected float commentTitle = 0; // 评论标题
	protected float commentUser = 0; // 评论用户
	protected float commentContent = 0; // 评论内容时间字体大小

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each service and the handler is created only when its field is still null, so a subclass
		// that assigned one earlier keeps its own instance.
		if (messageHandler == null) {
			messageHandler = new MessageHandler(this);
		}

		if (contentService == null) {
			contentService = new ContentServiceImpl();
		}

		if (accountService == null) {
			accountService = new AccountServiceImpl();
		}
		
		if (commentService == null) {
			commentService = new CommentServiceImpl();
		}

		siluNewsApp = (SiluNewsApp) getApplication(); // 获取全局信息
		WindowManager wm = this.getWindowManager();
		// Width in pixels of the default display, taken once at creation.
		screenWidth = wm.getDefaultDisplay().getWidth();

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 判断外部储存是否已挂载
			externalStorageState = true;
		}
		// Default text colours; contentBgColor and contentStrongColor are not set here.
		contentTitleColor = "#050505";
		contentColor = "#323232";
		contentDesColor = "#898989";

		siluNewsApp = SiluNewsApp.getInstance();
		// A missing key reads as 0 for both nightMode and fontSizeMode, and both values are copied
		// into the app-wide state.
		SharedPreferences sharedPreferences = getSharedPreferences("oushi", MODE_PRIVATE);
		nightMode = sharedPreferences.getInt("nightMode", 0);
		fontSizeMode = sharedPreferences.getInt("fontSizeMode", 0);
		siluNewsApp.setNightMode(nightMode);
		siluNewsApp.setFontSizeMode(fontSizeMode);
		editor = sharedPreferences.edit();
	}

	/**
	 * Posting MESSAGE_WEBVIEW_FRESH makes the page load run in handleMessage rather than in the caller.
	 * strPageContent must hold the final HTML before this is called, because it is read only when
	 * the message is handled.
	 */
	protected void freshWebView() {
		Message msg = new Message();
		msg.what = Define.MESSAGE_WEBVIEW_FRESH;
		messageHandler.sendMessage(msg);
	}
	/**
	 * Same as freshWebView but loads into wv_video_content; it reads the same strPageContent
	 * field.
	 */
	protected void freshVideoWebView() {
		Message msg = new Message();
		msg.what = Define.MESSAGE_VIDEOWEBVIEW_FRESH;
		messageHandler.sendMessage(msg);
	}

	/**
	 * After this, MESSAGE_LISTVIEW_SETADAPTER skips setting the adapter because contentList is
	 * null, and code that uses contentListData must reassign it first.
	 */
	protected void clearApplicationData() {

		contentList = null;
		contentListData = null;
	}

	/**
	 * Static and holding only a WeakReference, so queued messages do not keep a finished activity
	 * in memory. Built with no Looper argument, it binds to the Looper of the creating thread, the
	 * main thread in onCreate, so worker threads can send it messages and the work runs there.
	 */
	static class MessageHandler extends Handler {
		WeakReference<BaseActivity> baseActivity;

		MessageHandler(BaseActivity activity) {
			baseActivity = new WeakReference<BaseActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Once the activity has been collected, messages still in the queue are dropped.
			BaseActivity activity = baseActivity.get();
			if (activity == null) { // 页面已被回收
				return;
			}
			switch (msg.what) {
			case Define.MESSAGE_COMMENT_MORE_SHOW: // 评论列表刷新
				if (activity.content.getCommentList() != null) {
					activity.content.getCommentList().size();
				}
				break;

			case Define.MESSAGE_CONNECTION_FAILED: // 网络连接失败，在最顶层的Activity上提示
				// Climbs getParent() to the outermost activity so the dialog is attached to the
				// top window; each parent is cast to BaseActivity, so every activity in the chain
				// must extend it.
				for(;;){
					if(activity.getParent()!=null){
						activity=(BaseActivity)activity.getParent();
					}else{
						break;
					}
				}
				// Any exception from building or showing the dialog is ignored, so a failed alert
				// does not stop the handler.
				try {
					new AlertDialog.Builder(activity)
							.setMessage(R.string.MESSAGE_CONNECTION_FAILED)
							.setPositiveButton(R.string.str_confirm, null)
							.show();
				} catch (Exception e) {

				}

				break;
			case Define.MESSAGE_PROGRESSBAR_SHOW: // 显示加载进度
				activity.pb_loading.setVisibility(View.VISIBLE);
				break;
			case Define.MESSAGE_PROGRESSBAR_HIDE: // 隐藏加载进度
				activity.pb_loading.setVisibility(View.GONE);
				// Only an arg1 of 999 also hides the loading text; any other value, including the
				// default 0 of a new Message, leaves tv_loading as it was.
				if (msg.arg1 == 999) {
					activity.tv_loading.setVisibility(View.GONE);
				}
				break;
			case Define.MESSAGE_WEBVIEW_FRESH://新闻
				
				// With a null base URL and "utf-8" encoding, strPageContent is loaded as an
				// in-memory HTML document.
				activity.wv_content.loadDataWithBaseURL(null, 
						activity.strPageContent, "text/html","utf-8",null);
				
				break;
			case Define.MESSAGE_VIDEOWEBVIEW_FRESH://视频
				
				activity.wv_video_content.loadDataWithBaseURL(null, 
						activity.strPageContent, "text/html","utf-8",null);
				
				break;
			case Define.MESSAGE_DOWNLOAD_UPDATE: // 设置下载进度
				// The value is read from the progress field when the message is handled, not when
				// it was sent, so several queued updates all show the latest progress.
				activity.progressDialog.setProgress(activity.progress);
				break;
			case Define.MESSAGE_DOWNLOAD_DONE: // 下载完成
				// 100 is the full mark for the dialog's default maximum.
				activity.progressDialog.setProgress(100);
				break;
			case Define.MESSAGE_PROGRESSDIALOG_HIDE: // 关闭进度对话框
				activity.progressDialog.dismiss();
				break;
			case Define.MESSAGE_COLLECT_UNLOCK:
				// Re-enables bt_collect, whereas MESSAGE_COLLECT_LOCK disables bottom_collect, a
				// different view.
				activity.bt_collect.setEnabled(true);
				break;
			case Define.MESSAGE_VIDEO_COLLECTED:
				activity.bt_collect.setVisibility(View.GONE);
				break;
			case Define.MESSAGE_COLLECT_SUCCESS: // 收藏成功
				// Turns the bottom marker red and confirms with a dialog; unlike
				// MESSAGE_COLLECTED, it leaves bottom_collect enabled.
				activity.bottom_collect
						.setBackgroundResource(R.drawable.icon_collect_red);
				new AlertDialog.Builder(activity).setMessage(
						R.string.COLLECT_SUCCESS).setPositiveButton(
						R.string.str_confirm, null).show();
				break;
			case Define.MESSAGE_COLLECTED: // 已收藏
				// On a layout without bottom_collect the marker goes on bt_collect instead; in
				// both branches the shown button is disabled.
				if (activity.bottom_collect == null) { // 收藏内容页只有 bt_collect
					activity.bt_collect.setBackgroundResource(R.drawable.icon_collect_red);
					activity.bt_collect.setEnabled(false);
					break;
				}
				activity.bottom_collect
						.setBackgroundResource(R.drawable.icon_collect_red);
				activity.bottom_collect.setEnabled(false);
				break;
			case Define.MESSAGE_LISTVIEW_SETADAPTER: // 设置内容列表适配器
				// Nothing is set while contentList is null; contentListNewsAdapter must already be
				// built, or the list receives a null adapter.
				if (activity.contentList != null) {
					activity.contentListView
							.setAdapter(activity.contentListNewsAdapter);
				}
				break;
			case Define.MESSAGE_ADAPTER_NOTIFY: // 翻页后刷新内容列表
				// Requires contentListNewsAdapter to exist; rows are redrawn from whatever data it
				// now holds.
				activity.contentListNewsAdapter.notifyDataSetChanged();
				break;
			case Define.LISTVIEW_COMMENT_SETADAPTER: // 设置评论列表适配器
				activity.commentListView.setVisibility(View.VISIBLE);
				activity.commentListView.setAdapter(activity.commentListAdapter);
				break;

			case Define.MESSAGE_COLLECT_LOCK:
				activity.bottom_collect.setEnabled(false);
				break;

			case Define.MESSAGE_LOGIN_SUCCESS: // 登录成功
				activity.tl_login.setVisibility(View.GONE);
				activity.tl_reg.setVisibility(View.GONE);
				activity.tl_login_success.setVisibility(View.VISIBLE);
				// Assumes a logged-in user is already stored in SiluNewsApp when this message is
				// sent.
				activity.tv_account_username.setText(activity.siluNewsApp
						.getLoginUser().getUserName());
				break;
			case Define.MESSAGE_LOGIN_FAILED: // 用户名或密码错误
				new AlertDialog.Builder(activity)
						.setMessage(R.string.MESSAGE_LOGIN_FAILED_USERNAMEORPWD).setPositiveButton(
								R.string.str_confirm, null).show();
				break;

			// result must be assigned before MESSAGE_COMMENT_POST_FAILED is sent.
			case Define.MESSAGE_COMMENT_POST_FAILED: // 显示服务器返回的状态
				new AlertDialog.Builder(activity)
						.setMessage(activity.result.getStatus())
						.setPositiveButton(R.string.str_confirm, null).show();
				break;
			case Define.MESSAGE_REG_SUCCESS: // 注册成功
				new AlertDialog.Builder(activity).setMessage(R.string.MESSAGE_REG_SUCCESS).setPositiveButton(R.string.str_confirm,
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).setNegativeButton(R.string.str_cancel, null).show();
				break;
			case Define.MESSAGE_COMMENT_POST_SUCCESS: // 评论发表成功
				new AlertDialog.Builder(activity)
						.setMessage(R.string.MESSAGE_COMMENT_POST_SUCCESS)
						.setPositiveButton(R.string.str_confirm, null).show();
				break;
			case Define.MESSAGE_SUBMIT_LOCK:
				// Paired with MESSAGE_SUBMIT_UNLOCK; bt_submit stays disabled until that message
				// is handled.
				activity.bt_submit.setEnabled(false);
				break;
			case Define.MESSAGE_SUBMIT_UNLOCK:
				activity.bt_submit.setEnabled(true);
				break;
			case Define.MESSAGE_PLAYERBAR_HIDE: // 控制条未显示时隐藏按钮栏
				// The button bar is hidden only while the MediaController is off screen; showFlag
				// records the hidden state, and MESSAGE_PLAYERBAR_SHOW makes the bar visible again
				// without resetting it.
				if (!activity.mc.isShowing()) {
					activity.rl_buttonbar.setVisibility(View.GONE);
					activity.showFlag = false;
				}
				break;
			case Define.MESSAGE_PLAYERBAR_SHOW: // 显示按钮栏
				activity.rl_buttonbar.setVisibility(View.VISIBLE);
				break;
			case Define.MESSAGE_VIDEO_PLAY: // 播放视频
				// The media path is trimmed before parsing so surrounding whitespace does not end
				// up in the URI; the result is kept in the uri field and playback starts at once.
				activity.uri = Uri.parse(activity.content.getMediaPath().trim());
				activity.vv_video.setVideoURI(activity.uri);
				activity.vv_video.start();
				break;

			case Define.MESSAGE_CHANGEFONTSIZE: // 设置评论字体大小
				// All sizes are in pixels: commentTitle for the title, commentUser for both user
				// labels, commentContent for both time and both content labels.
				activity.commment_title.setTextSize(
						TypedValue.COMPLEX_UNIT_PX, activity.commentTitle);
				activity.comment_user
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								activity.commentUser);
				activity.comment_user_down
				.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						activity.commentUser);
				activity.comment_time
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								activity.commentContent);
				activity.comment_content
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								activity.commentContent);
				activity.comment_time_down
				.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						activity.commentContent);
				activity.comment_content_down
				.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						activity.commentContent);


				 break;
			case Define.CUSTOMLINEARLAYOUT_COMMENT_SETADAPTER: // 显示评论
				// commentListData starts as null and must be assigned before CUSTOMLINEARLAYOUT_COMMENT_SETADAPTER is sent. At most
				// the first two comments are shown: one row for size 1, two rows for size 2 or
				// more, and the block is hidden when the list is empty.
				if (activity.commentListData.size() != 0) {
					// 初始数据
					if (activity.commentListData.get(0) != null) {
						
						// Each row map must hold "itemUserName", "itemCommentContent" and
						// "itemDate"; itemDate must be the decimal text of a long, which
						// Long.parseLong turns into the value passed to Tools.formatDate, and
						// non-numeric text throws NumberFormatException.
						activity.comment_user
						.setText(activity.commentListData.get(0).get("itemUserName").toString());
						// The blank string resource is put in front of the comment text.
						activity.comment_content.setText(activity.getResources().getString(R.string.blank)+
								activity.commentListData.get(0).get("itemCommentContent").toString());
						activity.comment_time.setText(Tools.formatDate(Long.parseLong(activity.commentListData.get(0).get("itemDate").toString())));
						
					}
                   //初始数据如果大于1要显示第二个评论
					
					if(activity.commentListData.size()>1){
						
						
						// If the second row is null, the lower block keeps whatever visibility and
						// text it had before.
						if (activity.commentListData.get(1) != null) {
							
							activity.rl_comment_down.setVisibility(View.VISIBLE);
							activity.comment_divider.setVisibility(View.VISIBLE);
							activity.comment_user_down
							.setText(activity.commentListData.get(1).get("itemUserName").toString());
							
							activity.comment_time_down.setText(Tools.formatDate(Long.parseLong(activity.commentListData.get(1).get("itemDate").toString())));
							activity.comment_content_down.setText(activity.getResources().getString(R.string.blank)+
									activity.commentListData.get(1).get("itemCommentContent").toString());
							
						}

					}else if(activity.commentListData.size() == 1){
						
						// With exactly one comment, the lower row and its divider are hidden, so a
						// second comment left from an earlier update does not stay on screen.
						activity.rl_comment_down.setVisibility(View.GONE);
						activity.comment_divider.setVisibility(View.GONE);
						
					}
					activity.ll_content_com.setVisibility(View.VISIBLE);
				} else {
					activity.ll_content_com.setVisibility(View.GONE);

				}
				break;
			default:
				break;
			}

		}
	}

}
