/*
 * Shows a pull-to-refresh list of news with inline video playback, backed by list, which the
 * adapter displays. A pull-down and the first view creation load page 1 in pages of 8, and a
 * pull-up loads the page after pageIndex. A page with exactly 8 articles first fetches ads, which
 * are appended as AD items. handleData then merges the page into list, clearing it and rebuilding
 * the banner header only for pull-down loads. A scroll listener releases the inline player once
 * its item scrolls off screen.
 */
package com.zennolor.mobile.silunews.fragment.index;

import android.os.Bundle;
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
import com.zennolor.mobile.silunews.model.News;
import com.zennolor.mobile.silunews.model.NewsList;
import com.zennolor.mobile.silunews.network.RequestCenter;
import com.zennolor.mobile.silunews.util.JumpUtils;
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

public class MircoVideosFragment extends CarouselPtrFragment {

    /**
     * Shared with the adapter and changed in place; every change is followed by
     * notifyDataSetChanged.
     */
    private List<News> list;
    private NewsListAdapter adapter;
    /**
     * The page number from the last successful reply; a pull-up asks for the next one, so after
     * page 1 it requests page 2.
     */
    private int pageIndex = 1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        list = new ArrayList<>();
        adapter = new NewsListAdapter(getActivity(), list);
        setBaseAdapter(adapter);
        item_recy.setAdapter(adapter);
        View zwtView = View.inflate(getActivity(), R.layout.error_zwt, null);
        adapter.setEmptyView(zwtView);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                JumpUtils.jumpToDetail(getActivity(), list.get(position));
            }
        });
        adapter.setVideoPlayClickListener(new OnStartPositionClickListener() {
            @Override
            public void startButtonClicked(SpaPlayer spaPlayer, int position) {
                // Each start tap sends a count request and then sets the player up with its list
                // position, which the scroll listener uses to find the item.
                RequestCenter.countNo(getActivity(), list.get(position).getContentId());
                spaPlayer.setUp(position, list.get(position).getMediaUrl(), "");
                spaPlayer.startVideo();
            }
        });
        // Stops inline playback once the playing item leaves the visible range. This applies only
        // when the player's screen is normal and the library's current player holds the same URL.
        item_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int firstVisibleItem;
            private int lastVisibleItem;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = manager.findFirstVisibleItemPosition();
                lastVisibleItem = manager.findLastVisibleItemPosition();
                if (SpaManager.getInstance().getSpaPlayer() != null) {
                    SpaPlayer spaPlayer = SpaManager.getInstance().getSpaPlayer();
                    if (spaPlayer.screen == Jzvd.SCREEN_NORMAL) {
                        // playPosition is an index into list, but visible positions also count
                        // header views. With one carousel header, item 3 is at adapter position 4.
                        int playPosition = spaPlayer.playPosition + adapter.getHeaderLayoutCount();
                        if (!(playPosition >= firstVisibleItem && playPosition <= lastVisibleItem)) {
                            // Continues only when the library's current player is playing this
                            // player's URL, so another player's video is not released.
                            if (Jzvd.CURRENT_JZVD != null &&
                                    spaPlayer.jzDataSource != null &&
                                    spaPlayer.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl()) && spaPlayer.mediaInterface != null) {
                                JZMediaSystem mediaSystem = (JZMediaSystem) spaPlayer.mediaInterface;
                                if (mediaSystem.mediaPlayer != null) {
                                    // A playing video is kept if the current player is full screen.
                                    // A paused one is always released; one with no media player is
                                    // released only if it was started.
                                    if (mediaSystem.isPlaying()) {
                                        if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                                            Jzvd.releaseAllVideos();
                                        }
                                    } else {
                                        Jzvd.releaseAllVideos();
                                    }
                                } else {
                                    if (spaPlayer.isStarted) {
                                        Jzvd.releaseAllVideos();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        getMainList();
    }


    private void getMainList() {
        // Releases any playing video first, since a 200 reply will replace the list under it.
        Jzvd.releaseAllVideos();
        RequestCenter.getNewsList(getActivity(), 1, 8, "", 0, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer info = (JsonFromServer) responseObj;
                if (info.code == 200) {
                    NewsList newsList = (NewsList) info.info;
                    pageIndex = newsList.getArticleList().getPageNum();
                    // Exactly 8 articles leads to an ad request for one ad before merging; a
                    // shorter page is merged at once without ads.
                    if (newsList.getArticleList().getList().size() == 8) {
                        getAd(newsList, true, 1, true);
                    } else {
                        handleData(newsList, true);
                        adapter.notifyDataSetChanged();
                        pullDownComplete();
                    }
                } else {
                    // A non-200 code replaces the whole list with one placeholder item of content
                    // type EMPTY.
                    list.clear();
                    News news = new News();
                    news.setContentTypeId(News.EMPTY);
                    list.add(news);
                    adapter.notifyDataSetChanged();
                    pullDownComplete();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A failed request keeps what is already shown; the EMPTY placeholder is added
                // only when the list is empty.
                if (list.size() == 0) {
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
     * The page is merged whatever the ad reply is: a 200 adds its ads first, while other codes and
     * failures merge only the articles. clearHeaderList is passed to handleData, and pullDown
     * chooses which completion call ends the loading.
     */
    private void getAd(final NewsList newsList, boolean clearHeaderList, int num, final boolean pullDown) {
        LocateInfo locateInfo = MapUtil.getLocation(getActivity());
        RequestCenter.getAD(getActivity(), locateInfo, 2, num, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer info = (JsonFromServer) responseObj;
                if (info.code == 200) {
                    List<AdInfo> adList = (List<AdInfo>) info.info;
                    for (AdInfo adInfo : adList) {
                        News news = new News();
                        news.setAdInfo(adInfo);
                        // Ads become list items of content type AD, appended after the page's
                        // articles.
                        news.setContentTypeId(News.AD);
                        newsList.getArticleList().getList().add(news);
                    }
                    handleData(newsList, clearHeaderList);
                    adapter.notifyDataSetChanged();
                } else {
                    handleData(newsList, clearHeaderList);
                    adapter.notifyDataSetChanged();
                }
                if (pullDown) {
                    pullDownComplete();
                } else {
                    pullUpComplete();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                handleData(newsList, clearHeaderList);
                if (pullDown) {
                    adapter.notifyDataSetChanged();
                    pullDownComplete();
                } else {
                    adapter.notifyDataSetChanged();
                    pullUpComplete();
                }
            }
        });
    }
    /**
     * Does not notify the adapter; each caller does so afterwards. A new carousel is added only
     * while the fragment is attached to an activity.
     */
    public void handleData(NewsList newsList, boolean clearHeaderList) {
        if (clearHeaderList) {
            list.clear();
            if (newsList.getBannerList() != null && newsList.getBannerList().size() > 0) {
                hideHeaderView();
                if (getActivity() != null) {
                    carouselView = new CarouselView(getActivity(), newsList.getBannerList());
                    adapter.addHeaderView(carouselView);
                }
            } else {
                hideHeaderView();
            }
        }
        List<News> articles = newsList.getArticleList().getList();
        list.addAll(articles);
    }
    /**
     * Clears the inherited carouselView field together with the header, so no stale carousel stays
     * referenced.
     */
    private void hideHeaderView() {
        adapter.removeAllHeaderView();
        carouselView = null;
    }
    @Override
    public int LayoutResId() {
        return R.layout.fragment_title_list;
    }

    @Override
    public void getPulldownData() {
        getMainList();
    }

    @Override
    public void getPullupData() {
        int nextPage = pageIndex + 1;
        RequestCenter.getNewsList(getActivity(), nextPage, 8, "", 0, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer info = (JsonFromServer) responseObj;
                if (info.code == 200) {
                    NewsList newsList = (NewsList) info.info;
                    pageIndex = newsList.getArticleList().getPageNum();
                    if (newsList.getArticleList().getList().size() == 8) {
                        getAd(newsList, false, 1, false);
                    } else {
                        handleData(newsList, false);
                        adapter.notifyDataSetChanged();
                        pullUpComplete();
                    }
                } else if (info.code == 201) {
                    pullUpEnd();
                } else {
                    pullUpFailure();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                pullUpFailure();
            }
        });
    }

    @Override
    public boolean CanDoAutoRefresh() {
        // No automatic refresh happens, so the only first load is the getMainList call in
        // onViewCreated.
        return false;
    }

    @Override
    public boolean CanDoRefresh() {
        return true;
    }

    @Override
    public boolean CanDoLoadMore() {
        // Loading more needs at least 8 items, so a short first page or the single EMPTY
        // placeholder turns pull-up off.
        if (list.size() >= 8) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hands the pause to the library, which handles whichever inline player is current.
        Jzvd.goOnPlayOnPause();

    }
}
