/*
 * Searches content by title and shows the results in an XListView backed by contentList and a
 * YanlunAdapter. A tap on the search label resets pageNo to 1, clears the list and calls getData.
 * getData builds a paged query URL, cancels any outstanding request and sends the new one through
 * the app's Volley queue. The response handler skips the first array element, appends the parsed
 * ContentInfo items and enables load-more only when a full page came back. Pull-to-refresh and
 * load-more each wait 2 seconds, then either restart from page 1 or fetch the next page with the
 * saved title.
 */
package com.zennolor.mobile.silunews.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.adapter.YanlunAdapter;
import com.zennolor.mobile.silunews.entity.ContentInfo;
import com.zennolor.mobile.silunews.global.SiluNewsApp;
import com.zennolor.mobile.silunews.util.StatusBarUtil;
import com.zennolor.mobile.silunews.util.Tools;
import com.zennolor.mobile.silunews.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面
 * 
 */
public class SearchActivity extends BaseActivity implements XListView.IXListViewListener {
	private EditText etSearch;
	private TextView tvSearch;
	private RelativeLayout rlBack;
	private ImageView ivDeleteText,searchEmpty;
	private XListView mListView;
	/**
	 * pageNo is 1-based and is reset to 1 for each new search or refresh. pageSize is both the
	 * requested count and the full-page threshold.
	 */
	private int pageNo = 1, pageSize = 20;
	private Handler mHandler;
	// 记录最后更多到的时间
	private long lastFreshTime;
	private String url;
	private YanlunAdapter adapter;
	private List<ContentInfo> contentList = new ArrayList<ContentInfo>();
	/**
	 * The latest Volley request, cancelled before a new one is queued so an older response cannot
	 * be appended after a newer query.
	 */
	private Request request = null;
	/**
	 * The trimmed query from the last search tap, reused by refresh and load-more.
	 */
	private String title;// 搜索标题内容
	/**
	 * Set by onLoadMore so the response handler stops the load-more indicator once the page
	 * arrives.
	 */
	private boolean isLoadMore;// 判断是否上拉加载更多
	RequestQueue mQueue;
	SiluNewsApp siluNewsApp;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		siluNewsApp = SiluNewsApp.getInstance();
		// The theme must be set before setContentView so the inflated layout picks up the day or
		// night styles.
		if (siluNewsApp.getNightMode() == 0) {
			setTheme(R.style.Theme_Day);
		} else {
			setTheme(R.style.Theme_Night);
		}
		setContentView(R.layout.activity_search);
		if (nightMode == 0) {
			StatusBarUtil.setColor(this, Color.parseColor("#efefef"));
		} else {
			StatusBarUtil.setColor(this, Color.parseColor("#282828"));
		}
		initView();
		setListener();
		// Both pull gestures stay off until a search returns at least one item.
		mListView = (XListView) findViewById(R.id.lv_search);
		// 设置xlistview是否两边都可刷新
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
	 
		mQueue = siluNewsApp.getRequestQueue();
		adapter = new YanlunAdapter(SearchActivity.this, contentList);
	 
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each lookup uses position - 1, treating position 0 as a row not backed by
				// contentList.
				String uniqueIdentify = contentList.get(position - 1).getUniqueIdentify();
				Intent intent = new Intent();
				// A maticIdentify of "1" takes precedence and opens maticLink through ACTION_VIEW.
				// Otherwise a uniqueIdentify of "1" selects the video screen, and anything else
				// selects the article screen.
				if ("1".equals(contentList.get(position - 1).getMaticIdentify())) {
					Uri uri = Uri.parse(contentList.get(position- 1).getMaticLink());
		            intent =new Intent(Intent.ACTION_VIEW, uri);
		            startActivity(intent);
				}else if ("1".equals(uniqueIdentify)) {// 视频
					intent.setClass(SearchActivity.this,
							VideoContentActivity.class);
					intent.putExtra("id", contentList.get(position - 1).getId());
					intent.putExtra("mediaPath", contentList.get(position - 1)
							.getMediaPath());
					intent.putExtra("mediaTitle", contentList.get(position - 1)
							.getTitle());
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
					startActivity(intent);
				} else {
					// intent到图文详情
					intent.setClass(SearchActivity.this,
							ContentActivity.class);
					intent.putExtra("id", contentList.get(position - 1).getId());
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
					startActivity(intent);
				}
			}
		});
		
		mHandler = new Handler();
		lastFreshTime = System.currentTimeMillis();
	}

	private void initView(){
		etSearch=(EditText) findViewById(R.id.etSearch);
		tvSearch=(TextView) findViewById(R.id.tv_search);
		ivDeleteText=(ImageView) findViewById(R.id.ivDeleteText);
		rlBack=(RelativeLayout) findViewById(R.id.rl_back);
		searchEmpty=(ImageView) findViewById(R.id.search_empty);
	}
	
	private void setListener(){
		rlBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		ivDeleteText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				etSearch.setText("");
			}
		});
		
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is visible only while the box holds text.
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);
				}
			}
		});	
		
		tvSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// 搜索
				etSearch.clearFocus();
				// A new search always starts over from page 1, and hides the keyboard and the
				// load-more footer before the request goes out.
				pageNo = 1;
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
				mListView.setPullLoadEnable(false);
				title = etSearch.getText().toString().trim();
				// Text that is empty after trimming (only whitespace typed) shows a toast and
				// keeps the previous results.
				if (!"".equals(title) && title != null) {
					contentList.clear();
					adapter.notifyDataSetChanged();
					getData(title);
				} else {
					Toast.makeText(SearchActivity.this, "输入内容不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	} 

	protected void getData(String title) {
		url = buildUrl(title, pageNo, pageSize);

		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						// Element 0 is skipped. Every later element becomes one ContentInfo
						// appended after the existing items, so load-more pages accumulate.
						for (int i = 0; i < response.length(); i++) {
							// 第一项不是内容条目
							if (i != 0) {
								ContentInfo cInfo = new ContentInfo();
								JSONObject jo;
								// A missing or mistyped field throws JSONException, leaving the
								// item with only the fields read so far; the item is still added
								// to the list.
								try {
									jo = response.getJSONObject(i);
									cInfo.setCategory(jo.getString("category"));
									cInfo.setChannelId(jo.getInt("channelId"));
									cInfo.setCommentCount(jo
											.getInt("commentCount"));
									cInfo.setDate(jo.getLong("date"));
									cInfo.setDes(jo.getString("des"));
									cInfo.setId(jo.getInt("id"));
									cInfo.setMediaPath(jo.getString("mediaPath"));
									cInfo.setTitle(jo.getString("title"));
									cInfo.setStaticurl(jo.getString("staticurl"));
									cInfo.setUniqueIdentify(jo.getString("uniqueIdentify"));
									cInfo.setOrigin(jo.getString("origin"));
									String img = jo.getString("wapImg");
									if (img != null && !"".equals(img)
											&& !img.contains("://")) {
										img = "http://" + img;
									}
									cInfo.setWapImg(img);
									// pics is set only when the array is non-empty; otherwise it
									// is left unset.
									JSONArray ja = jo.getJSONArray("pics");
									if (ja.length() != 0 && ja != null) {
										String[] pics = new String[ja.length()];
										for (int j = 0; j < ja.length(); j++) {
											pics[j] = ja.getString(j);
										}
										cInfo.setPics(pics);
									}
									cInfo.setMaticIdentify(jo.getString("maticIdentify"));
									cInfo.setMaticLink(jo.getString("maticLink"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								contentList.add(cInfo);
							}
						}
						//判断集合为空时搜索的集合为空，做显示处理
						if(contentList.size() == 0){
							mListView.setPullLoadEnable(false);
							mListView.setPullRefreshEnable(false);
							searchEmpty.setVisibility(View.VISIBLE);
						}else{
							mListView.setPullLoadEnable(true);
							mListView.setPullRefreshEnable(true);
							searchEmpty.setVisibility(View.GONE);
						}
						// 判断footer是否显示
						if (contentList.size() == 0) {
							mListView.setPullLoadEnable(false);
							mListView.setFooterDividersEnabled(false);
						} else if (response.length() - 1 >= pageSize) {
							mListView.setPullLoadEnable(true);
							mListView.setFooterDividersEnabled(true);
						} else { // 大于0小于20
							mListView.setPullLoadEnable(false);
							mListView.setFooterDividersEnabled(false);
						}
						adapter.notifyDataSetChanged();
						// Only load-more responses stop the list indicators here; refresh stops
						// them itself.
						if (isLoadMore) {
							onLoad();
							isLoadMore = false;
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		if (request != null) {
			request.cancel();
		}
		// RequestQueue.add returns the request, which is kept so the next call can cancel it.
		request = mQueue.add(jsonArrayRequest);
	}

	/**
	 * 根据传入的标题，拼接搜索地址
	 * 
	 * @param _title
	 * @param pageNo
	 * @param size
	 * @return url
	 */
	private String buildUrl(String _title, int pageNo, int size) {
		// If encoding fails, the query is sent with an empty title.
		String title = "";
		try {
			title = URLEncoder
					.encode(new String(_title.getBytes("UTF-8")), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// 编码失败
			e.printStackTrace();
		}
		// The query carries siteId=1, the encoded title, pageNo and pageSize; for example, page 2
		// of size 20 for "news" ends with mobileTitle=news&pageNo=2&pageSize=20.
		url = "http://cms.newsportal.example/hwzxadmin/wap/getContentListByTitle.do?siteId=1&mobileTitle="
				+ title + "&pageNo=" + pageNo + "&pageSize=" + size;
		return url;
	}

	/**
	 * Stops both list indicators and shows lastFreshTime as the refresh time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(Tools.getDateStringFromLong(lastFreshTime));
	}

	@Override
	public void onRefresh() {
		// After a 2-second delay, refresh clears the list and refetches page 1 with the last
		// title. onLoad runs right after the request is queued, not when it completes.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.setRefreshTime(Tools
						.getDateStringFromLong(lastFreshTime));
				contentList.clear();
				adapter.notifyDataSetChanged();
				pageNo = 1;
				getData(title);
				lastFreshTime = System.currentTimeMillis();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// pageNo is advanced before the request so getData asks for the next page, which the
		// response handler then appends.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isLoadMore = true;
				pageNo = pageNo + 1;
				getData(title);
			}
		}, 2000);
	}
	@Override
	public void finish() {
		super.finish();
		// Closes with the right-to-left slide animation pair.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

}
