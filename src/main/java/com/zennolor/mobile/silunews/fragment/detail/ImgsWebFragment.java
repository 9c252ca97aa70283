/*
 * Shows a picture article as a sideways pager of images, with an "n/total" counter and the title.
 * It first draws the News passed in the activity's intent, then requests the full item by its
 * content id. onViewCreated wires the views, fills the shared imgs list through showNews and
 * starts the request. On a 200 reply it swaps in the fetched item, redraws, and builds the share
 * object that the share button opens. The counter is refreshed each time a scroll comes to rest.
 */
package com.zennolor.mobile.silunews.fragment.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.base.BaseFragment;
import com.zennolor.mobile.silunews.model.News;
import com.zennolor.mobile.silunews.network.RequestCenter;
import com.zennolor.mobile.silunews.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;

/**
 * Picture article: its pictures one per page (swipe sideways), the page count and the title.
 */
public class ImgsWebFragment extends BaseFragment implements View.OnClickListener {

    private News news;
    /**
     * Stays null until the detail request succeeds. Until then ShareUtil.showDialog returns at
     * once, so the share button does nothing.
     */
    private Object shareDialog;
    private TextView tvIndex;
    private TextView tvTitle;
    private LinearLayoutManager manager;
    /**
     * The adapter reads this same list instance, so it is changed in place and never reassigned; a
     * new list would leave the adapter showing the old one.
     */
    private List<String> imgs = new ArrayList<>();
    private BaseQuickAdapter<String, BaseViewHolder> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_imgs_web, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The News the hosting activity was started with. The title and the request below both
        // dereference it, so it must be present.
        news = (News) getActivity().getIntent().getSerializableExtra("news");
        view.findViewById(R.id.rl_back).setOnClickListener(this);
        View rlShare = view.findViewById(R.id.rl_share);
        rlShare.setOnClickListener(this);
        rlShare.setVisibility(ShareUtil.isActivited() ? View.VISIBLE : View.GONE);
        tvIndex = view.findViewById(R.id.tv_index);
        tvTitle = view.findViewById(R.id.tv_title);
        RecyclerView rcImgs = view.findViewById(R.id.rc_imgs);
        manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rcImgs.setLayoutManager(manager);
        // Makes each fling settle with a single item snapped into place, which gives page-by-page
        // swiping.
        new PagerSnapHelper().attachToRecyclerView(rcImgs);
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_imgs, imgs) {
            @Override
            protected void convert(BaseViewHolder helper, String url) {
                ImageLoadUtil.displayImage(getActivity(), url, helper.getView(R.id.iv_img));
            }
        };
        rcImgs.setAdapter(adapter);
        rcImgs.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Runs only when scrolling stops, and takes the first fully visible item as
                    // the current page. If no item is fully visible the position is -1, and
                    // showIndex then clears the counter.
                    showIndex(manager.findFirstCompletelyVisibleItemPosition());
                }
            }
        });
        // Draws the intent's copy right away, so pictures appear before the network reply arrives.
        showNews();
        RequestCenter.getContentById(getActivity(), news.getContentId(), new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer info = (JsonFromServer) responseObj;
                // Any other code leaves the first copy on screen and no share object.
                if (info.code == 200) {
                    news = (News) info.info;
                    showNews();
                    // The share is built only here, from the fetched item's title, static page and
                    // image list.
                    shareDialog = ShareUtil.initShareDialog(getActivity());
                    ShareUtil.initWebPageShare(shareDialog, news.getContentTitle(), news.getContentStaticPage(), news.getContentListImg());
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        });
    }

    private void showNews() {
        tvTitle.setText(news.getContentTitle());
        imgs.clear();
        if (news.getContentListImg() != null) {
            imgs.addAll(news.getContentListImg());
        }
        adapter.notifyDataSetChanged();
        // Resets the counter to the first page: 5 pictures give "1/5", and none gives an empty
        // counter.
        showIndex(0);
    }

    private void showIndex(int position) {
        // position is zero-based, so the third of 8 pictures (position 2) shows "3/8".
        if (position >= 0 && imgs.size() > 0) {
            tvIndex.setText((position + 1) + "/" + imgs.size());
        } else {
            tvIndex.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.rl_share) {
            ShareUtil.showDialog(shareDialog);
        }
    }
}
