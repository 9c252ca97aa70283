/*
 * Shows a home news feed: a list of articles loaded page by page from a JSON list endpoint, with
 * an auto-playing image banner from a second request at its head. onCreateView builds the themed
 * views, sends the banner request and the first page request, and wires row clicks to open an
 * external link, a video screen or an article screen according to per-item flags. Pull-to-refresh
 * reloads the banner and page 1, while pull-up raises pageNo and appends, and each list response
 * decides whether pull-up stays enabled. A static Colorful built here lets changeTheme restyle the
 * views, and a broadcast receiver redraws the list when the font size changes.
 */
package com.zennolor.mobile.silunews.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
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
import com.zennolor.mobile.silunews.widget.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's refresh and load-more listener and as the banner's adapter, which calls
 * loadBanner for each page of the banner.
 */
public class FirstFragment extends BaseFragment implements
		XListView.IXListViewListener,XBanner.XBannerAdapter {

	private SiluNewsApp siluNewsApp;
	/**
	 * Read once in onCreateView: 0 selects the day theme and any other value selects the night
	 * theme.
	 */
	int nightMode;
    //默认请求的url
	private String url;
	private XListView mListView;
    private XBanner kanner;
	/**
	 * Time of the last refresh, shown by the list header as its refresh time.
	 */
	private long lastFreshTime;
    /**
     * One-based page requested by getData. It is reset to 1 on create and on refresh, raised by
     * load-more, and lowered again when a load-more request fails.
     */
    private int pageNo = 1;
    private int pageSize = 20;
	private Handler mHandler;
	private YanlunAdapter adapter;
	/**
	 * mQueue is the app's shared queue for list pages; mKannerQueue is a new queue created with
	 * each view, used only for banner requests.
	 */
	RequestQueue mQueue;
	RequestQueue mKannerQueue;
	FontSizeBroadBroadcastReceiver receiver;
    /**
     * imagesRes and titles run parallel to kannerList: index i in each describes the same banner
     * item.
     */
    List<String> imagesRes = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    private List<ContentInfo> contentList = new ArrayList<>();
	private List<ContentInfo> kannerList = new ArrayList<>();
	/**
	 * These hold the last queued list and banner requests so each new request can cancel its
	 * predecessor first.
	 */
	private Request request = null;
	private Request requestKanner = null;

	@Override
	public String getFragmentTitle() {
		return "首页";
	}

	/**
	 * Static, so it is shared by every instance and the most recently created view replaces it;
	 * changeTheme works on whichever view built it last.
	 */
	public static Colorful colorful;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        siluNewsApp = SiluNewsApp.getInstance();
		nightMode = siluNewsApp.getNightMode();
		if (nightMode == 0) {
			// The inflater is cloned with a theme wrapper so the inflated views resolve their
			// theme attributes against the day or night style.
			inflater = inflater
					.cloneInContext(new ContextThemeWrapper(
							getActivity().getApplicationContext(),
							R.style.Theme_Day));
		} else {
			inflater = inflater
					.cloneInContext(new ContextThemeWrapper(
							getActivity().getApplicationContext(),
							R.style.Theme_Night));
		}
		View view = inflater.inflate(R.layout.fragment_first, container, false);
		mListView = (XListView) view.findViewById(R.id.lv_first);
		// 将banner布局作为一个ListView的HeaderView加到mListView中。
		View ll = inflater.inflate(R.layout.banner_layout, null, false);
        kanner = (XBanner) ll.findViewById(R.id.kanner);
        // 动态设置轮播图的高度，宽度为屏幕宽度
        ViewGroup.LayoutParams layoutParams = kanner.getLayoutParams();
        int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        // Keeps a 16:9 banner at full width; for example, a width of 1080 gives 1080*9/16 = 607
        // after integer division.
        int bannerHeight = screenWidth*9/16;
        layoutParams.width = screenWidth;
        layoutParams.height = bannerHeight;
        kanner.setLayoutParams(layoutParams);
        kanner.setAllowUserScrollable(true);
		mListView.addHeaderView(ll);
		mListView.setPullLoadEnable(true);
		mKannerQueue = Volley.newRequestQueue(getActivity());
		mQueue = siluNewsApp.getRequestQueue();
		// The lists and page counter are fields, so they are reset here in case they still hold
		// data from an earlier view of this fragment.
		contentList.clear();
		kannerList.clear();
        imagesRes.clear();
        titles.clear();
        pageNo = 1;
		getKannerData();
        // Registers this fragment as the banner adapter, so loadBanner supplies the image for each
        // banner position.
        kanner.setmAdapter(this);
        kanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),
                        ContentActivity.class);
                // The banner position indexes kannerList, which matches the imagesRes and titles
                // lists passed to setData.
                intent.putExtra("id", kannerList.get(position).getId());
                siluNewsApp.setContentIds(kannerList);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                startActivity(intent);
            }
        });
		// Volley delivers responses on the main thread, so this request's callback runs only after
		// onCreateView returns and the adapter below has been set.
		getData();
		adapter = new YanlunAdapter(getActivity(), contentList);
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		// 无数据不能上拉加载
		if (contentList.size() == 0) {
			// contentList was just cleared, so pull-up loading always starts disabled here, and
			// the first list response decides whether to enable it.
			mListView.setPullLoadEnable(false);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
				if (contentList.size() > 0) {
                    // p - 2 turns the list position into a contentList index, because two header
                    // rows come before the first item (the banner added above is one of them);
                    // position 2 maps to index 0.
                    String isVideo = contentList.get(p - 2).getUniqueIdentify();
                    Intent intent = new Intent();
                    // The link flag is checked first, so an item flagged both as a link and as a
                    // video opens its maticLink in an outside viewer.
                    if("1".equals(contentList.get(p - 2).getMaticIdentify())){
                        Uri uri = Uri.parse(contentList.get(p - 2).getMaticLink());
                        Intent intent1 =new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(intent1);
                    }else if("1".equals(isVideo)){
                        intent.setClass(getActivity(),
                                VideoContentActivity.class);
                        intent.putExtra("id", contentList.get(p - 2).getId());
                        intent.putExtra("mediaPath",contentList.get(p - 2).getMediaPath());
                        intent.putExtra("mediaTitle",contentList.get(p - 2).getTitle());
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        startActivity(intent);
                    } else {
                        intent.setClass(getActivity(),
                                ContentActivity.class);
                        intent.putExtra("id", contentList.get(p - 2).getId());
                        // The whole list is handed to the app object along with the chosen id for
                        // the article screen.
                        siluNewsApp.setContentIds(contentList);
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        startActivity(intent);
                    }
                }
			}
		});

		// 设置颜色变换的View集合
		setupColorful(view);
		lastFreshTime = System.currentTimeMillis();
		// Used by onRefresh and onLoadMore to run their work after a delay.
		mHandler = new Handler();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("FONT_SIZE_BROADCASTRECEIVER");
		receiver = new FontSizeBroadBroadcastReceiver();
		// Registered with each new view and unregistered in onDestroyView, so the two calls stay
		// paired.
		getActivity().registerReceiver(receiver, intentFilter);
		return view;
	}

	/*
	 * 获取轮播图数据
	 */
	private void getKannerData() {
        // The banner uses a fixed query (typeId 5, first page of 10) and also overwrites the
        // shared url field.
        String host = "http://cms.newsportal.example/hwzxadmin/wap/c_list.do?";
        String param = "pageNo=1&pageSize=10&siteId=1&typeId=5&root=A";
        url = host+param;
        JsonArrayRequest request = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						// The response appends to these lists, so they are cleared here, when it
						// arrives: until then the banner and its clicks keep the previous items.
						imagesRes.clear();
						titles.clear();
						kannerList.clear();
			            // Keeps only indices 1 to 5. For a 10-element response, index 0 is skipped
			            // and the loop breaks at index 6, giving at most five banner items.
			            for(int i = 0;i<response.length();i++){
                            // 跳过第1条，最多取到第6条
                            if (i!=0) {
                                if (i > 5) {
                                    break;
                                }
                                ContentInfo info = new ContentInfo();
                                // The three adds come last inside the try, so an item whose
                                // parsing throws is left out of all three lists and they stay
                                // index-aligned.
                                try {
                                    JSONObject jsub = response.getJSONObject(i);
                                    info.setCategory(jsub.getString("category"));
                                    info.setChannelId(jsub.getInt("channelId"));
                                    info.setCommentCount(jsub.getInt("commentCount"));
                                    info.setDate(jsub.getLong("date"));
                                    info.setDes(jsub.getString("des"));
                                    info.setId(jsub.getInt("id"));
                                    info.setMediaPath(jsub.getString("mediaPath"));
                                    info.setTitle(jsub.getString("title"));
                                    info.setStaticurl(jsub.getString("staticurl"));
                                    info.setUniqueIdentify(jsub.getString("uniqueIdentify"));
                                    info.setOrigin(jsub.getString("origin"));
                                    // 如果wapImg不是完整的URL,则在前面拼接http://请求
                                    String imageUrl = jsub.getString("wapImg");
                                    if (imageUrl != null &&!"".equals(imageUrl)&& !imageUrl.contains("://")) {
                                        imageUrl = "http://" + imageUrl;
                                    }
                                    info.setWapImg(imageUrl);
                                    JSONArray picsDatas = jsub.getJSONArray(
                                            "pics");
                                    // pics is only set when the array is non-empty; otherwise the
                                    // item keeps whatever default ContentInfo has.
                                    if (picsDatas != null&&picsDatas.length()!=0) {
                                        String[] picsUrl = new String[picsDatas.length()];
                                        for (int j = 0; j < picsDatas.length(); j++) {
                                            picsUrl[j] = picsDatas.getString(j);
                                        }
                                        info.setPics(picsUrl);
                                    }
                                    info.setMaticIdentify(jsub.getString("maticIdentify"));
                                    info.setMaticLink(jsub.getString("maticLink"));
                                    titles.add(jsub.getString("title"));
                                    imagesRes.add(imageUrl);
                                    kannerList.add(info);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Replaces the banner's pages with the freshly parsed images and titles.
                        kanner.setData(R.layout.xbanner_item_image,imagesRes,titles);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures are ignored, so the banner keeps the items from its last
						// successful response.
						error.toString();
					}
				});
		// 取消上一次的请求
		if (null != requestKanner) {
			// Cancelling means a slower earlier response cannot overwrite the lists after a newer
			// request has been sent.
			requestKanner.cancel();
		}
		requestKanner = mKannerQueue.add(request);
	}

	// 颜色变换设置
	private void setupColorful(View v) {
		// Row views are recycled, so the text colours, backgrounds and icons inside list rows are
		// registered through a group setter, not by a single view id.
		ViewGroupSetter listViewGroupSetter = new ViewGroupSetter(mListView);
		listViewGroupSetter.childViewTextColor(R.id.list_title, R.attr.list_title);
		listViewGroupSetter.childViewTextColor(R.id.tv_bottom, R.attr.list_tv_bottom);
		listViewGroupSetter.childViewTextColor(R.id.comment_count, R.attr.list_tv_bottom);
		listViewGroupSetter.childViewBgDrawable(R.id.icon_comment, R.attr.list_icon_comment);
		listViewGroupSetter.childViewBgColor(R.id.view, R.attr.list_cover);
		listViewGroupSetter.childViewBgDrawable(R.id.video_mark, R.attr.icon_play);
		// Maps each view id to a theme attribute so that setTheme can restyle them all in one
		// call.
		colorful = new Colorful.Builder(this, v)
				.backgroundColor(R.id.rl_firstmain, R.attr.mainbg)
                .textColor(R.id.xlistview_header_hint_textview,R.attr.list_title)
				.textColor(R.id.xlistview_header_last_time, R.attr.list_title)
				.textColor(R.id.xlistview_header_time, R.attr.list_title)
				.backgroundColor(R.id.view, R.attr.list_title)
				.textColor(R.id.xlistview_footer_hint_textview, R.attr.list_title)
				.setter(listViewGroupSetter)
				.create();
	}

	/*
	 * 切换主题
	 */
	public void changeTheme(int nightMode) {
		// The if has no braces; its body is the whole nested if/else, so nothing changes while
		// colorful is null.
		if (colorful != null)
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

	/*
	 * 获取详情数据
	 */
	private void getData() {
        // buildUrl also stores the result in url, so url holds whichever request was built last.
        url = buildUrl("A",pageNo,pageSize);
		JsonArrayRequest request = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						// Page 1 replaces the list; any later page is appended after the items
						// already loaded.
						if (pageNo == 1) {
							contentList.clear();
						}
						for (int i = 0; i < response.length(); i++) {
                            // 跳过第1条数据
							if (i!=0) {
								ContentInfo info = new ContentInfo();
								try {
									JSONObject jsub = response.getJSONObject(i);
									info.setCategory(jsub.getString("category"));
									info.setChannelId(jsub.getInt("channelId"));
									info.setCommentCount(jsub
											.getInt("commentCount"));
									info.setDate(jsub.getLong("date"));
									info.setDes(jsub.getString("des"));
                                    info.setId(jsub.getInt("id"));
									info.setMediaPath(jsub
											.getString("mediaPath"));
									info.setTitle(jsub.getString("title"));
									info.setStaticurl(jsub.getString("staticurl"));
                                    info.setUniqueIdentify(jsub.getString("uniqueIdentify"));
                                    info.setOrigin(jsub.getString("origin"));

									// 如果wapImg不是完整的URL,则在前面拼接http://请求
									String imageUrl = jsub
											.getString("wapImg");
									if (imageUrl != null
											&& !"".equals(imageUrl)
											&& !imageUrl.contains("://")) {
										imageUrl = "http://" + imageUrl;
									}
									info.setWapImg(imageUrl);
                                    JSONArray picsDatas = jsub.getJSONArray(
                                            "pics");
                                    if (picsDatas != null&&picsDatas.length()!=0) {
                                        String[] picsUrl = new String[picsDatas.length()];
                                        for (int j = 0; j < picsDatas.length(); j++) {
                                            picsUrl[j] = picsDatas.getString(j);
                                        }
                                        info.setPics(picsUrl);
                                    }
									info.setMaticIdentify(jsub.getString("maticIdentify"));
									info.setMaticLink(jsub.getString("maticLink"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Added outside the try, so when a key is missing the item is
								// still shown with only the fields set before the exception.
								contentList.add(info);
							}
						}
						// 如果contentList的的数量为空，则禁止ListView上拉加载
						if (contentList.size() == 0) {
							// The -1 accounts for the skipped first element. With pageSize 20, a
							// 21-element response keeps 20 items and enables pull-up, while a
							// 12-element response disables it as the last page.
							mListView.setPullLoadEnable(false);
                            mListView.setFooterDividersEnabled(false);
						} else if(response.length() - 1 >= pageSize){
                            // 如果本次加载的数量不少于pageSize，则允许ListView上拉加载
                            mListView.setPullLoadEnable(true);
                            mListView.setFooterDividersEnabled(true);
						} else{
							mListView.setPullLoadEnable(false);
                            mListView.setFooterDividersEnabled(false);
						}
						// The adapter wraps contentList itself, so notifying it is enough to show
						// the changed items.
						adapter.notifyDataSetChanged();
						// Only a load-more resets the list's loading state here; onRefresh calls
						// onLoad itself without waiting for the response.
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
							// Undoes the increment from onLoadMore, so the next pull-up asks for
							// the same page again; a failure on page 3 sets pageNo back to 2.
							pageNo -= 1;
						}
					}
				});
		// 取消上一次的请求
		if (null != this.request) {
			// A cancelled Volley request delivers neither its response nor its error, so only the
			// newest page request updates the list.
			this.request.cancel();
		}
		this.request = mQueue.add(request);
	}

    private String buildUrl(String root,int pageNo, int pageSize){
        String host = "http://cms.newsportal.example/hwzxadmin/wap/c_list.do?";
        String params = "siteId=1&typeId=6&root="+root+"&pageNo="+pageNo+"&pageSize="+pageSize;
        // This also overwrites the url field. For example, buildUrl("A", 2, 20) ends in
        // "siteId=1&typeId=6&root=A&pageNo=2&pageSize=20".
        return url = host+params;
    }

	@Override
	public void onDestroyView() {
		// Pairs with the registerReceiver call in onCreateView.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}


	/**
	 * Ends both pull states, shows the last refresh time, allows pull-to-refresh again and resumes
	 * the banner that onRefresh paused.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(Tools.getDateStringFromLong(lastFreshTime));
		mListView.setPullRefreshEnable(true);
		kanner.startAutoPlay();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh is switched off and the banner paused until onLoad runs, so a second
		// refresh cannot start during the delay.
		mListView.setPullRefreshEnable(false);
        kanner.stopAutoPlay();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Shows the previous refresh time before lastFreshTime is updated below.
				mListView.setRefreshTime(Tools
						.getDateStringFromLong(lastFreshTime));
                getKannerData();
				// Set before getData so the response clears the list and replaces it.
				pageNo = 1;
				getData();
				lastFreshTime = System.currentTimeMillis();
				// Called right after the requests are queued, so the refresh indicator stops
				// before the new data arrives.
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Set before getData so that the success and error callbacks know this request
				// came from a load-more.
				isLoadMore = true;
				pageNo += 1;
				getData();
			}
		}, 2000);
	}

    //接收改变字体的广播，用于刷新界面
	public class FontSizeBroadBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the font-size action is acted on; rebinding the rows applies the new size to
			// the visible items.
			if (intent.getAction().equals("FONT_SIZE_BROADCASTRECEIVER")) {
				adapter.notifyDataSetChanged();
			}
		}
	}

    //轮播图设置
    @Override
    public void loadBanner(XBanner banner, Object model, View view, int position) {
        // Uses the same 16:9 full-width size as the banner view, so Picasso decodes each image at
        // display size.
        int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        int bannerHeight = screenWidth*9/16;
        // An empty URL gets the bundled default picture; any other URL shows the default while
        // loading and if loading fails.
        if (!"".equals(imagesRes.get(position))){
            // RGB_565 uses two bytes per pixel instead of four, halving bitmap memory at the cost
            // of transparency.
            new Picasso.Builder(getActivity()).build()
                    .load(imagesRes.get(position))
                    .resize(screenWidth,bannerHeight)
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.default_pic)
                    .error(R.drawable.default_pic)
                    .into((ImageView) view);
        }else {
            new Picasso.Builder(getActivity()).build()
                    .load(R.drawable.default_pic)
                    .into((ImageView) view);
        }
    }

    @Override
    public void onResume() {
        // Auto-play runs only while the fragment is visible; onStop pauses it again.
        super.onResume();
        // 启动轮播翻页
        kanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        // Pairs with startAutoPlay in onResume, so the banner stops paging once the fragment is no
        // longer visible.
        super.onStop();
        // 停止翻页
        kanner.stopAutoPlay();
    }
}
