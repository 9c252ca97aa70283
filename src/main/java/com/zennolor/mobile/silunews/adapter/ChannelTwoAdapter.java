/*
 * Renders child Channel names and shows a row in the theme colour when the same name and id both
 * appear in the list from Utils.getChannelList. All other rows are shown in black.
 */
package com.zennolor.mobile.silunews.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.model.Channel;
import com.zennolor.mobile.silunews.util.Utils;

import java.util.List;

/** Child channels of the channel picker; the saved ones show in the theme colour. */
public class ChannelTwoAdapter extends BaseQuickAdapter<Channel, BaseViewHolder> {
    private final Context context;

    public ChannelTwoAdapter(Context context, List<Channel> list) {
        super(R.layout.item_channel_two, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Channel item) {
        boolean saved = false;
        // The saved list is scanned on every bind. A match needs both name and id to be equal, so
        // the same name under another id stays black.
        for (Channel channel : Utils.getChannelList(context)) {
            if (channel.getChannelName().equals(item.getChannelName()) && channel.getChannelId().equals(item.getChannelId())) {
                saved = true;
                break;
            }
        }
        helper.setText(R.id.tv_txt, item.getChannelName());
        helper.setTextColor(R.id.tv_txt, context.getColor(saved ? R.color.theme_bg : R.color.black));
    }
}
