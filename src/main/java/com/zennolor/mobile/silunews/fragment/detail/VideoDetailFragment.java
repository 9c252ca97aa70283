/*
 * Shows the detail screen for one video news item. onViewCreated wires the back, share and more
 * buttons and the more dialog, reads the item from the host activity's intent, requests its full
 * detail and sends a count request for its content id. A 200 detail reply replaces that item,
 * fills the header, starts playback and builds the share panel. The player field stays null until
 * that reply arrives, so pausing and closing do nothing before it.
 */
package com.zennolor.mobile.silunews.fragment.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.base.BaseFragment;
import com.zennolor.mobile.silunews.dialog.MoreDialog;
import com.zennolor.mobile.silunews.listener.OnViewClickListener;
import com.zennolor.mobile.silunews.model.News;
import com.zennolor.mobile.silunews.network.RequestCenter;
import com.zennolor.mobile.silunews.util.ShareUtil;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_videoplayer.SpaPlayer;
import spa.lyh.cn.ft_videoplayer.listener.UIStateListener;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_utils.TimeUtils;
import spa.lyh.cn.lib_utils.translucent.BarUtils;

public class VideoDetailFragment extends BaseFragment implements View.OnClickListener {

    RelativeLayout rlBack;
    RelativeLayout rlShare;
    RelativeLayout rlMore;
    ImageView imgZwt;
    /**
     * Built by initShare and passed only to ShareUtil; it stays null until a detail reply arrives
     * or the share button is first tapped.
     */
    private Object shareDialog;
    private News news;
    private View mView;
    private SpaPlayer videoplayer;
    private MoreDialog moreDialog;
    /**
     * Read from the fragment arguments and false when they are absent; when true, the player's UI
     * callbacks leave the status bar as it is.
     */
    private boolean hasNotch;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        rlBack = view.findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);
        rlShare = view.findViewById(R.id.rl_share);
        rlShare.setOnClickListener(this);
        // The share button is shown only when ShareUtil reports it as activated.
        if (ShareUtil.isActivited()) {
            rlShare.setVisibility(View.VISIBLE);
        } else {
            rlShare.setVisibility(View.GONE);
        }
        rlMore = view.findViewById(R.id.rl_more);
        rlMore.setOnClickListener(this);
        imgZwt = view.findViewById(R.id.img_zwt);
        Bundle arguments = getArguments();
        if (arguments != null) {
            hasNotch = arguments.getBoolean("hasNotch", false);
        }
        moreDialog = new MoreDialog(getActivity());
        moreDialog.setOnViewClickListener(new OnViewClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Only the link item is handled. It copies the current item's static page link,
                // which is still the intent's item if no detail reply has arrived yet.
                if (v.getId() == R.id.ll_link) {
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    //创建ClipData对象
                    ClipData clipData = ClipData.newPlainText("Label", news.getContentStaticPage());
                    //添加ClipData对象到剪切板中
                    cmb.setPrimaryClip(clipData);
                    showToast("链接已经复制到剪切板");
                }
            }
        });
        // initData must run before countNo, because countNo reads news, which is null until
        // initData sets it.
        initData();
        countNo();
    }

    public void initData() {
        // Requires the host activity's intent to carry a News under "news"; getNewsDetail reads
        // its content id right away.
        news = (News) getActivity().getIntent().getSerializableExtra("news");
        getNewsDetail();
    }

    private void getNewsDetail() {
        RequestCenter.getNewsDetail(getActivity(), news.getContentId(), new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer info = (JsonFromServer) responseObj;
                // Only code 200 updates the screen. Other codes and failures leave it with no
                // header or player, and videoplayer stays null.
                if (info.code == 200) {
                    news = (News) info.info;
                    getHeaderView();
                    initShare();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }

    private void initShare() {
        // This can run twice, once from an early share tap and again when the reply arrives; the
        // second call replaces the panel with one built from the detail reply's fields.
        shareDialog = ShareUtil.initShareDialog(getActivity());//新建分享面板
        ShareUtil.initWebPageShare(shareDialog, news.getContentTitle(), news.getContentStaticPage(), news.getContentListImg());//配置要分享的链接信息
        ShareUtil.registerResultListener(getActivity(), shareDialog);//注册分享结果监听器，目的是返回分享的结果
    }

    private void countNo() {
        RequestCenter.countNo(getActivity(), news.getContentId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                getActivity().finish();
                break;
            case R.id.rl_share:
                showShareDialog();
                break;
            case R.id.rl_more:
                showMoreDialog();
                break;
        }

    }

    private void showShareDialog() {
        // Sharing needs a generated static page link; an empty or null link shows a toast instead.
        // Until a detail reply has built the share panel, the intent's item is shared.
        if (!TextUtils.isEmpty(news.getContentStaticPage())) {
            if (shareDialog == null) {
                initShare();
            }
            ShareUtil.showDialog(shareDialog);
        } else {
            showToast("服务器没有生成链接");
        }
    }

    private void showMoreDialog() {
        moreDialog.show();
    }

    /**
     * Looks the views up again on each call. A missing author or source is hidden with INVISIBLE,
     * so its layout space is kept.
     */
    private void getHeaderView() {
        videoplayer = mView.findViewById(R.id.videoplayer);
        TextView tvContent = mView.findViewById(R.id.tv_content);
        TextView tvPlaynum = mView.findViewById(R.id.tv_play_num);
        TextView tvTime = mView.findViewById(R.id.tv_time);
        TextView tvDesc = mView.findViewById(R.id.tv_desc);
        TextView tvAuthor = mView.findViewById(R.id.tv_author);
        TextView tvSource = mView.findViewById(R.id.tv_source);
        tvContent.setText(news.getContentTitle());
        tvTime.setText(TimeUtils.getShowTime(getActivity(), news.getContentReleaseTime()));
        if (!TextUtils.isEmpty(news.getContentAuthor())) {
            tvAuthor.setText("责任编辑: "+news.getContentAuthor());
        } else {
            tvAuthor.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(news.getContentSource())) {
            tvSource.setText("来源: "+news.getContentSource());
        } else {
            tvSource.setVisibility(View.INVISIBLE);
        }
        // Sets up the detail's media URL with an empty title; startVideo below then begins
        // playback without a tap.
        videoplayer.setUp(news.getMediaUrl(), "");
        // The poster uses only the first list image, and only when the list is non-null and
        // non-empty.
        if (news.getContentListImg() != null && news.getContentListImg().size()>0) {
            ImageLoadUtil.displayImage(getActivity(), news.getContentListImg().get(0),videoplayer.posterImageView);
        }
        videoplayer.setUIChangeListener(new UIStateListener() {
            @Override
            public void uiShow() {
                if (!hasNotch) {
                    BarUtils.showStatusBar(getActivity().getWindow());
                }
            }

            @Override
            public void uiHide() {
                if (!hasNotch) {
                    BarUtils.hideStatusBar(getActivity().getWindow());
                }
            }
        });
        videoplayer.startVideo();
    }
    /**
     * Does nothing until the header has been built, since the player reference is set only there.
     * A current player still preparing is released; any other state is paused through the library.
     */
    public void pausePlayer() {
        if (videoplayer !=null && Jzvd.CURRENT_JZVD != null) {
            if (Jzvd.CURRENT_JZVD.state == Jzvd.STATE_PREPARING) {
                Jzvd.releaseAllVideos();
            } else {
                Jzvd.goOnPlayOnPause();
            }
        }
    }
    /**
     * Releases every video through the library, but only after the header has set the player.
     */
    public void closePlayer() {
        if (videoplayer !=null) {
            Jzvd.releaseAllVideos();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }
}
