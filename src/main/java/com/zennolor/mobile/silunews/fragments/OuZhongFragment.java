/*
 * Shows the channel with the fixed root "C" as a pull-to-refresh, paged list. getData fetches a
 * page of JSON entries with Volley into contentList, which YanlunAdapter renders, and onRefresh
 * and onLoadMore reset or advance pageNo before calling it. The load-more footer is stopped by the
 * response or error callback through the isLoadMore flag, and an error steps pageNo back. Row taps
 * open an external link, the video screen or the article screen, and colours follow the night mode
 * passed to changeTheme.
 */
package com.zennolor.mobile.silunews.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.activity.ContentActivity;
import com.zennolor.mobile.silunews.activity.VideoContentActivity;
import com.zennolor.mobile.silunews.adapter.YanlunAdapter;
import com.zennolor.mobile.silunews.entity.ContentInfo;
import com.zennolor.mobile.silunews.global.SiluNewsApp;
import com.zennolor.mobile.silunews.switchthme.Colorful;
import com.zennolor.mobile.silunews.switchthme.ViewGroupSetter;
import com.zennolor.mobile.silunews.util.Tools;
import com.zennolor.mobile.silunews.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欧中频道
 */
public class OuZhongFragment extends BaseFragment implements XListView.IXListViewListener {
	ArrayList<String> data = new ArrayList<String>();
	private YanlunAdapter adapter;
	private Handler mHandler;
	private long lastFreshTime;
	private int pageNo = 1;
	private int pageSize = 20;
	/**
	 * Backing list shared with the adapter and refilled in place, so the adapter always reads this
	 * same list.
	 */
	private List<ContentInfo> contentList = new ArrayList<ContentInfo>();
	private XListView mListView;
	private SiluNewsApp siluNewsApp;
	/**
	 * Static, so it holds the Colorful of the instance of this class that most recently ran
	 * setupColorful.
	 */
	public static Colorful colorful;
	RequestQueue mQueue;
	private String url;
	int nightMode;
	FontSizeBroadBroadcastReceiver receiver;
	@SuppressWarnings("rawtypes")
	private Request request = null;

	/**
	 * 加载布局<BR>
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		siluNewsApp = SiluNewsApp.getInstance();
		nightMode = siluNewsApp.getNightMode();
		Context context;
		if (nightMode == 0)
			context = new ContextThemeWrapper(getActivity().getApplicationContext(), R.style.Theme_Day);
		else
			context = new ContextThemeWrapper(getActivity().getApplicationContext(), R.style.Theme_Night);
		// The inflater is cloned onto a themed context, day for mode 0 and night otherwise, so the
		// layout's theme attributes resolve.
		inflater = inflater.cloneInContext(context);
		View v = inflater.inflate(R.layout.fragment_newsbase, container, false);
		mListView = (XListView) v.findViewById(R.id.lv_news);
		mListView.setPullLoadEnable(true);
		mQueue = siluNewsApp.getRequestQueue();
		// Each new view starts over from page 1 with an empty list.
		contentList.clear();
		pageNo = 1;
		getData();
		// The request is only queued by now, so the list is still empty and pull-to-load is off
		// until onResponse runs.
		if (contentList.size() == 0){
			mListView.setPullLoadEnable(false);
		}
		adapter = new YanlunAdapter(getActivity(), contentList);
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Position is one ahead of contentList, so position 1 maps to entry 0.
				String uniqueIdentify = contentList.get(position - 1).getUniqueIdentify();
				// maticIdentify为1时，直接用浏览器打开maticLink
				if ("1".equals(contentList.get(position -1).getMaticIdentify())) {
					Uri uri = Uri.parse(contentList.get(position - 1).getMaticLink());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					it.addCategory(Intent.CATEGORY_BROWSABLE);
					startActivity(it);
				} else {
					// uniqueIdentify "1" opens the video screen with id, media path and title.
					// Otherwise the article screen gets only the id, and the list is not handed to
					// the app object.
					if ("1".equals(uniqueIdentify)) {
						intent.setClass(getActivity(), VideoContentActivity.class);
						intent.putExtra("id", contentList.get(position - 1).getId());
						intent.putExtra("mediaPath", contentList.get(position - 1).getMediaPath());
						intent.putExtra("mediaTitle", contentList.get(position - 1).getTitle());
						getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						startActivity(intent);
					} else {
						intent.setClass(getActivity(), ContentActivity.class);
						intent.putExtra("id", contentList.get(position - 1).getId());
						getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						startActivity(intent);
					}
				}
			}
		});
		setupColorful(v);
		lastFreshTime = System.currentTimeMillis();
		mHandler = new Handler();
		IntentFilter filter = new IntentFilter();
		filter.addAction("FONT_SIZE_BROADCASTRECEIVER");
		receiver = new FontSizeBroadBroadcastReceiver();
		// Registered on the activity here and unregistered in onDestroyView, one registration per
		// created view.
		getActivity().registerReceiver(receiver, filter);
		return v;
	}

	/**
	 * 投影，动态设置风格<BR>
	 *
	 * @param v
	 */
	@SuppressWarnings("deprecation")
	private void setupColorful(View v) {
		// Row children are styled through a ViewGroupSetter on the list. The root background and
		// header and footer texts are bound directly on the inflated view.
		ViewGroupSetter listViewSetter = new ViewGroupSetter(mListView);
		listViewSetter.childViewTextColor(R.id.list_title, R.attr.list_title);
		listViewSetter.childViewTextColor(R.id.tv_bottom, R.attr.list_tv_bottom);
		listViewSetter.childViewTextColor(R.id.comment_count, R.attr.list_tv_bottom);
		listViewSetter.childViewBgDrawable(R.id.icon_comment, R.attr.list_icon_comment);
		listViewSetter.childViewBgDrawable(R.id.icon_video, R.attr.icon_play_small);
		listViewSetter.childViewBgColor(R.id.view, R.attr.list_cover);
		colorful = new Colorful.Builder(this, v).backgroundColor(R.id.rl_fmmain, R.attr.mainbg)
				.textColor(R.id.xlistview_header_hint_textview, R.attr.list_title)
				.textColor(R.id.xlistview_header_last_time, R.attr.list_title)
				.textColor(R.id.xlistview_header_time, R.attr.list_title)
				.textColor(R.id.xlistview_footer_hint_textview, R.attr.list_title)
				.setter(listViewSetter).create();
	}

	/**
	 * 改变主题<BR>
	 *
	 * @param nightMode
	 */
	@SuppressWarnings("deprecation")
	public void changeTheme(int nightMode) {
		// The mode comes from the caller: 0 selects the day theme and light divider, and any other
		// value selects night. A call before setupColorful does nothing.
		if (colorful != null) {
			if (nightMode == 0) {
				colorful.setTheme(R.style.Theme_Day);
				mListView.setDivider(new ColorDrawable(Color.parseColor("#d4d5d5")));
				mListView.setDividerHeight(1);
			} else {
				colorful.setTheme(R.style.Theme_Night);
				mListView.setDivider(new ColorDrawable(Color.parseColor("#787878")));
				mListView.setDividerHeight(1);
			}
		}
	}

	private void getData() {
		// The channel is always "C"; only pageNo changes between calls.
		url = buildUrl("C", pageNo, pageSize);
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				// Element 0 is skipped, so a 21-element response gives 20 entries.
				for (int i = 0; i < response.length(); i++) {
					if (i != 0) {
						ContentInfo contentInfo = new ContentInfo();
						// If a key is missing or mistyped, the catch is taken and the partly
						// filled entry is still added below.
						try {
							JSONObject contentJson = response.getJSONObject(i);
							contentInfo.setCategory(contentJson.getString("category"));
							contentInfo.setChannelId(contentJson.getInt("channelId"));
							contentInfo.setCommentCount(contentJson.getInt("commentCount"));
							contentInfo.setDate(contentJson.getLong("date"));
							contentInfo.setDes(contentJson.getString("des"));
							contentInfo.setId(contentJson.getInt("id"));
							contentInfo.setMediaPath(contentJson.getString("mediaPath"));
							contentInfo.setOrigin(contentJson.getString("origin"));
							contentInfo.setTitle(contentJson.getString("title"));
							contentInfo.setStaticurl(contentJson.getString("staticurl"));
							contentInfo.setUniqueIdentify(contentJson.getString("uniqueIdentify"));
							String imgUrl = contentJson.getString("wapImg");
							if (imgUrl != null && !"".equals(imgUrl) && !imgUrl.contains("://")){
								imgUrl = "http://" + imgUrl;
							}
							contentInfo.setWapImg(imgUrl);
							// 图集解析
							JSONArray pictureJson = contentJson.getJSONArray("pics");
							if (pictureJson.length() != 0 && pictureJson != null) {
								// Pictures are copied only when the entry has some; otherwise pics
								// stays unset.
								String[] picsArray = new String[pictureJson.length()];
								for (int j = 0; j < pictureJson.length(); j++) {
									picsArray[j] = pictureJson.getString(j);
								}
								contentInfo.setPics(picsArray);
							}
							// 是否是外部链接
							contentInfo.setMaticIdentify(contentJson.getString("maticIdentify"));
							contentInfo.setMaticLink(contentJson.getString("maticLink"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						contentList.add(contentInfo);
					}
				}
				// Pull-to-load is on whenever the list holds at least one entry, whatever the size
				// of the latest page, and off only when it is empty.
				if (contentList.size() == 0) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				adapter.notifyDataSetChanged();
				// Only a load-more stops the footer here, since onLoadMore does not call onLoad
				// itself.
				if (isLoadMore) {
					onLoad();
					isLoadMore = false;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Only load-more reacts to errors: pageNo goes back by one, so a failed page 3 is
				// asked for again next time.
				if (isLoadMore) {
					onLoad();
					isLoadMore = false;
					pageNo = pageNo - 1;
				}
			}
		});
		// Cancelling the previous request keeps a late answer for an earlier page from being
		// delivered after a newer one.
		if (request != null){
			request.cancel();
		}
		request = mQueue.add(jsonArrayRequest);
	}

	private String buildUrl(String root, int pageNo, int pageSize) {
		// Writes the url field and returns it. Page 2 with size 20 gives a query ending in
		// root=C&pageNo=2&pageSize=20.
		url = "http://cms.newsportal.example/hwzxadmin/wap/c_list.do?siteId=1&typeId=6&root=" + root + "&pageNo="
				+ pageNo + "&pageSize=" + pageSize;
		return url;
	}

	/**
	 * ListView加载<BR>
	 */
	private void onLoad() {
		// Stops both indicators and shows lastFreshTime. Pull-to-refresh is left enabled
		// throughout.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(Tools.getDateStringFromLong(lastFreshTime));
	}

	/**
	 * 刷新页面<BR>
	 */
	public void onRefresh() {
		// After 2000 ms the list is emptied, page 1 is reloaded and the refresh time is stamped.
		// onLoad runs right after queuing, before the response arrives.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mListView.setRefreshTime(Tools.getDateStringFromLong(lastFreshTime));
				contentList.clear();
				adapter.notifyDataSetChanged();
				pageNo = 1;
				getData();
				lastFreshTime = System.currentTimeMillis();
				onLoad();
			}
		}, 2000);
	}

	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			public void run() {
				// The flag is set before getData so the response or error callback stops the
				// footer and clears it.
				isLoadMore = true;
				pageNo = pageNo + 1;
				getData();
			}
		}, 2000);
	}

	/**
	 * 广播接收器
	 */
	public class FontSizeBroadBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only to the font-size action by redrawing the rows through the adapter.
			if (intent.getAction().equals("FONT_SIZE_BROADCASTRECEIVER")) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void onDestroyView() {
		// Removes the receiver from the activity that registered it in onCreateView before the
		// superclass tears down the view.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	@Override
	public String getFragmentTitle() {
		return "言论";
	}

}
