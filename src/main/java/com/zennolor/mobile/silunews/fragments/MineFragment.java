/*
 * Shows a news list drawn from the user's subscribed channels, with an overlay grid for choosing
 * those channels. Subscriptions are stored as a serialized string in the "mineuserchannellist"
 * preferences under "channellist". onCreateView loads them into userChannelList, and buildUrl
 * joins their ids into the query that getData sends. The plus button opens the grid and
 * getMineData fetches every channel, marking the ones already subscribed. Tapping the background
 * closes the grid, saveDataToFile rewrites the subscriptions from the selected flags, and the list
 * reloads from page 1; pull-to-refresh and load-more drive pageNo and getData through delayed
 * handler posts.
 */
package com.zennolor.mobile.silunews.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.activity.ContentActivity;
import com.zennolor.mobile.silunews.activity.VideoContentActivity;
import com.zennolor.mobile.silunews.adapter.MineAllChannelAdapter;
import com.zennolor.mobile.silunews.adapter.YanlunAdapter;
import com.zennolor.mobile.silunews.entity.ChannelItem;
import com.zennolor.mobile.silunews.entity.ContentInfo;
import com.zennolor.mobile.silunews.global.SiluNewsApp;
import com.zennolor.mobile.silunews.switchthme.Colorful;
import com.zennolor.mobile.silunews.switchthme.ViewGroupSetter;
import com.zennolor.mobile.silunews.util.Tools;
import com.zennolor.mobile.silunews.widget.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订阅fragment。展示用户订阅频道的新闻，可添加或取消订阅频道。
 */
public class MineFragment extends BaseFragment implements
		XListView.IXListViewListener {
	/**
	 * Static, so each onCreateView replaces it with the builder for the newest view;
	 * changeThemeWithColorful does nothing while it is still null.
	 */
	public static Colorful colorful;

	private TextView finish;//完成按钮
	private Handler mHandler;//延时任务
	/**
	 * Shown as the list header's refresh time; set when the view is created and again after each
	 * pull-to-refresh.
	 */
	private long lastFreshTime;//记录上次刷新时间

	private ImageView ivTip;

	private RelativeLayout rl_finishbg;

	private RelativeLayout ivMoreSubscribe;//添加“＋”号按钮
	private LinearLayout llMoreSubscribe;//其他频道视图
	// 手动订阅
	private GridView gv_mine;///其他频道数据视图
	ArrayList<String> data = new ArrayList<String>();
	private MineAllChannelAdapter channelAdapter;//频道适配器
	/**
	 * Every channel from the last getMineData response; each item's selected flag is the grid's
	 * state and is what saveDataToFile reads.
	 */
	private List<ChannelItem> channelList = new ArrayList<ChannelItem>();//整个频道数据集合

	/**
	 * The persisted subscriptions; their ids become the root parameter of every list request.
	 */
	private List<ChannelItem> userChannelList = new ArrayList<ChannelItem>();//用户订阅类表内容，上次订阅列表数据
	private List<ContentInfo> contentList = new ArrayList<ContentInfo>();//新闻列表数据
	private YanlunAdapter adapter;///新闻内容适配器
	/**
	 * Holds whichever request was queued last, channel list or news page, so queuing either one
	 * cancels the other if it is still pending.
	 */
	private Request request = null;

	private XListView lvMine;
	RequestQueue mQueue;
	/**
	 * Reset to 1 on creation, on closing the grid and on refresh; a failed load-more rolls it back
	 * by one.
	 */
	private int pageNo = 1;// 当前页码
	private int pageSize = 20;// 每页条数
	private String url;// 拼接url
	private String channelId;

	SharedPreferences sp;
	private SharedPreferences.Editor editor;

	FontSizeBroadBroadcastReceiver receiver;
	
	private SiluNewsApp siluNewsApp;
	/**
	 * 0 selects the day theme and any other value the night theme, in every branch that reads it.
	 */
	int nightMode;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		siluNewsApp = (SiluNewsApp) this.getActivity().getApplication();
		nightMode = siluNewsApp.getNightMode();

		// The inflater is rebound to a themed context so the layout's theme attributes resolve to
		// day or night values.
		if(nightMode==0){
		inflater = inflater.cloneInContext(new ContextThemeWrapper(this.getActivity().getApplicationContext(), R.style.Theme_Day));
		}else {
			inflater = inflater.cloneInContext(new ContextThemeWrapper(this.getActivity().getApplicationContext(), R.style.Theme_Night));
		}
		View view = inflater.inflate(R.layout.fragment_mine, container, false);

	 ivMoreSubscribe=(RelativeLayout)view.findViewById(R.id.iv_more_subscribe);
	  ivTip = (ImageView) view.findViewById(R.id.iv_tip);

	  
	  llMoreSubscribe=(LinearLayout)view.findViewById(R.id.more_subscribe);
	  finish=(TextView)view.findViewById(R.id.tv_finish);
	  
	  lvMine=(XListView)view.findViewById(R.id.lv_mine);
	  gv_mine=(GridView)view.findViewById(R.id.gv_mine);
	  rl_finishbg=(RelativeLayout)view.findViewById(R.id.rl_finishbg);
	  lvMine.setPullLoadEnable(false);//上拉加载 不可用
	  lvMine.setPullRefreshEnable(false);//下拉刷新 不可用

	  //获取数据请求队列
		mQueue = siluNewsApp.getRequestQueue();
	  
		//初始化 定义 sp存储
		sp = siluNewsApp.getSharedPreferences("mineuserchannellist", Context.MODE_PRIVATE);
		editor = sp.edit();
		// An empty default means nothing is subscribed; a parse failure is only printed and leaves
		// userChannelList as it was.
		String channelsJson = sp.getString("channellist", "");
		if (!TextUtils.isEmpty(channelsJson)) {
			try {
				userChannelList=Tools.String2SceneList(channelsJson);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		pageNo = 1;
		contentList.clear();
		// getData is asynchronous, so contentList is still empty at the check below and load-more
		// stays off until the first response turns it back on.
		if (userChannelList.size() >0) {
			getData();
			ivTip.setVisibility(View.GONE);

			lvMine.setPullLoadEnable(true);//上拉加载 可用
			lvMine.setPullRefreshEnable(true);//下拉刷新可用
		}else{
			ivTip.setVisibility(View.VISIBLE);
			lvMine.setPullLoadEnable(false);//上拉加载 不可用
			lvMine.setPullRefreshEnable(false);//下拉刷新 不可用
		}
		if (contentList.size()==0) {
			lvMine.setPullLoadEnable(false);//上拉加载 不可用
		}			
	  
	
	//新闻内容适配器
		adapter= new YanlunAdapter(getActivity(), contentList);
		lvMine.setAdapter(adapter);
		
		//设置下拉刷新 和上拉加载共同接口
		lvMine.setXListViewListener(this);
	  
	  //新闻列表点击监听（位置减1跳过列表头）
	  lvMine.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) 
		{
			// Positions count the XListView header as row 0, so tapped position 3 maps to
			// contentList index 2.
			String uniqueIdentify = contentList.get(position - 1).getUniqueIdentify();
			Intent intent = new Intent();
			// maticIdentify "1" hands maticLink to the system viewer; otherwise uniqueIdentify "1"
			// opens the video screen and anything else opens the text screen.
			if("1".equals(contentList.get(position - 1).getMaticIdentify())){//外部链接，交给系统打开
				Uri uri = Uri.parse(contentList.get(position - 1).getMaticLink());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			
			}else{
			if("1".equals(uniqueIdentify)){ //视频新闻
				// 视频播放
				intent.setClass(getActivity(), VideoContentActivity.class);
				intent.putExtra("id", contentList.get(position-1).getId());
				intent.putExtra("mediaPath", contentList.get(position-1).getMediaPath());
				intent.putExtra("mediaTitle", contentList.get(position-1).getTitle());
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				startActivity(intent);
			} else {
				// 文字播放
				
				intent.setClass(getActivity(), ContentActivity.class);
				intent.putExtra("id", contentList.get(position-1).getId());
				// The whole current list is stored in the app object before ContentActivity is
				// opened with just the tapped id.
				siluNewsApp.setContentIds(contentList);
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				startActivity(intent);
			}
			}
		}
	});
	  
	  //频道选择点击，切换选中状态
	  gv_mine.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			// Toggling only changes the in-memory flag; it reaches preferences only when the
			// background is tapped and saveDataToFile runs.
			ChannelItem item =channelList.get(position);
			item.setSelected(!item.getSelected());
			channelAdapter.notifyDataSetChanged();
		}

		
	});
	 
	  //设置颜色
	setupColorful(view);
		//订阅按钮和背景点击监听
	  setListener();
	  // 初始化lastFreshTime的值
			lastFreshTime = System.currentTimeMillis();
			mHandler = new Handler();
			
			//字体大小广播注册
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("FONT_SIZE_BROADCASTRECEIVER");
			receiver = new FontSizeBroadBroadcastReceiver();
			// Registered once per view; onDestroyView unregisters it, keeping the two calls
			// paired.
			getActivity().registerReceiver(receiver, intentFilter);
		
		return view;

	}

	
	
	private void setListener(){
		//点击界面，频道界面出现
		ivMoreSubscribe.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				// onResponse appends to channelList, so it is cleared first; otherwise every
				// opening would duplicate the grid.
				llMoreSubscribe.setVisibility(View.VISIBLE);
				nightMode = siluNewsApp.getNightMode();
				channelList.clear();
				getMineData();

				// Disabling the list keeps taps from reaching the news rows behind the overlay;
				// the background handler enables it again.
				lvMine.setEnabled(false);
				
			}
		});
		//点击背景，频道界面消失
		rl_finishbg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				llMoreSubscribe.setVisibility(View.GONE);
				// Saving comes first so buildUrl in getData already uses the new subscriptions.
				saveDataToFile();
				contentList.clear();
				pageNo = 1;
				if (userChannelList.size() >0) {
					getData();
					ivTip.setVisibility(View.GONE);
					lvMine.setPullLoadEnable(true);//上拉加载 可用
					lvMine.setPullRefreshEnable(true);//下拉刷新可用
				}else{
					ivTip.setVisibility(View.VISIBLE);
					lvMine.setPullLoadEnable(false);//上拉加载 不可用
					lvMine.setPullRefreshEnable(false);//下拉刷新 不可用
				}
				// Notifying right after the clear removes the old rows at once, before the new
				// page arrives.
				adapter.notifyDataSetChanged();
				lvMine.setEnabled(true);
				if (contentList.size()==0) {
					lvMine.setPullLoadEnable(false);//上拉加载 不可用
				}
			}
		});
	
		
	}
	
	
	
	//订阅频道保存到本地
	
	protected void saveDataToFile() {
		// userChannelList is rebuilt only from channels marked selected in channelList. While
		// channelList is empty (not loaded yet, or its request failed), the saved subscriptions stay.
		if (channelList.size() == 0) {
			return;
		}
		// The list is rebuilt from selected flags only: with 5 channels and 2 selected, 2 are
		// saved; with none selected an empty list is saved and the tip shows.
		userChannelList.clear();
		for (int i = 0; i < channelList.size(); i++) {
			if (channelList.get(i).getSelected()) {
				userChannelList.add(channelList.get(i));
			}
		}
		try {
			String strChannel = Tools.SceneList2String(userChannelList);
			editor.putString("channellist", strChannel);
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//新闻频道标题获取
	
	private void getMineData(){
		JsonArrayRequest channelRequest = new JsonArrayRequest("http://cms.newsportal.example/hwzxadmin/wap/c_myAllList.do?siteId=1", new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray jsonArray) {
				// An entry missing "id" or "name" throws before add, so that entry is skipped and
				// the rest still load.
				for (int i = 0; i < jsonArray.length(); i++) {
					ChannelItem item = new ChannelItem();
					try {
						JSONObject o = jsonArray.getJSONObject(i);
						item.setId(o.getString("id"));
						item.setName(o.getString("name"));
						item.setSelected(false);
						channelList.add(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// A new adapter is built per response, taking the nightMode read when the overlay
				// opened or the theme changed.
				channelAdapter=new MineAllChannelAdapter(getActivity(), channelList,nightMode);
				
				gv_mine.setAdapter(channelAdapter);
				
				//标记已订阅频道为选中
				for (int i = 0; i < channelList.size(); i++) {
					for (int j = 0; j < userChannelList.size(); j++) {
						if (userChannelList.get(j).getId().equals(channelList.get(i).getId()) ) {
							channelList.get(i).setSelected(true);
					}	
					}
			
				}
				channelAdapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		});
		if (request != null) {
			request.cancel();
		}
		request = mQueue.add(channelRequest);
		
	}
	
	
	private void setupColorful(View view){
		// These rules reach the text, drawables and backgrounds of child views inside lvMine's
		// rows, which the Colorful builder's by-id rules for the root view do not cover.
		ViewGroupSetter setter = new ViewGroupSetter(lvMine);
		setter.childViewTextColor(R.id.list_title, R.attr.list_title);
		setter.childViewTextColor(R.id.tv_bottom, R.attr.list_tv_bottom);
		setter.childViewTextColor(R.id.comment_count, R.attr.list_tv_bottom);
		setter.childViewBgDrawable(R.id.icon_comment, R.attr.list_icon_comment);
		setter.childViewBgColor(R.id.view, R.attr.list_cover);
		setter.childViewBgDrawable(R.id.video_mark, R.attr.icon_play);
		colorful = new Colorful.Builder(this,view).backgroundColor(R.id.rl_minemain, R.attr.mainbg).backgroundColor(R.id.rl_finishbg, R.attr.finish_bg).backgroundDrawable(R.id.iv_tip, R.attr.tip).backgroundColor(R.id.pop_bg, R.attr.minepopbg)
        .textColor(R.id.tv_finish, R.attr.scrolltext).textColor(R.id.xlistview_header_hint_textview, R.attr.list_title).textColor(R.id.xlistview_header_last_time, R.attr.list_title)
        .textColor(R.id.xlistview_header_time, R.attr.list_title).textColor(R.id.xlistview_footer_hint_textview, R.attr.list_title)
		.setter(setter).create();

	}
	
	/**
	 * 改变主题
	 * @param nightMode
	 */
	public void changeThemeWithColorful(int nightMode) {
		// Stored so the grid adapter built by the getMineData call below uses the new mode.
		this.nightMode = nightMode;
		if (colorful != null) {
			if (nightMode == 0) {
				colorful.setTheme(R.style.Theme_Day);
				lvMine.setDivider(new ColorDrawable(Color.parseColor("#d4d5d5")));
				lvMine.setDividerHeight(1);
			} else {
				colorful.setTheme(R.style.Theme_Night);
				lvMine.setDivider(new ColorDrawable(Color.parseColor("#787878")));
				lvMine.setDividerHeight(1);
			}
			// The grid is reloaded so its adapter is rebuilt with the new theme value.
			channelList.clear();
			getMineData();
		}

	}
	
	
	/**
	 * 获取内容列表
	 */
	private void getData() {
		
		// buildUrl also writes the url field as a side effect.
		url = buildUrl(pageNo, pageSize);
		JsonArrayRequest listRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray jsonArray) {
				// Page 1 replaces the list; every later page appends to it.
				if (pageNo == 1) {
					contentList.clear();
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					// 第一条不加入列表
					if (i != 0) {
					ContentInfo info = new ContentInfo();
					// If a field throws, the fields after it keep their defaults and the partly
					// filled item is still added below.
					try {
						JSONObject o = jsonArray.getJSONObject(i);
						info.setCategory(o.getString("category"));
						info.setChannelId(o.getInt("channelId"));
						info.setCommentCount(o.getInt("commentCount"));
						info.setDate(o.getLong("date"));
						info.setDes(o.getString("des"));
						info.setId(o.getInt("id"));
						info.setMediaPath(o.getString("mediaPath"));
						info.setTitle(o.getString("title"));
						info.setStaticurl(o.getString("staticurl"));
						info.setUniqueIdentify(o.getString("uniqueIdentify"));
						info.setOrigin(o.getString("origin"));
						String wapImg = o.getString("wapImg");
						if (wapImg != null && !"".equals(wapImg) &&!wapImg.contains("://")) {
							wapImg = "http://" + wapImg;
						}
						info.setWapImg(wapImg);
						JSONArray pics = o.getJSONArray("pics");
						if (pics.length() != 0 && pics != null) {
							String[] picsz = new String[pics.length()];
							for (int j = 0; j < pics.length(); j++) {
								picsz[j] = pics.getString(j);
							}
							info.setPics(picsz);
						}
						info.setMaticIdentify(o.getString("maticIdentify"));
						info.setMaticLink(o.getString("maticLink"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					contentList.add(info);
					}
				}
				
				if (contentList.size()==0) {
					lvMine.setPullLoadEnable(false);//上拉加载 不可用
				}else{
				   lvMine.setPullLoadEnable(true);//上拉加载 可用
				}
				// Only this page's rows count (element 0 is skipped); they are compared with 20, the
				// value of pageSize.
				if (contentList.size()==0) {
					lvMine.setPullLoadEnable(false);//上拉加载 不可用
					lvMine.setFooterDividersEnabled(false);
				}
			else if(jsonArray.length() - 1<20){
					lvMine.setPullLoadEnable(false);//上拉加载 不可用
					lvMine.setFooterDividersEnabled(false);
				}
				else{
					lvMine.setPullLoadEnable(true);//上拉加载 可用
					lvMine.setFooterDividersEnabled(true);
				}	
				adapter.notifyDataSetChanged();

				// For load-more, onLoad is called from the response, after the new rows are in the
				// adapter (or from the error listener, when the page could not be had).
				if (isLoadMore) {
					onLoad();
					isLoadMore = false;
			}
				
			}
		

		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (isLoadMore) {
					onLoad();
					isLoadMore = false;
					// Stepping pageNo back lets the next load-more ask for the same page again.
					pageNo -= 1;
				}
			}
		});
		if (request != null) {
			request.cancel();
		}
		request = mQueue.add(listRequest);
	}

	private String buildUrl(int pageNo, int pageSize) {
		
		String root="";
		// Ids are comma-joined with no trailing comma, e.g. ids 3, 7, 12 give "3,7,12"; an empty
		// list gives an empty root.
		for (int i = 0; i < userChannelList.size(); i++) {
			if (i != userChannelList.size() - 1) {
				root += userChannelList.get(i).getId() + ",";
			} else {
				root += userChannelList.get(i).getId();
			}
		}
		url = "http://cms.newsportal.example/hwzxadmin/wap/c_list.do?siteId=1&typeId=6&root=" + root
				+ "&pageNo=" + pageNo
				+ "&pageSize=" + pageSize;
		return url;

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	
	
	@Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

	/**
	 * Adapter刷新完成操作
	 */

	private void onLoad() {
		// Stops both the refresh and the load-more spinners and re-enables pull-to-refresh, which
		// onRefresh turned off.
		lvMine.stopRefresh();
		lvMine.stopLoadMore();
		lvMine.setRefreshTime(Tools.getDateStringFromLong(lastFreshTime));
		lvMine.setPullRefreshEnable(true);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh is off until onLoad runs, so a second pull cannot start while the
		// delayed task is still pending.
		lvMine.setPullRefreshEnable(false);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				lvMine.setRefreshTime(Tools.getDateStringFromLong(lastFreshTime));
				pageNo = 1;
				// onLoad runs right after the request is queued, so the spinner stops before the
				// response; the new rows appear when getData's listener fires.
				getData();
				lastFreshTime = System.currentTimeMillis();
				onLoad();
				
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Set before the request so its success or error listener calls onLoad, and on
				// error undoes the page increment.
				isLoadMore = true;
				pageNo += 1;
				getData();
				
			}
		}, 2000);

	}

	@Override
	public String getFragmentTitle() {
		// This fragment supplies no title and returns null.
		return null;
	}
	

	 public class FontSizeBroadBroadcastReceiver extends BroadcastReceiver {

	        @Override
	        public void onReceive(Context context, Intent intent) {
	            String action = intent.getAction();
	            // Only this action is in the filter; notifying redraws the visible rows.
	            if (action.equals("FONT_SIZE_BROADCASTRECEIVER")) {
	               
	                adapter.notifyDataSetChanged();
	            }
	        }
	    }

}
