/*
 * Binds a list of comment maps into rows of item_all_comments for a list view, reusing recycled
 * row views through a ViewHolder kept in each view's tag. Each map must carry itemUserName,
 * itemDate and itemCommentContent. getView reads these by position. On every bind it also reads
 * the app-wide font size mode from SiluNewsApp, so a change of mode shows on the next redraw.
 */
package com.zennolor.mobile.silunews.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.global.SiluNewsApp;
import com.zennolor.mobile.silunews.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文 件 名: AllCommentsAdapter.java
 * 类    名: AllCommentsAdapter
 */
public class AllCommentsAdapter extends BaseAdapter {

	/**
	 * Each entry's itemDate must be text that Long.parseLong accepts, or binding that row throws
	 * NumberFormatException. A missing key yields null, and its toString call throws.
	 */
	public ArrayList<HashMap<String, Object>> commentListData;

	private int fontSizeMode;


	private Context context;
	private LayoutInflater inflater;

	SiluNewsApp siluNewsApp;

	public AllCommentsAdapter(Context context, ArrayList<HashMap<String, Object>> commentListData) {
		super();
		this.context = context;
		this.commentListData = commentListData;
		inflater = LayoutInflater.from(context);
		siluNewsApp = SiluNewsApp.getInstance();
	}

	public int getCount() {
		return commentListData.size();
	}

	public Object getItem(int position) {
		return commentListData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The holder is built once per inflated view and stored as its tag, so a recycled convertView
	 * skips the three findViewById lookups.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_all_comments, null);
			holder.commentUser = (TextView) convertView.findViewById(R.id.comment_user);
			holder.commentTime = (TextView) convertView.findViewById(R.id.comment_time);
			holder.commentContent = (TextView) convertView.findViewById(R.id.comment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//设置字体大小
		fontSizeMode = siluNewsApp.getFontSizeMode();
		holder.commentUser.setText(commentListData.get(position).get("itemUserName").toString());
		holder.commentTime.setText(Tools.formatDate(Long.parseLong(commentListData.get(position).get("itemDate").toString())));
		// Every comment is shown after the text of the R.string.blank resource, which is prepended
		// to its content.
		String formattedComment = context.getResources().getString(R.string.blank) + commentListData.get(position).get("itemCommentContent").toString();
		holder.commentContent.setText(formattedComment);
		// Mode 0 gives 16sp for the user name and 14sp for time and content; modes 1, 2 and 3 give
		// 14/12, 18/16 and 20/18. Any other value sets no size, so a recycled view keeps the sizes
		// from its previous bind.
		if (fontSizeMode == 0) {
			holder.commentUser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.commentTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			holder.commentContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		} else if (fontSizeMode == 1) {
			holder.commentUser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			holder.commentTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			holder.commentContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		} else if (fontSizeMode == 2) {
			holder.commentUser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			holder.commentTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.commentContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		} else if (fontSizeMode == 3) {
			holder.commentUser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			holder.commentTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			holder.commentContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		}
		return convertView;
	}

	class ViewHolder {
		TextView commentUser;
		TextView commentTime;
		TextView commentContent;
	}

}
