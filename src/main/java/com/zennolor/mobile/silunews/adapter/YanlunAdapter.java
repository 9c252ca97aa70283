/*
 * Binds news items into ListView rows that show a title, a date and source line, a comment count,
 * video markers, and either a strip of three images or a single image. Views are looked up once
 * per inflated row and kept in a ViewHolder tag, so recycled rows skip findViewById. The title
 * size comes from the app's font mode through TITLE_SIZES. The image layout is chosen per item
 * inside getView.
 */
package com.zennolor.mobile.silunews.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.entity.ContentInfo;
import com.zennolor.mobile.silunews.global.SiluNewsApp;
import com.zennolor.mobile.silunews.util.Tools;

import java.util.List;

/**
 * 新闻列表适配器：标题、日期与来源、评论数，一张或三张图，视频标记
 */
public class YanlunAdapter extends BaseAdapter {

	/** 字体模式 0中 1小 2大 3特大 对应的标题字号(sp) */
	private static final int[] TITLE_SIZES = { 17, 15, 19, 21 };

	private final Context context;
	private final List<ContentInfo> list;

	public YanlunAdapter(Context context, List<ContentInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated only when there is no view to recycle. Otherwise the holder stored in
		// the tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yanlun, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.list_title);
			holder.bottom = (TextView) convertView.findViewById(R.id.tv_bottom);
			holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
			holder.iconVideo = convertView.findViewById(R.id.icon_video);
			holder.videoMark = convertView.findViewById(R.id.video_mark);
			holder.singlePic = convertView.findViewById(R.id.rl_single_pic);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.threePics = convertView.findViewById(R.id.ll_three_pics);
			holder.pics = new ImageView[] { (ImageView) convertView.findViewById(R.id.iv_pic1),
					(ImageView) convertView.findViewById(R.id.iv_pic2),
					(ImageView) convertView.findViewById(R.id.iv_pic3) };
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContentInfo info = list.get(position);
		// The mode is used directly as an index, so it must be between 0 and 3. For example, mode
		// 2 gives a 19sp title.
		int fontSizeMode = SiluNewsApp.getInstance().getFontSizeMode();
		holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				TITLE_SIZES[fontSizeMode]);
		holder.title.setText(info.getTitle());
		// The date and the origin are combined into the one bottom line by
		// Tools.getDateStrFromLong.
		holder.bottom.setText(Tools.getDateStrFromLong(info.getDate(), info.getOrigin()));
		holder.commentCount.setText(String.valueOf(info.getCommentCount()));
		// An item is a video only when the unique identify value is exactly "1". Null or any other
		// value counts as not a video.
		boolean video = "1".equals(info.getUniqueIdentify());
		holder.iconVideo.setVisibility(video ? View.VISIBLE : View.GONE);
		holder.videoMark.setVisibility(video ? View.VISIBLE : View.GONE);

		String[] pics = info.getPics();
		// Items with three or more pictures use the strip, and only the first three are shown. For
		// example, five pictures load pics[0] to pics[2].
		if (pics != null && pics.length >= 3) {
			holder.threePics.setVisibility(View.VISIBLE);
			holder.singlePic.setVisibility(View.GONE);
			for (int i = 0; i < 3; i++) {
				Glide.with(context).load(pics[i]).into(holder.pics[i]);
			}
		} else if (info.getWapImg() != null && info.getWapImg().length() > 0) {
			holder.threePics.setVisibility(View.GONE);
			holder.singlePic.setVisibility(View.VISIBLE);
			Glide.with(context).load(info.getWapImg()).into(holder.image);
		} else {
			// With no image at all, the single-picture area stays visible only for videos. Its
			// image is cleared so a recycled row shows no leftover picture.
			holder.threePics.setVisibility(View.GONE);
			holder.singlePic.setVisibility(video ? View.VISIBLE : View.GONE);
			holder.image.setImageDrawable(null);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView bottom;
		TextView commentCount;
		View iconVideo;
		View videoMark;
		View singlePic;
		ImageView image;
		View threePics;
		ImageView[] pics;
	}
}
