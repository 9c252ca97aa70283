/*
 * Builds the tabbed news home: one NewsFragment per channel in a ViewPager linked to a
 * SlidingTabLayout. getListData fetches the server channels into titles, and each result, success
 * or failure, calls setNewFragments, which merges titles with the locally stored channels,
 * rebuilds channels and fragments in place and sets the adapter again. The merged list is saved
 * through Utils.setMainChannelList, and each NewsFragment receives only its position, which it
 * looks up in that saved list. Returning from MoreChannelActivity with the expected result
 * rebuilds the pages from the current titles, and a locale broadcast relabels the error views.
 */
package com.zennolor.mobile.silunews.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.activity.index.MoreChannelActivity;
import com.zennolor.mobile.silunews.activity.index.SearchActivity;
import com.zennolor.mobile.silunews.base.BaseFragment;
import com.zennolor.mobile.silunews.model.Channel;
import com.zennolor.mobile.silunews.network.RequestCenter;
import com.zennolor.mobile.silunews.util.LocaleReceiver;
import com.zennolor.mobile.silunews.util.Utils;
import com.zennolor.mobile.silunews.util.language.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;

public class MainFragment  extends BaseFragment  implements LocaleReceiver.Message {
    /**
     * Request code for MoreChannelActivity; onActivityResult only reacts to this code.
     */
    private static int CHANNELRESULT = 100;
    private SlidingTabLayout tab;
    private LinearLayout llSearch;
    private ViewPager viewPager;
    private ImageView iv_more_channel;
    /**
     * Channels from the last server response; they come first in the merged list and are emptied
     * whenever the request fails or returns a non-200 code.
     */
    private List<Channel> titles;
    private List<Fragment> fragments;
    private FragmentPagerAdapter fragmentPagerAdapter;
    private TextView refresh,error_name;
    private RelativeLayout rl_error;
    private RelativeLayout rl_channel;
    /**
     * Merged list backing the adapter's count, titles and ids; filled in the same pass as
     * fragments, so index i in both refers to the same channel.
     */
    List<Channel> channels = new ArrayList<>();
    /**
     * Last selected page, restored by setCurrentItem after every rebuild.
     */
    private int index = 0;
    /**
     * Pending channel request; it is cancelled before a new one is started.
     */
    private Call tagCall;
    public Handler handler;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler =  new Handler(Looper.getMainLooper());
        tab = view.findViewById(R.id.tab);
        llSearch = view.findViewById(R.id.ll_search);
        error_name = view.findViewById(R.id.error_name);
        viewPager = view.findViewById(R.id.vp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                index = position;
                Log.e("TAG", "滑动到当前位置:" + index);
            }
        });
        refresh = view.findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Everything is hidden while reloading; the request callback shows either the
                // error panel or the channel views again.
                rl_error.setVisibility(View.GONE);
                rl_channel.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                getListData();
            }
        });
        rl_error = view.findViewById(R.id.rl_error);
        rl_channel = view.findViewById(R.id.rl_channel);
        titles = new ArrayList<>();
        //这里使用一个Fragment列表来存储将要显示的Fragment
        fragments = new ArrayList<>();

        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        iv_more_channel = view.findViewById(R.id.iv_more_channel);
        iv_more_channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MoreChannelActivity.class);
                startActivityForResult(intent, CHANNELRESULT);
            }
        });
        //这里是通过FragmentPagerAdapter来实现多个Fragment的切换。
        fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                // Counts channels rather than fragments; setNewFragments fills both lists in one
                // loop, so the sizes agree.
                return channels.size();
            }

            //通过position位置来判断显示哪个页面
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return channels.get(position).getChannelName();
            }

            // The id names the position and its channel, so after a rebuild a page whose channel
            // changed gets its new fragment instead of the old one cached under that position.
            @Override
            public long getItemId(int position) {
                // The position goes in the upper 32 bits and the channel id's hash in the lower
                // 32; masking with 0xffffffffL keeps a negative hash from filling the upper bits.
                // Example: position 2 with hash 0x12345678 gives 0x0000000212345678.
                return ((long) position << 32) | (channels.get(position).getChannelId().hashCode() & 0xffffffffL);
            }
        };
        // Passing this as the LocaleReceiver.Message lets the broadcast reach onLanguageChange.
        receiver = new LocaleReceiver(this);
        LocaleReceiver.register(getActivity(), receiver);
        // Labels are set before the first request so the error panel has text if it is shown.
        setText();
        getListData();
    }

    private void setText(){
        refresh.setText(LanguageUtils.getString(getActivity(), R.string.refresh));
        error_name.setText(LanguageUtils.getString(getActivity(), R.string.wrong_channel));
    }


    /**
     * Clears both lists and rebuilds them from titles plus the stored local channels, then
     * reattaches the pager and tabs.
     */
    private void setNewFragments(){
        fragments.clear();
        channels.clear();
        List<Channel> channelList = Utils.getChannelList(getActivity());
        for (int i = 0; i < channelList.size(); i++) {
            for (int j = 0; j <channelList.size() ; j++) {
                if(i!=j){
                    // Local channels with equal names are merged: the first keeps its place and
                    // takes both ids joined by a comma. Example: [A(1), B(2), A(3)] at i=0, j=2
                    // becomes [A("1,3"), B(2)]. Only the local list is checked, not against
                    // titles.
                    if(channelList.get(i).getChannelName().equals(channelList.get(j).getChannelName())){
                        channelList.get(i).setChannelId(channelList.get(i).getChannelId()+","+channelList.get(j).getChannelId());
                        channelList.remove(channelList.get(j));
                    }
                }
            }
        }
        // Server channels first, then local ones; a NewsFragment's position indexes this order.
        channels.addAll(titles);
        channels.addAll(channelList);
        // Saved so each NewsFragment can resolve its position to a channel.
        Utils.setMainChannelList(getActivity(),channels);
        //循环创建添加到ViewPager数据源
        for (int i = 0; i < channels.size(); i++) {
            NewsFragment indexFragment = new NewsFragment();
            Bundle bundle = new Bundle();
            // Only the position is passed; the fragment reads its channel from the saved list.
            bundle.putInt("channel", i);
            indexFragment.setArguments(bundle);
            fragments.add(indexFragment);
        }
        // Setting the adapter again makes the pager drop its pages and build them from the new
        // lists; a page whose position and channel stay keeps its fragment (see getItemId).
        viewPager.setAdapter(fragmentPagerAdapter);
        tab.setViewPager(viewPager);

        // Offscreen limit equals the channel count, so once created every page is kept alive
        // instead of being recreated on swipe.
        viewPager.setOffscreenPageLimit(channels.size());
        // ViewPager clamps an index past the new page count to the last page.
        viewPager.setCurrentItem(index);
    }

    public void getListData(){
        if (tagCall != null) {
            tagCall.cancel();
        }
        tagCall = RequestCenter.getNewsChannel(getActivity(), new DisposeDataListener() {
            @Override
            public void onSuccess( Headers responseHeaders,  Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                // Any code other than 200 shows the error panel, but the pages are still rebuilt
                // from the local channels alone behind the hidden pager.
                if(jsonFromServer.code!=200){
                    rl_error.setVisibility(View.VISIBLE);
                    rl_channel.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    titles.clear();
                    setNewFragments();
                }else{
                    rl_error.setVisibility(View.GONE);
                    rl_channel.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    // info is cast to a channel list without a check, so the parser has to produce
                    // that type for the 200 case.
                    List<Channel> channelList = (List<Channel>) jsonFromServer.info;
                    titles.clear();
                    titles.addAll(channelList);
                    setNewFragments();
                }
            }

            @Override
            public void onFailure( Object reasonObj) {
                rl_error.setVisibility(View.VISIBLE);
                rl_channel.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                titles.clear();
                setNewFragments();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds only when MoreChannelActivity returns result code 200 with the "name" extra
        // true; titles keep the last server response and only the local part is read again.
        if (requestCode == CHANNELRESULT && resultCode == 200 && data.getBooleanExtra("name", false)) {
            setNewFragments();
        }
    }

    @Override
    public void onLanguageChange() {
        // Only the refresh and error labels change; tab titles come from channel names and are not
        // reloaded.
        setText();
    }
}
