/*
 * Loads pages of content entries from the CMS list endpoint with root "D", shows them in a
 * pull-to-refresh XListView through a YanlunAdapter, and opens a tapped entry as an external link,
 * a video screen or an article screen. contentList is the adapter's backing list. The Volley
 * response handler appends to it, and refresh clears it. pageNo and the isLoadMore flag link a
 * load-more pull to its response or error handler. onCreateView must run first, because it creates
 * mListView, adapter, mHandler and the font-size receiver that the other callbacks use. The
 * receiver is registered there and unregistered in onDestroyView.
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

public class QiaoJieFragment extends BaseFragment implements XListView.IXListViewListener {

	private YanlunAdapter adapter;
	private XListView mListView;
	ArrayList<String> data = new ArrayList<String>();
	private Handler mHandler;
	private long lastFreshTime;
	/**
	 * Static, so every instance of this fragment shares one Colorful; each setupColorful call
	 * replaces it with the one bound to the newest view.
	 */
	public static Colorful colorful;
	private  SiluNewsApp siluNewsApp;
	int nightMode;
	private String url;
	/**
	 * One-based page index sent to the server. It is reset to 1 on create and refresh, raised by
	 * load-more, and lowered again when a load-more request fails.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	RequestQueue mQueue ;
	/**
	 * Handed to the adapter by reference, so it must be changed in place (clear/add) and never
	 * reassigned, or the list would stop showing updates.
	 */
	private List<ContentInfo> contentList = new ArrayList<ContentInfo>();
	/**
	 * Holds the last queued request so that getData can cancel it before queuing the next one.
	 */
	private Request request = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutInflater themeInflater;
		siluNewsApp = SiluNewsApp.getInstance();
		nightMode = siluNewsApp.getNightMode();
		// A night mode of 0 selects the day theme, and any other value selects the night theme,
		// for the views inflated below.
		if (nightMode == 0) {
			themeInflater = inflater.cloneInContext(new ContextThemeWrapper(
					getActivity().getApplicationContext(), R.style.Theme_Day));
		} else {
			themeInflater = inflater
					.cloneInContext(new ContextThemeWrapper(getActivity()
							.getApplicationContext(), R.style.Theme_Night));
		}
		final View view = themeInflater.inflate(R.layout.fragment_newsbase, container, false);
		mListView = (XListView) view.findViewById(R.id.lv_news);
		mListView.setPullLoadEnable(true);
		mQueue = siluNewsApp.getRequestQueue();
		// Starts each view creation from page 1 with an empty list, so a recreated view does not
		// keep entries from its earlier instance.
		contentList.clear();
		pageNo = 1;
		getData();
		// getData only queues an asynchronous request, so the list is still empty here and
		// pull-to-load always starts disabled; the response handler turns it back on once entries
		// arrive.
		if (contentList.size() == 0) {
			mListView.setPullLoadEnable(false);
		}
		adapter = new YanlunAdapter(getActivity(), contentList);
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Item positions count one row ahead of contentList, so a tap at position 1 reads
				// entry 0.
				String uniqueIdentify = contentList.get(position - 1).getUniqueIdentify();
				Intent intent = new Intent();
				// A maticIdentify of "1" sends the stored link to whatever app handles
				// ACTION_VIEW. Otherwise a uniqueIdentify of "1" opens the video screen with its
				// path and title, and anything else opens the article screen by id.
				if ("1".equals(contentList.get(position - 1).getMaticIdentify())) {
					Uri uri = Uri.parse(contentList.get(position - 1).getMaticLink());  
					intent = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(intent);
				} else {
					if ("1".equals(uniqueIdentify)) {
						intent.setClass(getActivity(),
								VideoContentActivity.class);
						intent.putExtra("id", contentList.get(position - 1)
								.getId());
						intent.putExtra("mediaPath", contentList.get(
								position - 1).getMediaPath());
						intent.putExtra("mediaTitle", contentList.get(
								position - 1).getTitle());
						getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
						startActivity(intent);
					} else {
						intent.setClass(getActivity(), ContentActivity.class);
						intent.putExtra("id", contentList.get(position - 1)
								.getId());
						getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
						startActivity(intent);
					}
				}
			}
		});
		

		setupColorful(view);
		lastFreshTime = System.currentTimeMillis();
		mHandler = new Handler();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("FONT_SIZE_BROADCASTRECEIVER");
		receiver = new FontSizeBroadBroadcastReceiver();
		// Registered with the activity, so the same receiver must be unregistered in
		// onDestroyView, which pairs each view creation with one unregister.
		getActivity().registerReceiver(receiver, intentFilter);
		return view;
	}

	FontSizeBroadBroadcastReceiver receiver;

	public class FontSizeBroadBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A font-size change only needs the visible rows rebound, so the adapter is notified
			// without reloading data.
			if (intent.getAction().equals("FONT_SIZE_BROADCASTRECEIVER")) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Binds theme attributes to row children through the ViewGroupSetter and to the background and
	 * XListView header/footer texts through Colorful, so changeTheme can recolor everything in one
	 * call.
	 */
	private void setupColorful(View view) {
		ViewGroupSetter viewGroupSetter = new ViewGroupSetter(mListView);
		viewGroupSetter.childViewTextColor(R.id.list_title, R.attr.list_title);
		viewGroupSetter.childViewTextColor(R.id.tv_bottom,
				R.attr.list_tv_bottom);
		viewGroupSetter.childViewTextColor(R.id.comment_count,
				R.attr.list_tv_bottom);
		viewGroupSetter.childViewBgDrawable(R.id.icon_comment, R.attr.list_icon_comment);
		viewGroupSetter.childViewBgDrawable(R.id.icon_video,R.attr.icon_play_small);
		viewGroupSetter.childViewBgColor(R.id.view, R.attr.list_cover);
		colorful = new Colorful.Builder(this, view)
	    .backgroundColor(R.id.rl_fmmain,R.attr.mainbg)
	    .textColor(R.id.xlistview_header_hint_textview, R.attr.list_title)
	    .textColor(R.id.xlistview_header_last_time, R.attr.list_title)
	    .textColor(R.id.xlistview_header_time, R.attr.list_title)
	    .textColor(R.id.xlistview_footer_hint_textview, R.attr.list_title)
		.setter(viewGroupSetter)
		.create();
	}

	/**
	 * Does nothing until setupColorful has run. Day uses a light gray one-pixel divider and night
	 * a darker gray one, matching the nightMode convention in onCreateView.
	 */
	public void changeTheme(int nightMode) {
		if (colorful != null) {
			if (nightMode == 0) {
				colorful.setTheme(R.style.Theme_Day);
				mListView.setDivider(new ColorDrawable(Color
						.parseColor("#d4d5d5")));
				mListView.setDividerHeight(1);
			} else {
				colorful.setTheme(R.style.Theme_Night);
				mListView.setDivider(new ColorDrawable(Color
						.parseColor("#787878")));
				mListView.setDividerHeight(1);
			}
		}
	   
	}

	
	/**
	 * Requests the current pageNo and appends the parsed entries to contentList; it never clears
	 * the list itself, so callers clear it before reloading page 1.
	 */
	private void getData() {
		url = buildUrl("D", pageNo, pageSize);
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						for (int i = 0; i < response.length(); i++) {
							// Element 0 of every page is skipped, so a response of 21 objects adds
							// 20 entries.
							if(i != 0){
							ContentInfo info = new ContentInfo();
							try {
								JSONObject jsonObject = response
										.getJSONObject(i);
								info.setCategory(jsonObject.getString("category"));
								info.setChannelId(jsonObject.getInt("channelId"));
								info.setCommentCount(jsonObject.getInt("commentCount"));
								info.setDate(jsonObject.getLong("date"));
								info.setDes(jsonObject.getString("des"));
								info.setId(jsonObject.getInt("id"));
								info.setMediaPath(jsonObject.getString("mediaPath"));
								info.setOrigin(jsonObject.getString("origin"));
								info.setTitle(jsonObject.getString("title"));
								info.setStaticurl(jsonObject.getString("staticurl"));
								info.setUniqueIdentify(jsonObject.getString("uniqueIdentify"));
								String wapImg = jsonObject.getString("wapImg");
								if(wapImg == null || "".equals(wapImg)){
								}else{
									if(!wapImg.contains("://")){
										wapImg = "http://"+wapImg;
									}
								}
								info.setWapImg(wapImg);
								JSONArray picsJson = jsonObject.getJSONArray("pics");
								// An empty "pics" array leaves the entry's pics unset instead of
								// storing a zero-length array.
								if(picsJson.length() == 0 || picsJson == null){
								} else{
									String [] picsUrls = new String[picsJson.length()];
									for (int j = 0; j < picsJson.length(); j++) {
										picsUrls[j] = picsJson.getString(j);
									}
									info.setPics(picsUrls);
								}
								info.setMaticIdentify(jsonObject.getString("maticIdentify"));
								info.setMaticLink(jsonObject.getString("maticLink"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							contentList.add(info);
							}
						}
						// Pull-to-load is enabled only while the list holds at least one entry.
						if (contentList.size() == 0) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
						adapter.notifyDataSetChanged();
						// The load-more footer is stopped here only for load-more. A refresh stops
						// its indicator itself, without waiting for the response.
						if (isLoadMore) {
							onLoad();
							isLoadMore = false;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (isLoadMore) {
							onLoad();
							isLoadMore = false;
							// On a failed load-more, the page number is rolled back so the next
							// pull asks for the same page again. For example, page 2 fails, pageNo
							// returns to 1, and the next pull requests 2 again.
							pageNo--;
						}
					}
				});		
		// Cancelling the previous request means only the newest request's handlers can change the
		// list, so a slow older page cannot append after a refresh.
		if (request !=null) {
			request.cancel();
		}
		request = mQueue.add(jsonArrayRequest);
	}
	/**
	 * Also stores the result in the url field, which getData then overwrites with the same value.
	 */
	private String buildUrl(String root, int pageNo, int pageSize) {
		url = "http://cms.newsportal.example/hwzxadmin/wap/c_list.do?siteId=1&typeId=6&root="+root+"&pageNo="+pageNo+"&pageSize="+pageSize+"";
		return url;
	}
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(Tools.getDateStringFromLong(lastFreshTime));
	}

	@Override
	public void onRefresh() {
		// Runs two seconds later on the main thread. It clears the list and shows the empty state
		// at once, then loads page 1 and stamps the new refresh time.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.setRefreshTime(Tools
						.getDateStringFromLong(lastFreshTime));
				contentList.clear();
				adapter.notifyDataSetChanged();
				pageNo = 1;
				getData();	
				lastFreshTime = System.currentTimeMillis();
				// Stops the header indicator right after queuing the request, so the indicator
				// closes before the new page has arrived.
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// The flag is set before getData so that the response or error handler for this request
		// knows to stop the footer and, on error, undo the page increment.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isLoadMore = true;
				pageNo++;
				getData();
			}
		}, 2000);
	}
	
	@Override
	public void onDestroyView() {
		// Balances the registerReceiver call made in onCreateView for this view.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
	@Override
	public String getFragmentTitle() {
		return "言论";
	}

}
