/*
 * Shows a pull-to-refresh, paged list of opinion articles loaded as JSON from a CMS list endpoint
 * and opens the tapped item in a browser, a video screen or an article screen. onCreateView themes
 * the layout, wires the list and starts the first fetch; onRefresh and onLoadMore change pageNo
 * and call getData, whose Volley callbacks append into contentList and notify the shared adapter.
 * contentList, pageNo and the isLoadMore flag are shared state between these callbacks, so each
 * fetch must set them before getData runs. A broadcast receiver registered in onCreateView and
 * unregistered in onDestroyView redraws the list when the font size changes.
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

public class InternationalFragment extends BaseFragment implements
        XListView.IXListViewListener {

    /**
     * 主题颜色类的实例
     **/
    public static Colorful colorful;
    /**
     * Posts the two-second delayed refresh and load-more work onto the thread that created the
     * view.
     */
    private Handler mHandler;
    private XListView mListView;
    RequestQueue mQueue;
    private YanlunAdapter adapter;
    /**
     * Read once at view creation: 0 selects the day theme, any other value selects the night
     * theme.
     */
    int nightMode;
    /**
     * Epoch millis of the last completed refresh, shown in the header by onLoad and onRefresh.
     */
    private long lastFreshTime;
    private SiluNewsApp siluNewsApp;
    // 创建数组放置数据
    ArrayList<String> data = new ArrayList<String>();
    /**
     * One-based page index sent to the server; a failed load-more steps it back.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Backing list for the adapter; getData appends to it and onRefresh clears it, so it must only
     * change on the main thread.
     */
    private List<ContentInfo> contentList = new ArrayList<ContentInfo>();
    private String url;
    /**
     * The in-flight Volley request, kept so a newer getData call can cancel it.
     */
    private Request request = null;
    FontSizeBroadBroadcastReceiver receiver;

    /**
     * Inflates through a cloned inflater bound to a ContextThemeWrapper so that theme attributes
     * in the layout resolve to the day or night style chosen by nightMode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //通过inflate方法得到一个View
        Context context;
        siluNewsApp = SiluNewsApp.getInstance();
        nightMode = siluNewsApp.getNightMode();
        if (nightMode == 0) {
            context = new ContextThemeWrapper(getActivity().getApplicationContext(), R.style.Theme_Day);
        } else {
            context = new ContextThemeWrapper(getActivity().getApplicationContext(), R.style.Theme_Night);
        }
        inflater = inflater.cloneInContext(context);
        View view = inflater.inflate(R.layout.fragment_newsbase, container, false);
        // 实例化listview
        mListView = (XListView) view.findViewById(R.id.lv_news);
        mListView.setPullLoadEnable(true);
        mQueue = siluNewsApp.getRequestQueue();

        // Reset paging so a recreated view starts again from page 1 instead of appending to old
        // rows.
        contentList.clear();
        pageNo = 1;
        getData();
        // The Volley response arrives later, so the list is still empty here and pull-to-load
        // stays off until onResponse turns it back on.
        if (contentList.size() == 0) {
            mListView.setPullLoadEnable(false);
        }
        adapter = new YanlunAdapter(getActivity(), contentList);
        mListView.setAdapter(adapter);
        // 添加监听事件
        mListView.setXListViewListener(this);
        // 设置条目点击事件监听器
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // List positions are shifted down by one when indexing contentList, so list
                // position 1 maps to contentList index 0.
                String uniqueIdentify = contentList.get(position - 1).getUniqueIdentify();
                Intent intent = new Intent();
                // A maticIdentify of "1" takes priority and opens maticLink with ACTION_VIEW; only
                // otherwise is uniqueIdentify checked to choose video versus article.
                if ("1".equals(contentList.get(position - 1).getMaticIdentify())) {
                    Uri uri = Uri.parse(contentList.get(position - 1).getMaticLink());
                    Intent intentu = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intentu);
                } else {
                    if ("1".equals(uniqueIdentify)) {//视频
                        intent.setClass(getActivity(), VideoContentActivity.class);
                        intent.putExtra("id", contentList.get(position - 1).getId());       //新闻id
                        intent.putExtra("mediaPath", contentList.get(position - 1).getMediaPath());         //视频路径
                        intent.putExtra("mediaTitle", contentList.get(position - 1).getTitle());         //视频标题
                        getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                        startActivity(intent);
                    } else {//文章
                        intent.setClass(getActivity(), ContentActivity.class);
                        intent.putExtra("id", contentList.get(position - 1).getId());
                        getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                        startActivity(intent);
                    }

                }

            }
        });

        // 设置换肤效果
        setupColorful(view);
        mHandler = new Handler();
        lastFreshTime = System.currentTimeMillis();
        // 注册一个广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction("FONT_SIZE_BROADCASTRECEIVER");
        receiver = new FontSizeBroadBroadcastReceiver();
        // 注册广播接收者
        getActivity().registerReceiver(receiver, filter);
        return view;
    }

    /**
     * Registers which child views of list rows and which header/footer text views recolour from
     * theme attributes, so changeTheme can swap them all with one setTheme call.
     */
    private void setupColorful(View view) {
        ViewGroupSetter listViewSetter = new ViewGroupSetter(mListView);
        // 设置换肤效果
        listViewSetter.childViewTextColor(R.id.list_title, R.attr.list_title);
        listViewSetter.childViewTextColor(R.id.tv_bottom, R.attr.list_tv_bottom);
        listViewSetter.childViewTextColor(R.id.comment_count, R.attr.list_tv_bottom);
        listViewSetter.childViewBgDrawable(R.id.icon_comment, R.attr.list_icon_comment);
        listViewSetter.childViewBgDrawable(R.id.icon_video, R.attr.icon_play_small);
        listViewSetter.childViewBgColor(R.id.view, R.attr.list_cover);
        // 夜间模式
        colorful = new Colorful.Builder(this, view)
                .backgroundColor(R.id.rl_fmmain, R.attr.mainbg)
                .textColor(R.id.xlistview_header_hint_textview, R.attr.list_title)
                .textColor(R.id.xlistview_header_last_time, R.attr.list_title)
                .textColor(R.id.xlistview_header_time, R.attr.list_title)
                .textColor(R.id.xlistview_footer_hint_textview, R.attr.list_title)
                .setter(listViewSetter).create();
    }

    /**
     * Applies the day style for 0 and the night style otherwise, and resets the one-pixel divider
     * colour because the divider is not covered by the Colorful setters; does nothing before
     * setupColorful has run.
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

    @Override
    public String getFragmentTitle() {
        return "言论";

    }


    /**
     * Requests page pageNo of the "G" channel and appends each returned record to contentList;
     * both the success and error callbacks run on the main thread through Volley.
     */
    private void getData() {

        url = buildUrl("G", pageNo, pageSize);
        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        //解析json数据
                        for (int i = 0; i < response.length(); i++) {
                            // Element 0 of the response array is skipped, so a response of 21
                            // elements adds 20 items.
                            if (i != 0) {

                                ContentInfo info = new ContentInfo();

                                try {
                                    JSONObject jsonObject = response.getJSONObject(i);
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
                                    if (wapImg != null && !"".equals(wapImg) && !wapImg.contains("://")) {
                                        wapImg = "http://" + wapImg;
                                    }
                                    info.setWapImg(wapImg);

                                    JSONArray picsJson = jsonObject.getJSONArray("pics");
                                    // Pics are only set when the array has entries; an empty array
                                    // leaves the item's pics unset.
                                    if (!(picsJson.length() == 0 || picsJson == null)) {
                                        String[] pics = new String[picsJson.length()];
                                        for (int j = 0; j < picsJson.length(); j++) {
                                            pics[j] = picsJson.getString(j);
                                        }
                                        info.setPics(pics);
                                    }

                                    info.setMaticIdentify(jsonObject.getString("maticIdentify"));
                                    info.setMaticLink(jsonObject.getString("maticLink"));


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                contentList.add(info);
                            }
                        }

                        if (contentList.size() == 0) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                        }

                        adapter.notifyDataSetChanged();
                        // Only a load-more fetch stops the footer spinner here; a refresh already
                        // called onLoad when it started.
                        if (isLoadMore) {
                            onLoad();
                            isLoadMore = false;
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                //设置请求失败的回调
                if (isLoadMore) {
                    onLoad();
                    isLoadMore = false;
                    pageNo--;
                }
            }
        });
        // Cancelling the previous request means only the newest page's callbacks fire, e.g. a
        // refresh made during a pending load-more drops the load-more.
        if (this.request != null) {
            this.request.cancel();
        }
        this.request = mQueue.add(request);
    }

    /**
     * Also stores the result in the url field; for pageNo 2 it yields the endpoint with
     * siteId=1&typeId=6&root=G&pageNo=2&pageSize=20.
     */
    private String buildUrl(String channelUniqueIdentify, int pageNo,
                            int pageSize) {
        String siteId = "1";
        String typeId = "6";
        url = "http://cms.news.example/hwzxadmin/wap/c_list.do?" + "siteId=" + siteId + "&typeId=" + typeId
                + "&root=" + channelUniqueIdentify + "&pageNo=" + pageNo + "&pageSize=" + pageSize;
        return url;
    }


    // 停止刷新
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(Tools.getDateStringFromLong(lastFreshTime));
    }

    @Override
    public void onRefresh() {
        // After two seconds the list is emptied and notified before page 1 is requested, so old
        // rows vanish at once and new ones appear when onResponse runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Shows the time of the previous refresh; lastFreshTime is only updated after the
                // new fetch is queued.
                mListView.setRefreshTime(Tools
                        .getDateStringFromLong(lastFreshTime));
                contentList.clear();
                adapter.notifyDataSetChanged();
                pageNo = 1;
                getData();
                lastFreshTime = System.currentTimeMillis();
                // Called right after queuing the request, so the header spinner stops before the
                // response arrives.
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // The flag is set before getData so that onResponse or onErrorResponse knows to stop the
        // footer spinner and, on error, undo the page increment.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoadMore = true;
                pageNo++;
                getData();
            }
        }, 2000);
    }


    // 注销广播接收者的注册
    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so each created view registers and
        // unregisters exactly one receiver.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * Inner class so it can reach the fragment's adapter; redrawing makes the rows rebind with the
     * new font size.
     */
    public class FontSizeBroadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 接收广播
            String action = intent.getAction();
            if (action.equals("FONT_SIZE_BROADCASTRECEIVER")) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
