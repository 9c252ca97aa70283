/*
 * Shows a paged, pull-to-refresh news list in an XListView, fetching JSON pages with Volley and
 * opening a tapped item as an external link, a video page or an article page. onCreateView builds
 * the themed layout, starts the first page request and registers a font-size broadcast receiver,
 * which onDestroyView unregisters. getData is the one loading path: it builds the query from
 * pageNo and pageSize, cancels the previous request, and its response handler appends rows to
 * contentList and refreshes the adapter. onRefresh and onLoadMore wait two seconds, adjust pageNo
 * and call getData, while the inherited isLoadMore flag tells the handlers whether to stop the
 * footer and, on failure, step pageNo back.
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

public class YidaiyiluFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Static, so every instance shares it and it holds the Colorful built by the most recently
     * created view; changeTheme does nothing while it is still null.
     */
    public static Colorful colorful;
    private Handler mHandler;
    private XListView mListView;
    ArrayList<String> data = new ArrayList<>();
    RequestQueue mQueue;
    private SiluNewsApp siluNewsApp;
    /**
     * Milliseconds of the last refresh, formatted through Tools for the list's "last refreshed"
     * label.
     */
    private long lastFreshTime;
    /**
     * One-based page index: onLoadMore increments it, onRefresh resets it to 1, and a failed
     * load-more request decrements it.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Backing list handed to the adapter by reference, so clearing or appending to it and then
     * calling notifyDataSetChanged is what changes the screen.
     */
    private List<ContentInfo> contentList = new ArrayList<>();
    private String url;
    private YanlunAdapter adapter;
    /**
     * Most recently queued request, kept so the next getData call can cancel it before queuing a
     * new one.
     */
    private Request request = null;
    FontSizeBroadBroadcastReceiver receiver;
    /**
     * 0 selects the day theme; any other value selects the night theme.
     */
    int nightMode;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        siluNewsApp = SiluNewsApp.getInstance();
        nightMode = siluNewsApp.getNightMode();
        //加载样式，这种写法是为了保证控件能实现换肤
        ContextThemeWrapper context = null;
        if (nightMode == 0) {
            context = new ContextThemeWrapper(getActivity().getApplicationContext(), R.style.Theme_Day);
        } else {
            context = new ContextThemeWrapper(getActivity().getApplicationContext(), R.style.Theme_Night);
        }
        // Inflating through a clone bound to the themed context makes theme attributes in the
        // layout resolve against the chosen day or night style.
        LayoutInflater localInflater = inflater.cloneInContext(context);
        View layout = localInflater.inflate(R.layout.fragment_newsbase, container, false);


        mListView = (XListView) layout.findViewById(R.id.lv_news);
        mListView.setPullLoadEnable(true);

        mQueue = siluNewsApp.getRequestQueue();

        //初始化数据量
        contentList.clear();
        pageNo = 1;
        // Volley delivers the response later on the main thread, so contentList is still empty
        // right after this call.
        getData();

        //没数据不显示加载更多
        if (contentList.size() == 0) {
            mListView.setPullLoadEnable(false);
        }

        adapter = new YanlunAdapter(getActivity(), contentList);
        mListView.setAdapter(adapter);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The list position is shifted down by one to index contentList, so tapping
                // position 1 opens contentList item 0.
                String uniqueIdentify = contentList.get(position - 1).getUniqueIdentify();

                Intent intent = new Intent();

                // A maticIdentify of "1" opens maticLink with ACTION_VIEW; otherwise a
                // uniqueIdentify of "1" opens the video page with id, media path and title, and
                // any other value opens the article page with only the id.
                if ("1".equals(contentList.get(position - 1).getMaticIdentify())) {
                    Uri uri = Uri.parse(contentList.get(position - 1).getMaticLink());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                } else {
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

        setupColorful(layout);

        lastFreshTime = System.currentTimeMillis();
        mHandler = new Handler();

        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FONT_SIZE_BROADCASTRECEIVER");
        receiver = new FontSizeBroadBroadcastReceiver();
        // Each created view registers a new receiver, so this must stay paired with the unregister
        // call in onDestroyView.
        getActivity().registerReceiver(receiver, intentFilter);

        return layout;

    }

    private void setupColorful(View layout) {
        //----设置换肤---//
        ViewGroupSetter listViewGroupSetter = new ViewGroupSetter(mListView);
        listViewGroupSetter.childViewTextColor(R.id.list_title, R.attr.list_title);
        listViewGroupSetter.childViewTextColor(R.id.tv_bottom, R.attr.list_tv_bottom);
        listViewGroupSetter.childViewTextColor(R.id.comment_count, R.attr.list_tv_bottom);
        listViewGroupSetter.childViewBgDrawable(R.id.icon_comment, R.attr.list_icon_comment);
        listViewGroupSetter.childViewBgDrawable(R.id.icon_video, R.attr.icon_play_small);
        listViewGroupSetter.childViewBgColor(R.id.view, R.attr.list_cover);
        // Binds the page background and the XListView header and footer texts to theme attributes,
        // plus the row setter, under one Colorful that changeTheme switches.
        colorful = new Colorful.Builder(this, layout)
                .backgroundColor(R.id.rl_fmmain, R.attr.mainbg)
                .textColor(R.id.xlistview_header_hint_textview, R.attr.list_title)
                .textColor(R.id.xlistview_header_last_time, R.attr.list_title)
                .textColor(R.id.xlistview_header_time, R.attr.list_title)
                .textColor(R.id.xlistview_footer_hint_textview, R.attr.list_title)
                .setter(listViewGroupSetter)
                .create();
    }

    public void changeTheme(int nightMode) {
        if (null == colorful) {
            return;
        }
        if (nightMode == 0) {
            colorful.setTheme(R.style.Theme_Day);
            // Dividers are set by hand because they are not among the views registered with
            // Colorful: light grey for day, darker grey for night, 1 pixel high either way.
            mListView.setDivider(new ColorDrawable(Color.parseColor("#d4d5d5")));
            mListView.setDividerHeight(1);
        } else {
            colorful.setTheme(R.style.Theme_Night);
            mListView.setDivider(new ColorDrawable(Color.parseColor("#787878")));
            mListView.setDividerHeight(1);
        }
    }

    //请求数据
    private void getData() {
        // Root code "F" with the current pageNo and pageSize; buildUrl also stores the result in
        // the url field.
        url = buildUrl("F", pageNo, pageSize);

        JsonArrayRequest jr = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    // Element 0 of each response array is skipped, so a 21-element response adds
                    // at most 20 rows.
                    if (i != 0) {
                        ContentInfo content = new ContentInfo();
                        JSONObject data = null;
                        try {
                            data = response.getJSONObject(i);
                            content.setCategory(data.getString("category"));
                            content.setChannelId(data.getInt("channelId"));
                            content.setCommentCount(data.getInt("commentCount"));
                            content.setDate(data.getLong("date"));
                            content.setDes(data.getString("des"));
                            content.setId(data.getInt("id"));
                            content.setMediaPath(data.getString("mediaPath"));
                            content.setOrigin(data.getString("origin"));
                            content.setTitle(data.getString("title"));
                            content.setStaticurl(data.getString("staticurl"));
                            content.setUniqueIdentify(data.getString("uniqueIdentify"));
                            String wapImg = data.getString("wapImg");
                            if (wapImg != null && !"".equals(wapImg) && !wapImg.contains("://")) {
                                wapImg = "http://" + wapImg;
                            }
                            content.setWapImg(wapImg);

                            JSONArray picArray = data.getJSONArray("pics");
                            // When "pics" is an empty array, pics stays unset on the entry.
                            if (picArray.length() != 0 && null != picArray) {
                                String[] picArr = new String[picArray.length()];
                                for (int j = 0; j < picArray.length(); j++) {
                                    picArr[j] = picArray.getString(j);
                                }
                                content.setPics(picArr);
                            }

                            content.setMaticIdentify(data.getString("maticIdentify"));
                            content.setMaticLink(data.getString("maticLink"));


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        contentList.add(content);
                    }
                }
                //没数据不显示加载更多控件
                if (contentList.size() == 0) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
                adapter.notifyDataSetChanged();
                // Only load-more requests stop the footer here; a refresh already stopped its
                // indicator in onRefresh.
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
                    // Stepping back keeps the next load-more on the failed page: from page 3 a
                    // failure returns pageNo to 2, and the next onLoadMore asks for 3 again.
                    pageNo = pageNo - 1;
                }
            }
        });
        // Cancelling first means only the latest request's listener runs, so a slow earlier page
        // cannot append rows after a refresh.
        if (null != request) {//取消上一次请求
            request.cancel();
        }
        //添加到请求列表中
        request = mQueue.add(jr);
    }


    /**
     * 构造访问链接
     */
    private String buildUrl(String rootCode, int pageNo, int pageSize) {
        // For rootCode "F", pageNo 2 and pageSize 20, the query ends in
        // "&root=F&pageNo=2&pageSize=20".
        url = "http://cms.newsportal.example/hwzxadmin/wap/c_list.do?siteId=1&typeId=6" +
                "&root=" + rootCode + "&pageNo=" + pageNo + "&pageSize=" + pageSize;
        return url;
    }

    /**
     * 停止刷新加载
     */
    private void onLoad() {
        // Stops both header and footer indicators and shows lastFreshTime as the refresh label.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(Tools.getDateStringFromLong(lastFreshTime));
    }

    @Override
    public void onRefresh() {
        // After a two-second delay the list is emptied on screen, paging restarts at 1 and a new
        // first page is requested.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The label is set from the previous refresh time before lastFreshTime is updated
                // below.
                mListView.setRefreshTime(Tools.getDateStringFromLong(lastFreshTime));
                contentList.clear();
                adapter.notifyDataSetChanged();
                pageNo = 1;
                getData();
                lastFreshTime = System.currentTimeMillis();
                // Stops the refresh indicator right away instead of waiting for the response,
                // since isLoadMore is not set on this path.
                YidaiyiluFragment.this.onLoad();
            }
        }, 2000);
    }


    @Override
    public void onLoadMore() {
        // After a two-second delay the flag and page number are set before getData, because
        // getData reads pageNo when building the query and the handlers read isLoadMore.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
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
            final String action = intent.getAction();
            // Re-binding the rows on this action lets them redraw with the new font size.
            if (action.equals("FONT_SIZE_BROADCASTRECEIVER")) {
                adapter.notifyDataSetChanged();
            }
        }

    }


    @Override
    public void onDestroyView() {
        //解除广播注册
        getActivity().unregisterReceiver(receiver);
        // The receiver is removed before the view is torn down, matching the registration in
        // onCreateView.
        super.onDestroyView();
    }

    @Override
    public String getFragmentTitle() {
        // Fixed tab title for this list.
        return "言论";
    }
}
