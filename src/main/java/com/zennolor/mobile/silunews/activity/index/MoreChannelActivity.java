/*
 * Two-pane channel picker. The left list shows top-level channels that have children, and the
 * right list shows the children of the tapped parent. Tapping a child toggles it in the saved
 * channel list (oldList), recolours its text and saves the list straight away through
 * Utils.setChannelList. Channel data is fetched again from the server on every resume, which
 * rebuilds both adapters. The close button returns result code 200 with a boolean extra saying
 * whether any child was tapped.
 */
package com.zennolor.mobile.silunews.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.adapter.ChannelOneAdapter;
import com.zennolor.mobile.silunews.adapter.ChannelTwoAdapter;
import com.zennolor.mobile.silunews.base.BlackFontActivity;
import com.zennolor.mobile.silunews.listener.OnViewClickListener;
import com.zennolor.mobile.silunews.model.Channel;
import com.zennolor.mobile.silunews.model.ChannelList;
import com.zennolor.mobile.silunews.network.RequestCenter;
import com.zennolor.mobile.silunews.util.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.translucent.BarUtils;
import spa.lyh.cn.lib_utils.translucent.statusbar.StatusBarFontColorControler;

public class MoreChannelActivity extends BlackFontActivity {
    private RecyclerView rc_channel1;
    private RecyclerView rc_channel2;
    private LinearLayout llSearch;
    private ImageView iv_del;
    private ChannelOneAdapter adapter1;
    private ChannelTwoAdapter adapter2;

    /**
     * Parent channels that have children. Left-list positions index into this list, and each
     * server load rebuilds it.
     */
    private List<Channel> mList;
    /**
     * The saved selection, read once in onCreate. Each child tap adds to it or removes from it,
     * and it is saved again after every tap.
     */
    private List<Channel> oldList;

    /**
     * Set by any child tap, even one that toggles a channel back to its first state.
     */
    private boolean channelsChanged = false;//是否改动过频道

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_channel);
        llSearch = findViewById(R.id.ll_search);
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreChannelActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
        iv_del = findViewById(R.id.iv_del);
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The extra key "name" carries channelsChanged, sent with result code 200.
                intent.putExtra("name", channelsChanged);
                setResult(200, intent);
                finish();
            }
        });
        //设置展示列表
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        rc_channel1 = findViewById(R.id.rc_channel1);
        rc_channel2 = findViewById(R.id.rc_channel2);
        rc_channel1.setLayoutManager(manager1);
        rc_channel2.setLayoutManager(manager2);

        // Read only here, so it keeps the taps made since creation even while the lists are
        // refetched on resume.
        oldList = Utils.getChannelList(MoreChannelActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarFontColorControler.setStatusBarMode(getWindow(), false);
        BarUtils.autoFitBothBar(this, R.id.status_bar, R.id.nav_bar);
        //初始化list
        getListData();
    }

    /**
     * Keeps only parents with children. For example, [A(children), B(none), C(children)] becomes
     * [A, C], and the right list starts with A's children. If no parent has children, a short
     * toast appears and no adapter is set.
     */
    private void setdataToList1(List<Channel> list) {
        mList = new ArrayList<Channel>();
        for (int a = 0; a < list.size(); a++) {
            if (list.get(a).isHasChildChannel()) {
                mList.add(list.get(a));
            }
        }
        if (mList.size() > 0) {
            //设置第一条数据
            setdataToList2(0);

            adapter1 = new ChannelOneAdapter(MoreChannelActivity.this, mList, new OnViewClickListener() {
                @Override
                public void onClick(View view, int position) {
                    setdataToList2(position);
                }
            });
            rc_channel1.setAdapter(adapter1);
        } else {
            Toast.makeText(this, "无数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new adapter for each selected parent. position is captured so a tap maps back to
     * mList.get(position)'s children.
     */
    private void setdataToList2(final int position) {
        adapter2 = new ChannelTwoAdapter(MoreChannelActivity.this, mList.get(position).getChildChannel());
        rc_channel2.setAdapter(adapter2);
        adapter2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position2) {
                channelsChanged = true;
                TextView textView = view.findViewById(R.id.tv_txt);
                Channel channelData = mList.get(position).getChildChannel().get(position2);
                boolean isChoosed = false;
                // A child counts as chosen only if both name and id match an entry. The first
                // match is removed, its text turns black, and the search stops. With no match, the
                // child is appended and its text turns theme_bg.
                if (oldList != null && oldList.size() > 0) {
                    for (int a = 0; a < oldList.size(); a++) {
                        if (oldList.get(a).getChannelName().equals(channelData.getChannelName()) && oldList.get(a).getChannelId().equals(channelData.getChannelId())) {
                            oldList.remove(a);
                            isChoosed = true;
                            break;
                        }
                    }
                }
                if (isChoosed) {
                    textView.setTextColor(MoreChannelActivity.this.getColor(R.color.black));
                } else {
                    oldList.add(channelData);
                    textView.setTextColor(MoreChannelActivity.this.getColor(R.color.theme_bg));
                }
                // Saved after every single tap, not when the screen closes.
                Utils.setChannelList(MoreChannelActivity.this, oldList);
            }
        });
    }

    /**
     * Failures are ignored. On code 200 only the channelList of the first returned ChannelList is
     * shown.
     */
    public void getListData() {
        RequestCenter.getNewsChildChannel(MoreChannelActivity.this, new DisposeDataListener() {
            @Override
            public void onFailure(Object reasonObj) {
            }

            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                if (jsonFromServer.code == 200) {
                    List<ChannelList> channelLists = (List<ChannelList>) jsonFromServer.info;
                    setdataToList1(channelLists.get(0).channelList);
                }
            }
        });
    }
}
