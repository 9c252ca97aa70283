/*
 * Binds the main news feed list, giving each News type its own row layout and filling it in
 * convert by the holder's view type. Video rows get a SpaPlayer for the row's container. The
 * player's poster clicks go to the adapter's item click listener, and its start button goes to the
 * listener set through setVideoPlayClickListener; both receive the data index computed from the
 * layout position. Ad rows read from the item's ad info instead of its content fields.
 * onBindViewHolder also localizes the load-more footer texts before handing off to the base
 * adapter.
 */
package com.zennolor.mobile.silunews.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.listener.OnStartPositionClickListener;
import com.zennolor.mobile.silunews.model.News;
import com.zennolor.mobile.silunews.util.language.LanguageUtils;

import java.util.List;

import spa.lyh.cn.ft_videoplayer.SpaPlayer;
import spa.lyh.cn.ft_videoplayer.listener.OnPosterClickListener;
import spa.lyh.cn.ft_videoplayer.listener.OnStartButtonClickListener;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_utils.TimeUtils;
import spa.lyh.cn.lib_utils.view.TopCropImageView;

public class NewsListAdapter extends BaseMultiItemQuickAdapter<News, BaseViewHolder> implements LoadMoreModule {
    /**
     * Context for strings, images, time text and player creation; fixed at construction.
     */
    private Context context;

    public NewsListAdapter(Context context, List<News> data) {
        super(data);
        this.context = context;
        // TEXT and URL share item_rc_news_1; every other registered type maps to a layout of its
        // own.
        addItemType(News.AD, R.layout.item_rc_news_0);
        addItemType(News.TEXT, R.layout.item_rc_news_1);
        addItemType(News.URL, R.layout.item_rc_news_1);
        addItemType(News.SMALLIMG, R.layout.item_rc_news_2);
        addItemType(News.BIGIMG, R.layout.item_rc_news_5);
        addItemType(News.VIDEO, R.layout.item_rc_news_6);
        addItemType(News.EMPTY, R.layout.error_empty);
        addItemType(News.WRONG, R.layout.item_wrong_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, News item) {
        // Converts the layout position into a data index by subtracting one when any header is
        // present, so with a header the row at layout position 3 is item 2.
        int position;
        if (getHeaderLayoutCount() > 0) {
            position = helper.getLayoutPosition() - 1;
        } else {
            position = helper.getLayoutPosition();
        }

        // Each News type was registered with a layout above; EMPTY falls to default and
        // gets no binding.
        int viewType = helper.getItemViewType();
        switch (viewType) {
            case News.WRONG:
                helper.setText(R.id.wrong_info, context.getString(R.string.wrong_info) + item.getRealContentTypeId());
                break;
            // TEXT and URL share item_rc_news_1 and bind the same fields.
            case News.TEXT:
            case News.URL:
                helper.setText(R.id.tv_new_title, item.getContentTitle());
                TextView tv_news_type = helper.getView(R.id.tv_news_type);
                if (TextUtils.isEmpty(item.getContentSource())) {
                    tv_news_type.setVisibility(View.GONE);
                } else {
                    tv_news_type.setVisibility(View.VISIBLE);
                    tv_news_type.setText(item.getContentSource());
                }
                helper.setText(R.id.tv_news_time, TimeUtils.getShowTime(context, item.getContentReleaseTime()));
                break;
            case News.VIDEO:
                RelativeLayout container = helper.getView(R.id.video_container);
                // The player is obtained for this row's container and data index, the same index
                // later handed to both click listeners.
                final SpaPlayer player = SpaPlayer.getPlayer(context, container, position);
                // The cover is loaded only when an image list exists; with a null or empty list
                // the poster image view is not touched.
                if (item.getContentListImg() != null && item.getContentListImg().size() > 0) {
                    //设置视频封面
                    ImageLoadUtil.displayImage(context, item.getContentListImg().get(0), player.posterImageView);
                }
                helper.setText(R.id.tv_new_title, item.getContentTitle());
                TextView tv_video_type = helper.getView(R.id.tv_news_type);
                if (TextUtils.isEmpty(item.getContentSource())) {
                    tv_video_type.setVisibility(View.GONE);
                } else {
                    tv_video_type.setVisibility(View.VISIBLE);
                    tv_video_type.setText(item.getContentSource());
                }
                helper.setText(R.id.tv_news_time, TimeUtils.getShowTime(context, item.getContentReleaseTime()));

                // position is assigned in two branches and so is not effectively final; this copy
                // is what lets the anonymous listeners below capture it.
                final int finalPosition = position;
                player.setOnPosterClickListener(new OnPosterClickListener() {
                    @Override
                    public void onPosterClicked(SpaPlayer mSpaPlayer) {
                        // The item click listener is looked up at click time, so one set after
                        // binding still receives poster clicks, and a null listener makes the
                        // click do nothing.
                        if (getOnItemClickListener() != null) {
                            //点击封面
                            getOnItemClickListener().onItemClick(NewsListAdapter.this, mSpaPlayer, finalPosition);
                        }
                    }
                });
                player.setOnStartButtonClickListener(new OnStartButtonClickListener() {
                    @Override
                    public void startButtonClicked(SpaPlayer mSpaPlayer) {
                        // clickListener is likewise read when the button is pressed; until
                        // setVideoPlayClickListener is called, presses are ignored.
                        if (clickListener != null) {
                            clickListener.startButtonClicked(mSpaPlayer, finalPosition);
                        }
                    }
                });
                break;
            case News.SMALLIMG:
                TopCropImageView imageView = helper.getView(R.id.iv_news_ico);
                // Unlike the detail adapter, which hides its image block, small-image rows keep
                // the image view and simply skip loading when there is no image.
                if (item.getContentListImg() != null && item.getContentListImg().size() > 0) {
                    ImageLoadUtil.displayImage(context, item.getContentListImg().get(0), imageView);
                }
                helper.setText(R.id.tv_new_title, item.getContentTitle());
                TextView tv_pic_type = helper.getView(R.id.tv_news_type);
                if (TextUtils.isEmpty(item.getContentSource())) {
                    tv_pic_type.setVisibility(View.GONE);
                } else {
                    tv_pic_type.setVisibility(View.VISIBLE);
                    tv_pic_type.setText(item.getContentSource());
                }
                helper.setText(R.id.tv_news_time, TimeUtils.getShowTime(context, item.getContentReleaseTime()));
                break;
            case News.AD:
                ImageView item_rc_news_0_img_big = helper.getView(R.id.img_big);
                // getAdInfo() and its type are dereferenced directly, so ad items must carry both;
                // type "2" is the only value that shows the big image, and any other value hides
                // it.
                if (item.getAdInfo().getType().equals("2")) {
                    item_rc_news_0_img_big.setVisibility(View.VISIBLE);
                    ImageLoadUtil.displayImage(context, item.getAdInfo().getImg(), item_rc_news_0_img_big);
                } else {
                    item_rc_news_0_img_big.setVisibility(View.GONE);
                }
                helper.setText(R.id.tv_new_title, item.getAdInfo().getTitle());
                TextView ad_type = helper.getView(R.id.tv_news_type);
                // The source label is reused for the localized ad marker, and this branch never
                // hides it, so it keeps the layout's visibility.
                ad_type.setText(LanguageUtils.getString(context, R.string.ad));
                break;
            case News.BIGIMG:
                TopCropImageView item_rc_news_5_img = helper.getView(R.id.img_big);
                if (item.getContentListImg() != null && item.getContentListImg().size() > 0) {
                    ImageLoadUtil.displayImage(context, item.getContentListImg().get(0), item_rc_news_5_img);
                }
                helper.setText(R.id.tv_new_title, item.getContentTitle());
                TextView tv_big_pic_type = helper.getView(R.id.tv_news_type);
                if (TextUtils.isEmpty(item.getContentSource())) {
                    tv_big_pic_type.setVisibility(View.GONE);
                } else {
                    tv_big_pic_type.setVisibility(View.VISIBLE);
                    tv_big_pic_type.setText(item.getContentSource());
                }
                helper.setText(R.id.tv_news_time, TimeUtils.getShowTime(context, item.getContentReleaseTime()));
                break;
            default:
                break;
        }
    }

    /**
     * Receives start-button presses from video rows together with the data index; it stays null
     * until set, and presses are dropped while it is null.
     */
    private OnStartPositionClickListener clickListener;

    /**
     * Can be called before or after rows are bound, since the start-button listeners read this
     * field only when pressed.
     */
    public void setVideoPlayClickListener(OnStartPositionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The load-more footer holds four state texts; each time that view is bound they are
        // localized through LanguageUtils before the base class binds it.
        if (holder.getItemViewType() == LOAD_MORE_VIEW) {
            holder.setText(R.id.tv_load_more_loading_view, LanguageUtils.getString(context, R.string.loading));
            holder.setText(R.id.tv_load_more_load_fail_view, LanguageUtils.getString(context, R.string.load_failed));
            holder.setText(R.id.tv_load_more_load_end_view, LanguageUtils.getString(context, R.string.load_end));
            holder.setText(R.id.tv_load_more_load_complete_view, LanguageUtils.getString(context, R.string.load_complete));
        }
        // Runs for every holder type, so data rows still reach convert through the base class.
        super.onBindViewHolder(holder, position);
    }
}
