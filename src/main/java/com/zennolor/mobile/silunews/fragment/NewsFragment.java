/*
 * Shows one channel's article feed in a pull-to-refresh list, with an optional banner carousel
 * header and inline video players. The channel is found by the "channel" position argument in the
 * list MainFragment saved with Utils.setMainChannelList, so that list has to be saved before
 * getMainList or getPullupData runs. Pull-down requests page 1 of 8 and replaces the list; pull-up
 * requests pageIndex + 1 and appends; a page of exactly 8 goes through getAd, which appends ad
 * items before handleData fills the shared list. The first load happens in onResume while the list
 * is empty, and a scroll listener releases the playing video once its row leaves the screen unless
 * it is fullscreen.
 */
package com.zennolor.mobile.silunews.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.adapter.NewsListAdapter;
import com.zennolor.mobile.silunews.base.CarouselPtrFragment;
import com.zennolor.mobile.silunews.listener.OnStartPositionClickListener;
import com.zennolor.mobile.silunews.model.AdInfo;
import com.zennolor.mobile.silunews.model.Channel;
import com.zennolor.mobile.silunews.model.News;
import com.zennolor.mobile.silunews.model.NewsList;
import com.zennolor.mobile.silunews.network.RequestCenter;
import com.zennolor.mobile.silunews.util.JumpUtils;
import com.zennolor.mobile.silunews.util.LocaleReceiver;
import com.zennolor.mobile.silunews.util.Utils;
import com.zennolor.mobile.silunews.view.CarouselView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_location.location.mapUtils.MapUtil;
import spa.lyh.cn.ft_location.location.model.LocateInfo;
import spa.lyh.cn.ft_videoplayer.SpaManager;
import spa.lyh.cn.ft_videoplayer.SpaPlayer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;

public class NewsFragment extends CarouselPtrFragment implements LocaleReceiver.Message{

    /**
     * Backing list shared with the adapter; every change here is followed by notifyDataSetChanged.
     */
    private List<News> list;
    private NewsListAdapter adapter;

    /**
     * Position in the saved main channel list, taken from the "channel" argument.
     */
    private int index = 0;
    /**
     * Page number the server last returned; pull-up asks for the page after it.
     */
    private int pageIndex = 1;

    @Override
    public int LayoutResId() {
        return R.layout.fragment_news_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // MainFragment sets this to the page's position in its channel list.
        index = getArguments().getInt("channel");
        Log.e("TAG", "得到的值是：" + index);
        list = new ArrayList<>();
        adapter = new NewsListAdapter(getActivity(), list);
        setBaseAdapter(adapter);
        item_recy.setAdapter(adapter);
        View emptyView = View.inflate(getActivity(), R.layout.error_zwt, null);
        // Shown by the adapter while the list has no items.
        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                //跳详情
                JumpUtils.jumpToDetail(getActivity(), list.get(position));
            }
        });

        adapter.setVideoPlayClickListener(new OnStartPositionClickListener() {
            @Override
            public void startButtonClicked(SpaPlayer jzvdStd, int position) {
                // Counts a play for the row's content, then points the tapped player at that row's
                // media URL and starts it.
                RequestCenter.countNo(getActivity(), list.get(position).getContentId());
                jzvdStd.setUp(position, list.get(position).getMediaUrl(), "");
                jzvdStd.startVideo();
            }
        });

        item_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int firstVisibleItem, lastVisibleItem;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Visible range is read before the player checks, so it is recorded on every
                // scroll even when there is nothing to release.
                firstVisibleItem = manager.findFirstVisibleItemPosition();
                lastVisibleItem = manager.findLastVisibleItemPosition();

                if(SpaManager.getInstance().getSpaPlayer() == null){
                    return;
                }
                SpaPlayer spaPlayer = SpaManager.getInstance().getSpaPlayer();

                // 仅处理非全屏的普通播放器
                if(spaPlayer.screen != Jzvd.SCREEN_NORMAL){
                    return;
                }

                // playPosition is a data index, and the layout manager counts header views too.
                // Example: with the carousel header, data row 3 is layout position 4.
                int playPosition = spaPlayer.playPosition + adapter.getHeaderLayoutCount();
                // Acts only when the playing row is fully outside the visible range and some
                // player is current.
                if ((playPosition < firstVisibleItem || playPosition > lastVisibleItem) && Jzvd.CURRENT_JZVD != null) {
                    if(spaPlayer.jzDataSource == null){
                        return;
                    }
                    // Only releases when the globally current player is playing a URL from this
                    // player's data source.
                    if (spaPlayer.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                        // 释放掉视频
                        if(spaPlayer.mediaInterface==null){
                            return;
                        }
                        JZMediaSystem jzMediaInterface = (JZMediaSystem) spaPlayer.mediaInterface;
                        if(jzMediaInterface.mediaPlayer != null){
                            // A playing video is released unless the current player is fullscreen;
                            // a paused one is always released, and a player that has started
                            // without a media player yet is released too.
                            if(jzMediaInterface.isPlaying() == true){
                                if(Jzvd.CURRENT_JZVD==null){
                                    return;
                                }
                                // 全屏播放时不释放
                                if (Jzvd.CURRENT_JZVD.screen!=Jzvd.SCREEN_FULLSCREEN){
                                    Jzvd.releaseAllVideos();
                                }
                            } else {
                                Jzvd.releaseAllVideos();
                            }
                        } else if(spaPlayer.isStarted){
                            Jzvd.releaseAllVideos();
                        }

                    }

                }
            }
        });
        receiver = new LocaleReceiver(this);
        LocaleReceiver.register(getActivity(), receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while the list is empty. The single error row from a failed load also makes
        // the list non-empty, so resuming does not retry; a pull-down does.
        if (list.size() < 1) {
            getMainList();
        }
    }

    private void getMainList() {
        final Channel channel = Utils.getMainChannelList(getActivity()).get(index);
        // Releases playing videos before the rows they belong to are replaced.
        Jzvd.releaseAllVideos();
        RequestCenter.getNewsList(getActivity(), 1, 8, channel.getChannelId(), 0, new DisposeDataListener() {
            @Override
            public void onSuccess( Headers responseHeaders,  Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                if(jsonFromServer.code!=200){
                    list.clear();
                    News news = new News();
                    // A single item of type EMPTY stands for the error row. A list of size 1 also
                    // keeps CanDoLoadMore false.
                    news.setContentTypeId(News.EMPTY);
                    list.add(news);
                    adapter.notifyDataSetChanged();
                    pullDownComplete();
                }else{
                    NewsList info = (NewsList) jsonFromServer.info;
                    pageIndex = info.getArticleList().getPageNum();
                    // A full page of 8 gets ads fetched and appended through getAd, which also
                    // reports completion; a shorter page is shown as is.
                    if(info.getArticleList().getList().size()==8){
                        getAd(info,true,1,true);
                    }else{
                        handleData(info, true);
                        adapter.notifyDataSetChanged();
                        pullDownComplete();
                    }
                }
            }

            @Override
            public void onFailure( Object reasonObj) {
                // Existing content stays on failure; the error row appears only when nothing was
                // shown yet.
                if(list.size()==0){
                    list.clear();
                    News news = new News();
                    news.setContentTypeId(News.EMPTY);
                    list.add(news);
                    adapter.notifyDataSetChanged();
                }
                pullDownFailure();
            }
        });
    }

    /**
     * Ads are appended after the articles as type AD items. If the ad call fails, the articles
     * are still added. isClear decides whether the list is replaced, and isPulldown decides which
     * completion is reported.
     */
    private void getAd(final NewsList info,final boolean isClear,int num,final boolean isPulldown){
        // The current location is sent along with the ad request.
        LocateInfo mapLocation = MapUtil.getLocation(getActivity());
        RequestCenter.getAD(getActivity(), mapLocation, 2, num, new DisposeDataListener() {
            @Override
            public void onSuccess( Headers responseHeaders,  Object responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                if(jsonFromServer.code!=200){
                    handleData(info, isClear);
                    adapter.notifyDataSetChanged();
                }else{
                    List<AdInfo> adInfos = (List<AdInfo>) jsonFromServer.info;
                    // Ads go after the articles, so a full page of 8 with one ad shows 9 items.
                    for (AdInfo adInfo : adInfos) {
                        News news= new News();
                        news.setAdInfo(adInfo);
                        news.setContentTypeId(News.AD);
                        info.getArticleList().getList().add(news);
                    }

                    handleData(info, isClear);
                    adapter.notifyDataSetChanged();

                }
                // Completion is reported even when the ad response code is not 200, after the
                // articles are added.
                if(isPulldown){
                    pullDownComplete();
                }else{
                    pullUpComplete();
                }
            }

            @Override
            public void onFailure( Object reasonObj) {
                handleData(info, isClear);
                if(isPulldown){
                    pullDownComplete();
                    adapter.notifyDataSetChanged();
                }else{
                    pullUpComplete();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void getPulldownData() {
        // Reloads 200 ms after the pull-down instead of at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMainList();
            }
        }, 200);
    }


    @Override
    public void getPullupData() {
        // Example: after page 1 this asks for page 2, and pageIndex is then set from the page
        // number in the response.
        final Channel channel = Utils.getMainChannelList(getActivity()).get(index);
        RequestCenter.getNewsList(getActivity(), pageIndex + 1, 8, channel.getChannelId(), 0, new DisposeDataListener() {
            @Override
            public void onSuccess( Headers responseHeaders,  Object  responseObj) {
                JsonFromServer jsonFromServer = (JsonFromServer) responseObj;
                switch (jsonFromServer.code) {
                    case 200:
                        NewsList info = (NewsList) jsonFromServer.info;
                        pageIndex = info.getArticleList().getPageNum();
                        if(info.getArticleList().getList().size()==8){
                            getAd(info,false,1,false);
                        }else{
                            handleData(info, false);
                            adapter.notifyDataSetChanged();
                            pullUpComplete();
                        }
                        break;
                    // Code 201 ends loading more; any other code other than 200 counts as a
                    // failure.
                    case 201:
                        pullUpEnd();
                        break;
                    default:
                        pullUpFailure();
                }
            }

            @Override
            public void onFailure( Object  reasonObj) {
                pullUpFailure();
            }
        });
    }


    @Override
    public boolean CanDoAutoRefresh() {
        return false;
    }

    @Override
    public boolean CanDoRefresh() {
        return true;
    }

    @Override
    public boolean CanDoLoadMore() {
        // Load-more needs at least 8 items: the single error row gives false, and so does a first
        // page of, for example, 5 articles.
        return list.size()>=8;
    }

    /**
     * Clears carouselView with the headers so a banner from an earlier load is not kept.
     */
    private void hideHeaderView() {
        adapter.removeAllHeaderView();
        carouselView = null;
    }

    /**
     * With isPulldown true, the list and header are rebuilt before adding the articles; with
     * false, the articles are only appended. The banner header is created only while the fragment
     * is attached to an activity.
     */
    public void handleData(NewsList info, boolean isPulldown) {
        if (isPulldown) {
            list.clear();
            if (info.getBannerList() != null && info.getBannerList().size() > 0) {
                hideHeaderView();
                if(getActivity()!=null){
                    carouselView = new CarouselView(getActivity(), info.getBannerList());
                    adapter.addHeaderView(carouselView);
                }
            }else{
                hideHeaderView();
            }
        }
        List<News> newsList = info.getArticleList().getList();
        list.addAll(newsList);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the current video when the fragment leaves the foreground; onDestroy releases all
        // videos.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onLanguageChange() {
        // Redraws every row so each row is bound again after a language change.
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
}
