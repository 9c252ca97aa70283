/*
 * Shows a paged list of articles fetched as JSON with Volley using root "B", and opens a tapped
 * item as an external link, a video screen or an article screen. onCreateView inflates the themed
 * layout and requests page 1. XListView calls onRefresh and onLoadMore, which wait two seconds and
 * then reset or advance pageNo before calling getData. getData keeps a single request in flight,
 * and its listener appends parsed items to contentList, which the adapter shares. Theme switching
 * uses a static Colorful from setupColorful, and a receiver registered for the view's lifetime
 * redraws rows on a font-size broadcast.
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

public class EuropeFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Has a pull-to-refresh header, so adapter positions are one more than contentList indexes.
     */
    private XListView mListView;
    ArrayList<String> data = new ArrayList<String>();
    private YanlunAdapter adapter;
	private String url;
	/**
	 * 1-based page for getData: raised by onLoadMore, reset to 1 on refresh, lowered again when a
	 * load-more fails.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	/**
	 * The same instance is handed to the adapter, so it is only cleared or appended to, each time
	 * followed by notifyDataSetChanged.
	 */
	private List<ContentInfo> contentList = new ArrayList<ContentInfo>();
    RequestQueue mQueue;
    private Handler mHandler;
    private long lastFreshTime;
    /**
     * Most recently queued request, cancelled by getData before it queues another.
     */
    private Request request = null;
	
    /**
     * Static, so it is shared across every EuropeFragment instance: each onCreateView overwrites
     * it, and changeTheme uses the latest.
     */
    public static Colorful colorful;
    /**
     * 0 means the day theme; any other value means night.
     */
    int nightMode;
    FontSizeBroadBroadcastReceiver receiver;
	private SiluNewsApp siluNewsApp;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	siluNewsApp = SiluNewsApp.getInstance();
    	nightMode = siluNewsApp.getNightMode();
    	  
        
    	// A cloned inflater on a themed context lets the layout's theme attributes resolve for the
    	// current mode.
    	Context contextThemeWrapper = 
    			nightMode == 0 ? new ContextThemeWrapper( getActivity().getApplicationContext(), R.style.Theme_Day ) 
    						  : new ContextThemeWrapper( getActivity().getApplicationContext(), R.style.Theme_Night);
    	LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
    	
        View view = localInflater.inflate(R.layout.fragment_newsbase, container, false);
		mListView = (XListView) view.findViewById(R.id.lv_news);
        mListView.setPullLoadEnable(true);
        mQueue = siluNewsApp.getRequestQueue();
		contentList.clear();
		pageNo = 1;
		// The request is only queued here, so contentList is still empty below and load-more is
		// turned off until the first response turns it back on.
		getData();
		
		if(contentList.size() == 0) {
			mListView.setPullLoadEnable(false);
        }
		// Volley delivers responses on the main thread after this method returns, so the listener
		// finds adapter set.
		adapter = new YanlunAdapter(getActivity(), contentList);
		mListView.setAdapter(adapter);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int clickedPosition, long itemId) {
			    // list position includes the pull-to-refresh header
			    int position = clickedPosition - 1;
			    // Example: the first article comes in as clickedPosition 1 and maps to index 0.
			    String uniqueIdentify = contentList.get(position).getUniqueIdentify();
			    Intent intent = new Intent();
			    // A maticIdentify of "1" wins and sends maticLink to any app that handles it.
			    // Otherwise a uniqueIdentify of "1" opens the video screen with id, media path and
			    // title, and anything else opens the article screen with just the id.
			    if("1".equals(contentList.get(position).getMaticIdentify())) {
			    	Uri uri = Uri.parse(contentList.get(position).getMaticLink());
			    	Intent newIntent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(newIntent);
			    } else {
			    	if("1".equals(uniqueIdentify)) {
					    intent.setClass(getActivity(), VideoContentActivity.class);
					    intent.putExtra("id", contentList.get(position).getId());
					    intent.putExtra("mediaPath", contentList.get(position).getMediaPath());
					    intent.putExtra("mediaTitle", contentList.get(position).getTitle());
				    	getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						startActivity(intent);
					} else {
					    intent.setClass(getActivity(), ContentActivity.class);
					    intent.putExtra("id", contentList.get(position).getId());
				    	getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						startActivity(intent);
					}
				}
			}
		});

        // Depends on mListView already being set, since the row setter wraps it.
        setupColorful(view);
        lastFreshTime = System.currentTimeMillis();
        mHandler = new Handler();

        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FONT_SIZE_BROADCASTRECEIVER");
        receiver = new FontSizeBroadBroadcastReceiver();
        // Registered on the activity; onDestroyView unregisters it, so creation and destruction of
        // the view must stay paired.
        getActivity().registerReceiver(receiver, intentFilter);
        
        
        return view;
    }

    /**
     * The ViewGroupSetter recolours child views inside each row, and the builder binds the root
     * background and the header and footer texts to theme attributes.
     */
    private void setupColorful(View contentView) {
        ViewGroupSetter listViewSetter = new ViewGroupSetter(mListView);
        listViewSetter.childViewTextColor(R.id.list_title, R.attr.list_title);
        listViewSetter.childViewTextColor(R.id.tv_bottom, R.attr.list_tv_bottom);
        listViewSetter.childViewTextColor(R.id.comment_count, R.attr.list_tv_bottom);
        listViewSetter.childViewBgDrawable(R.id.icon_comment, R.attr.list_icon_comment);
        listViewSetter.childViewBgDrawable(R.id.icon_video, R.attr.icon_play_small);
        listViewSetter.childViewBgColor(R.id.view, R.attr.list_cover);

        colorful = new Colorful.Builder(this, contentView)
                .backgroundColor(R.id.rl_fmmain, R.attr.mainbg)
                .textColor(R.id.xlistview_header_hint_textview, R.attr.list_title)
                .textColor(R.id.xlistview_header_last_time, R.attr.list_title)
                .textColor(R.id.xlistview_header_time, R.attr.list_title)
                .textColor(R.id.xlistview_footer_hint_textview, R.attr.list_title)
                .setter(listViewSetter)
                .create();
    }
    
    /**
     * No effect before setupColorful has run. Applies the theme and a one-pixel divider, grey for
     * day and darker grey for night.
     */
    public void changeTheme(int nightMode) {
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
    

    /**
     * Requests the current pageNo, turns each returned object into a ContentInfo appended to
     * contentList, and enables load-more only when the list is non-empty.
     */
    private void getData() {
    	url = buildUrl("B", pageNo, pageSize);
    	
    	JsonArrayRequest jsonReq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

			@Override
			public void onResponse(JSONArray response) {
				// Index 0 is skipped. A 21-element response adds 20 items, and a 1-element
				// response adds none.
				for (int i = 0; i < response.length(); i++) {
					if (i == 0) {
						continue;
					}
					ContentInfo contentInfo = new ContentInfo();
					try {
						JSONObject dataObj = response.getJSONObject(i);
						
						contentInfo.setCategory(dataObj.getString("category"));
						contentInfo.setChannelId(dataObj.getInt("channelId"));
						contentInfo.setCommentCount(dataObj.getInt("commentCount"));
						contentInfo.setDate(dataObj.getLong("date"));
						contentInfo.setDes(dataObj.getString("des"));
						contentInfo.setId(dataObj.getInt("id"));
						contentInfo.setMediaPath(dataObj.getString("mediaPath"));
						contentInfo.setOrigin(dataObj.getString("origin"));
						contentInfo.setTitle(dataObj.getString("title"));
						contentInfo.setStaticurl(dataObj.getString("staticurl"));
						contentInfo.setUniqueIdentify(dataObj.getString("uniqueIdentify"));
						
						String wapImg = dataObj.getString("wapImg");
						
						if(wapImg != null && !"".equals(wapImg) && !wapImg.contains("://")) {
							wapImg = "http://" + wapImg;
						}
						contentInfo.setWapImg(wapImg);
						
						JSONArray pics = dataObj.getJSONArray("pics");
						// Pics are assigned only for a non-empty array; otherwise the default on
						// ContentInfo stays.
						if(pics.length() != 0 && pics != null) {
							String [] picsArr = new String [pics.length()];
							for (int j = 0; j < pics.length(); j++) {
								picsArr[j] = pics.getString(j);
							}
							contentInfo.setPics(picsArr);
						}

						contentInfo.setMaticIdentify(dataObj.getString("maticIdentify"));
						contentInfo.setMaticLink(dataObj.getString("maticLink"));
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// A JSONException skips the remaining fields, yet the item is still appended
					// with the fields read before it.
					contentList.add(contentInfo);
				}
				
				if(contentList.size() == 0) {
					mListView.setPullLoadEnable(false);
		        } else {
		        	mListView.setPullLoadEnable(true);
		        }
				adapter.notifyDataSetChanged();

		    	// isLoadMore is set only in onLoadMore, so only load-more responses stop the
		    	// footer here.
		    	if(isLoadMore) {
		    		onLoad();
		    		isLoadMore = false;
		    	}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
		    	if(isLoadMore) {
		    		onLoad();
		    		isLoadMore = false;
		    		// Reverts the increment made by onLoadMore. A failed page 3 leaves pageNo at
		    		// 2, so the next load-more retries page 3. Refresh and first-load errors leave
		    		// state unchanged.
		    		pageNo --;
		    	}
			}
		});
    	
    	//取消重复请求
    	if (request != null) {
    		// A cancelled Volley request delivers neither response nor error, so a superseded page
    		// is never appended.
    		request.cancel();
    	}
        request = mQueue.add(jsonReq);
    }
    
    /**
     * Also writes the url field. Example: root "B", page 1, size 20 ends the query with
     * "root=B&pageNo=1&pageSize=20".
     */
    private String buildUrl(String root, int pageNo, int pageSize) {
    	url = "http://cms.newsportal.example/hwzxadmin/wap/c_list.do?siteId=1&typeId=6&root=" + root + "&pageNo=" + pageNo
    			+ "&pageSize=" + pageSize;
		return url;
	}

	/**
	 * Stops both the header and footer indicators and shows lastFreshTime.
	 */
	private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(Tools.getDateStringFromLong(lastFreshTime));
    }
	
	@Override
	public void onRefresh() {
		// After two seconds it shows the previous refresh time, clears and redraws the list, and
		// asks for page 1. It then stamps the new refresh time and stops the indicators without
		// waiting for the response.
		mHandler.postDelayed(new Runnable() {
            @Override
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
	
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Set before getData so that the listeners stop the footer once this request
				// completes.
				isLoadMore = true;
				pageNo ++;
				getData();
			}
		}, 2000);
	}
	
	public class FontSizeBroadBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("FONT_SIZE_BROADCASTRECEIVER")) {
				// Forces every visible row to rebind.
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	
	@Override
	public void onDestroyView() {
		// Pairs with the registerReceiver call in onCreateView.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
	
    @Override
    public String getFragmentTitle() {
        return "言论";
    }

}
