/*
 * Binds the related-news rows shown under a news detail: the constructor maps each News item type
 * to a layout, and convert fills in the views. All six news types share one layout and one binding
 * branch, so a row's look depends on the item's data rather than its type. The image block, play
 * icon and source label are each shown or hidden per item. WRONG rows show a localized message
 * with the raw content type id, and EMPTY rows are inflated but never bound.
 */
package com.zennolor.mobile.silunews.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.model.News;

import java.util.List;

import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_utils.TimeUtils;
import spa.lyh.cn.lib_utils.view.TopCropImageView;

/**
 * Description:新闻详情中相关新闻的adapter
 */

public class NewsDetailAdapter extends BaseMultiItemQuickAdapter<News, BaseViewHolder> implements LoadMoreModule {
    /**
     * Context used to load strings and images and to format release times; set once in the
     * constructor.
     */
    private Context mContext;

    public NewsDetailAdapter(Context context, List<News> data) {
        super(data);
        mContext = context;
        // Every news type shares item_news_detail, so one branch in convert binds them all; only
        // EMPTY and WRONG have their own layouts.
        addItemType(News.AD, R.layout.item_news_detail);
        addItemType(News.TEXT, R.layout.item_news_detail);
        addItemType(News.URL, R.layout.item_news_detail);
        addItemType(News.SMALLIMG, R.layout.item_news_detail);
        addItemType(News.BIGIMG, R.layout.item_news_detail);
        addItemType(News.VIDEO, R.layout.item_news_detail);
        addItemType(News.EMPTY, R.layout.error_empty);
        addItemType(News.WRONG, R.layout.item_wrong_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, News item) {
        // The switch keys on the item's own type rather than the holder's view type; EMPTY has no
        // case, so its layout stays exactly as inflated.
        int viewType = item.getItemType();
        switch (viewType) {
            case News.WRONG:
                // Appends the real content type id to the localized prefix, so the row shows which
                // unhandled id arrived.
                helper.setText(R.id.wrong_info, mContext.getString(R.string.wrong_info) + item.getRealContentTypeId());
                break;
            // These cases fall through to URL on purpose, so all six detail types bind the same
            // way.
            case News.TEXT:
            case News.SMALLIMG:
            case News.VIDEO:
            case News.AD:
            case News.BIGIMG:

            case News.URL:
                ImageView iv_play = helper.getView(R.id.img_play);
                // The play icon depends on the content type id, not the item type, so VIDEO and id
                // 10 both show it.
                if (item.getContentTypeId() == News.VIDEO || item.getContentTypeId() == 10) {
                    iv_play.setVisibility(View.VISIBLE);
                } else {
                    iv_play.setVisibility(View.GONE);
                }
                RelativeLayout ll_img = helper.getView(R.id.ll_img);
                // Only the first image of the list is loaded; a null or empty list hides the whole
                // ll_img container so a recycled row shows no leftover image.
                if (item.getContentListImg() != null && item.getContentListImg().size() > 0) {
                    ll_img.setVisibility(View.VISIBLE);
                    TopCropImageView imageView = helper.getView(R.id.iv_news_ico);
                    ImageLoadUtil.displayImage(mContext, item.getContentListImg().get(0), imageView);
                } else {
                    ll_img.setVisibility(View.GONE);
                }
                // A non-null builder takes precedence over the plain content title, so items
                // carrying prepared title text show that instead.
                if (item.getBuilder() != null) {
                    helper.setText(R.id.tv_new_title, item.getBuilder());
                } else {
                    helper.setText(R.id.tv_new_title, item.getContentTitle());
                }
                TextView tv_news_type = helper.getView(R.id.tv_news_type);
                // TextUtils.isEmpty treats null and "" alike, so either one hides the source label
                // instead of leaving a blank gap.
                if (TextUtils.isEmpty(item.getContentSource())) {
                    tv_news_type.setVisibility(View.GONE);
                } else {
                    tv_news_type.setVisibility(View.VISIBLE);
                    tv_news_type.setText(item.getContentSource());
                }
                // The release time is turned into display text by the context-taking
                // TimeUtils.getShowTime overload.
                helper.setText(R.id.tv_news_time, TimeUtils.getShowTime(mContext, item.getContentReleaseTime()));
                break;
        }
    }

}
