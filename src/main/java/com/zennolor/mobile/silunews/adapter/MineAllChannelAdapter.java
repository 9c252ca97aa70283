/*
 * Renders channel names in gd_item cells, choosing the background and text colour from each
 * ChannelItem's selected flag and the night mode given at construction. A selected cell changes
 * only its background, to channel_checked_my in day mode or channel_checked at night. It keeps the
 * same text colour as an unselected cell.
 */
package com.zennolor.mobile.silunews.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.entity.ChannelItem;

import java.util.ArrayList;
import java.util.List;

public class MineAllChannelAdapter extends BaseAdapter {
	public List<ChannelItem> channelList = new ArrayList<ChannelItem>();
	private Context mContext;
	private VIewHolder holder = null;
	private int nightMode;

	public MineAllChannelAdapter(Context mContext, List<ChannelItem> list, int nightMode) {
		super();
		this.mContext = mContext;
		// The list is kept by reference with no null check, so a null list makes getCount and
		// getView throw.
		this.channelList = list;
		this.nightMode = nightMode;

	}

	public int getCount() {
		return channelList.size();
	}

	public Object getItem(int position) {
		return channelList.get(position);
	}

	RelativeLayout yidaiyilu_view;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled convertView already carries its VIewHolder as its tag, so only newly inflated
		// views pay for the inflate and the lookups.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.gd_item, null);
			holder = new VIewHolder();
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.item_bg);
			holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(holder);
		} else {
			holder = (VIewHolder) convertView.getTag();
		}
		holder.tv_item.setText(channelList.get(position).getName());
		// nightMode 0 selects the day pair and any other value the night pair. For example, an
		// unselected cell at night gets channel_item_night with user_name_night text.
		if (channelList.get(position).selected == false) {
			if (nightMode==0){
				holder.layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.channel_item));
				holder.tv_item.setTextColor(mContext.getResources().getColor(R.color.line_night));
			}else{
				holder.layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.channel_item_night));
				holder.tv_item.setTextColor(mContext.getResources().getColor(R.color.user_name_night));
			}

		} else {
			if (nightMode == 0) {
				holder.layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.channel_checked_my));
				holder.tv_item.setTextColor(mContext.getResources().getColor(R.color.line_night));
			} else {
				holder.layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.channel_checked));
				holder.tv_item.setTextColor(mContext.getResources().getColor(R.color.user_name_night));
			}
		}
		return convertView;
	}

	ArrayList<String> clickTemp = new ArrayList<String>();

	@Override
	public long getItemId(int position) {

		return position;
	}

	static class VIewHolder {

		RelativeLayout layout;
		TextView tv_item;
	}
}
