/*
 * Shows every comment on one piece of content and lets the user add a comment, collect the content
 * or share it. The comment rows arrive as a bundle extra from the launching Intent. Posting is a
 * chain: tapping the comment box sets editCommentOnThis and opens EditCommentActivity, and the
 * "edit_comment" broadcast it triggers starts PostCommentThread. A successful post refetches the
 * content by contentId, getContentListData rebuilds the row maps, and mHandler swaps them into the
 * adapter. Collecting is requested by broadcast, and the icon turns red when "allCollectSuccess"
 * comes back; both receivers live from onCreate to onDestroy.
 */
package com.zennolor.mobile.silunews.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.adapter.AllCommentsAdapter;
import com.zennolor.mobile.silunews.entity.Comment;
import com.zennolor.mobile.silunews.entity.Content;
import com.zennolor.mobile.silunews.global.SiluNewsApp;
import com.zennolor.mobile.silunews.myview.ShareDialog;
import com.zennolor.mobile.silunews.util.Define;
import com.zennolor.mobile.silunews.util.StatusBarUtil;
import com.zennolor.mobile.silunews.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部评论
 */
public class AllCommentActivity extends BaseActivity {

	private static final String FILE_NAME = "/share.png";
	private String SHARE_IMAGE;
	private RelativeLayout rlBack;
	private TextView tv_comment;
	private ListView lvComment;
	/**
	 * Used only to build the detail URL in getContent; it is 0 when the Intent lacks the
	 * "contentId" extra.
	 */
	private int contentId;
	/**
	 * Copied into the Comment's id before posting, so the server ties the new comment to this
	 * value.
	 */
	private int id;
	private AllCommentsAdapter adapter;
	private EditCommentBroadBroadcastReceiver receiver;
	/**
	 * True only between opening the editor from this screen and the next "edit_comment" broadcast,
	 * so broadcasts meant for other screens are ignored.
	 */
	private boolean editCommentOnThis;
	private String url;
	/**
	 * A value of 1 selects the video collect action; every other value uses the plain one.
	 */
	private int contentType;
	RequestQueue mQueue;
	SiluNewsApp siluNewsApp;
	private CollectSuccessBroadcast collectReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		siluNewsApp = SiluNewsApp.getInstance();
		// The theme has to be set before setContentView, or the layout inflates with the default
		// theme.
		if (siluNewsApp.getNightMode() == 0) {// 当前日间模式
			setTheme(R.style.Theme_Day);
		} else {
			setTheme(R.style.Theme_Night);
		}
		setContentView(R.layout.activity_all_comments);
		if (nightMode == 0) {
			StatusBarUtil.setColor(this,
					Color.parseColor("#efefef"));
		} else {
			StatusBarUtil.setColor(this,
					Color.parseColor("#282828"));
		}
		// 获取传递过来的数据
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("allComments");
		contentId = intent.getIntExtra("contentId", 0);
		id = intent.getIntExtra("id", 0);
		contentType = intent.getIntExtra("contentType", 0);
		// The Intent must carry the "allComments" bundle; without it bundle is null and this line
		// throws a NullPointerException.
		commentListData = (ArrayList<HashMap<String, Object>>) bundle
				.get("allComments");
		// The app-wide content drives the collect check and the share dialog until getContent
		// replaces it after a post.
		content = siluNewsApp.getContent();
		initView();
		setListener();
		// The adapter is created only after commentListData is read, so the first render shows the
		// passed-in rows.
		adapter = new AllCommentsAdapter(this, commentListData);
		lvComment.setAdapter(adapter);
		// 注册接受广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("edit_comment");
		receiver = new EditCommentBroadBroadcastReceiver();
		registerReceiver(receiver, filter);
		IntentFilter collectFilter = new IntentFilter();
		collectFilter.addAction("allCollectSuccess");
		collectReceiver = new CollectSuccessBroadcast();
		registerReceiver(collectReceiver, collectFilter);
		mQueue = siluNewsApp.getRequestQueue();
	}

	private void initView() {
		lvComment = (ListView) findViewById(R.id.lv_comment);
		rlBack = (RelativeLayout) findViewById(R.id.rl_back);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		bottom_collect = (ImageView) findViewById(R.id.iv_collect);
		iv_share = (ImageView) findViewById(R.id.iv_share);
	}

	private void setListener() {
		rlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳到评论页面，评论
				if (siluNewsApp.getLoginUser() == null) { showAccountOperate(); return; }
				editCommentOnThis = true;
				Intent intent = new Intent(AllCommentActivity.this,
						EditCommentActivity.class);
				startActivity(intent);
			}
		});
		// The collect state is checked once, at setup; already collected content gets no click
		// listener, so the icon cannot send a second request.
		if (contentService
				.isCollected(siluNewsApp.getContext(), content)) {
			messageHandler.sendEmptyMessage(Define.MESSAGE_COLLECTED);
		} else {
			// 收藏
			bottom_collect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabled before broadcasting so repeated taps cannot send more collect
					// requests.
					bottom_collect.setEnabled(false);
					Intent intent = new Intent();
					if (contentType == 1) {
						intent.setAction("allCollectVideo");
					} else {
						intent.setAction("allCollect");
					}
					sendBroadcast(intent);
				}
			});
		}
		iv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ShareDialog(AllCommentActivity.this, content)
						.show();
			}

		});
	}

	/**
	 * 登录提示
	 *
	 */
	private void showAccountOperate() {
		new AlertDialog.Builder(AllCommentActivity.this)
				.setTitle(R.string.str_prompt)
				.setMessage(R.string.str_commentafterlogin)
				.setPositiveButton(R.string.str_login,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										AllCommentActivity.this,
										AccountActivity.class);
								startActivity(intent);
								overridePendingTransition(
										R.anim.in_from_right,
										R.anim.out_to_left);
							}
						}).setNegativeButton(R.string.str_cancel, null)
				.show();
	}

	/**
	 * 获得内容详情
	 *
	 */
	private void getContent() {
		// The request is fixed to siteId 1, and the content is chosen only by contentId.
		url = "http://cms.news.example/hwzxadmin/wap/c_content.do?siteId=1"
				+ "&content_id=" + contentId;
		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// A missing key in any getString or getInt call throws a JSONException,
						// which stops parsing and skips getContentListData, so the list stays as
						// it was.
						if (response != null) {
							try {
								content = new Content();
								content.setId(Tools.getIntFromString(
										response.getString("id"), -1));
								content.setTitle(response.getString("title"));
								content.setChannelID(response
										.getInt("channelId"));
								content.setSuperChannelID(response
										.getInt("superchannelId"));
								content.setAuthor(response.getString("author"));
								content.setOrigin(response.getString("origin"));
								content.setDate(Tools.getLongFromString(
										response.getString("date"), -1L));
								content.setDes(response.getString("des"));
								content.setContent(Tools
										.deleteHTMLTag(response
												.getString("content")));
								content.setHost(response.getString("url"));
								content.setMediaPath(response
										.getString("mediaPath"));

								content.setStaticURL(response.getString("url")
										+ response.getString("staticurl"));

								// Both arrays take their length from picPaths, so "picDesc" needs
								// at least as many entries, or getString throws partway through
								// the loop.
								String[] picPaths = new String[response
										.getJSONArray("picPaths").length()];
								String[] picDescs = new String[response
										.getJSONArray("picPaths").length()];
								// 获得图片路径
								for (int i = 0; i < response
										.getJSONArray("picPaths").length(); i++) {
									picPaths[i] = response.getJSONArray(
											"picPaths").getString(i);
									picDescs[i] = response.getJSONArray(
											"picDesc").getString(i);
								}
								content.setPicPaths(picPaths);
								content.setPicDesc(picDescs);
								content.setPicAdd(response.getString("pic_add"));
								content.setWapImg(response.getString("wapImg"));
								// 获取评论集
								JSONArray jsonArray = response
										.getJSONArray("wapCommentBean");
								// Each parsed comment needs id, author, content, platForm and
								// date, and is appended to the freshly created content's comment
								// list.
								for (int i = 0; jsonArray != null
										&& i < jsonArray.length(); i++) {
									JSONObject obj = jsonArray
											.getJSONObject(i);
									Comment comment = new Comment();
									comment.setId(obj.getInt("id"));
									comment.setAuthor(obj.getString("author"));
									comment.setContent(obj.getString("content"));
									comment.setPlatForm(obj
											.getString("platForm"));
									comment.setDate(obj.getLong("date"));
									content.getCommentList().add(comment);
								}
								// 获取图片集文章的图片
								JSONArray array = response
										.getJSONArray("pics");
								List<String> wapImgs = new ArrayList<String>();
								// The "pics" array wins when it has entries; otherwise a non-empty
								// wapImg becomes the only image; with neither, the list stays
								// empty.
								if (array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										wapImgs.add(array.getString(i));
									}
								} else if (content.getWapImg() != null
										&& content.getWapImg().length() > 0) {
									wapImgs.add(content.getWapImg());
								}
								content.setWapImgs(wapImgs);
								// 获取列表数据
								getContentListData();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures go to messageHandler, and the comment list is left
						// unchanged.
						messageHandler.sendEmptyMessage(Define.MESSAGE_CONNECTION_FAILED);
					}
				});
		// Volley calls both listeners on the main thread, so the parsing and getContentListData
		// run there even when this method was called from PostCommentThread.
		mQueue.add(jor);
	}

    /**
     * 生成评论列表数据并通知刷新
     */
    protected void getContentListData() {
		// A new list is built rather than editing the adapter's, and it reaches the adapter only
		// through mHandler. An author "Li" becomes the row name "Li:", and the platform is
		// prefixed with str_comment_from.
		if (content != null) {
			commentListData = new ArrayList<HashMap<String, Object>>();

			for (int i = 0; i < content.getCommentList().size(); i++) {
				HashMap<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("itemUserName", content.getCommentList().get(i)
						.getAuthor()
						+ ":");
				listItem.put("itemCommentContent", content.getCommentList()
						.get(i).getContent());
				listItem.put("itemCommentPlatForm", this.getResources()
						.getString(R.string.str_comment_from)
						+ content.getCommentList().get(i).getPlatForm());
				listItem.put("itemDate", content.getCommentList().get(i)
						.getDate());
				commentListData.add(listItem);
			}
			Message message = new Message();
			message.what = Define.FRESH_COMMENT;
			// Sending through mHandler keeps the adapter update on the main thread, the thread
			// where the handler was created with the activity.
			mHandler.sendMessage(message);
		}

	}

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case Define.FRESH_COMMENT:
					// The success dialog appears only after the refetch finishes, not when
					// postComment returns.
					new AlertDialog.Builder(AllCommentActivity.this).setMessage(
							R.string.MESSAGE_COMMENT_POST_SUCCESS).setPositiveButton(
							R.string.str_confirm, null).show();
					// The adapter's list field is replaced directly, and notifyDataSetChanged then
					// redraws the rows from the new list.
					adapter.commentListData = commentListData;
					adapter.notifyDataSetChanged();
					break;
			}
			super.handleMessage(msg);
		}
	};



	/**
	 * 监听广播
	 *
	 */
	public class EditCommentBroadBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver is registered for the whole activity lifetime, so this flag is what
			// keeps it from posting on unrelated edits.
			if (editCommentOnThis) {
				if (intent.getAction().equals("edit_comment")) {
					editCommentContent = intent.getStringExtra("commentContent");
					new PostCommentThread().start();
				}
				// Cleared whatever the action, so each editor launch can cause at most one post.
				editCommentOnThis = false;
			}
		}
	}
	
	
	public class CollectSuccessBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the icon background changes; the collect listener stays attached, but the
			// button remains disabled from the tap.
			if (intent.getAction().equals("allCollectSuccess")) {
				bottom_collect.setBackgroundResource(R.drawable.icon_collect_red);
			}
		}
	}
	
	/**
	 *  
	 * 发送评论的后台线程
	 *  
	 */
	class PostCommentThread extends Thread {

		@Override
		public void run() {
			// 发布评论
			Comment comment = new Comment();
			comment.setId(id);
			comment.setContent(editCommentContent);
			// postComment runs on this background thread, so the blocking call stays off the main
			// thread; the outcome is stored in the shared result field.
			result = commentService.postComment(comment, siluNewsApp.getLoginUser());
			if (result.getResult()) {
				// Only queues the refetch; the list refresh and dialog follow from the Volley
				// callback.
				getContent();
			} else {
				// A Toast has to be shown on the UI thread, so the failure message is posted
				// there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AllCommentActivity.this, "提交评论失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Both receivers registered in onCreate must be unregistered here, or the activity's
		// receivers outlive it.
		unregisterReceiver(receiver);
		unregisterReceiver(collectReceiver);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, so the back button and system back both use the same slide
		// animation as the login screen.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
}
