/*
 * Shows channel names in gd_item grid cells and colours each cell from the ChannelItem's selected
 * flag and the night mode fixed at construction. Unselected cells use the channel_item backgrounds
 * and selected cells use channel_item_check, each with a day and a night variant and its own text
 * colour.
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

public class FirstmoreAdapter extends BaseAdapter {
	public List<ChannelItem> channelList = new ArrayList<ChannelItem>();
	private Context mContext;
	/**
	 * A single holder field is shared across calls; each getView overwrites it and uses it only
	 * within that call.
	 */
	private VIewHolder holder = null;
	private int nightMode;

	public FirstmoreAdapter(Context mContext, List<ChannelItem> list, int nightMode) {
		super();
		this.mContext = mContext;
		// The passed list replaces the initial empty one and is kept by reference, so changes to
		// it show after the next redraw. A null list makes getCount throw.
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

	public View getView(int position, View convertView, ViewGroup parent) {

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
		// nightMode 0 picks the day drawables and colours, and any other value picks the night
		// ones. For example, a selected cell in day mode gets channel_item_check with bg_more
		// text.
		if (channelList.get(position).selected == false) {
			if (nightMode==0){
				holder.layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.channel_item));
				holder.tv_item.setTextColor(mContext.getResources().getColor(R.color.line_night));
			}else {
				holder.layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.channel_item_night));
				holder.tv_item.setTextColor(mContext.getResources().getColor(R.color.user_name_night));
			}

		} else {
			if (nightMode == 0) {
				holder.layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.channel_item_check));
				holder.tv_item.setTextColor(mContext.getResources().getColor(R.color.bg_more));
			} else {
				holder.layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.channel_item_check_night));
				holder.tv_item.setTextColor(mContext.getResources().getColor(R.color.more_columns_red));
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
