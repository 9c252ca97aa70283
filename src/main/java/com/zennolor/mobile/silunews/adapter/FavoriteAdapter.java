/*
 * Shows favourited Content items in the item_newslist row layout, laying each row out by its
 * number of wap images: none, one or three. The public isDelete flag switches these rows to show a
 * delete image on the right in place of their pictures, video icon and description. A single image
 * loads through Glide with the RequestOptions built once in the constructor, while three images
 * are decoded from files directly.
 */
package com.zennolor.mobile.silunews.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.EmptySignature;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.activity.BaseActivity;
import com.zennolor.mobile.silunews.entity.Content;
import com.zennolor.mobile.silunews.util.Tools;

import java.util.List;

public class FavoriteAdapter extends BaseAdapter {

	BaseActivity activity;
	LayoutInflater inflater = null;

	List<Content> contentList = null;
	/**
	 * Both bitmaps are decoded once in the constructor and rescaled on each bind. defaultPic fills
	 * the three-image slots, and videoIcon becomes the video marker.
	 */
	Bitmap defaultPic;
	Bitmap videoIcon;
	private RequestOptions options;

	/**
	 * Read only in getView, so a change shows once rows are bound again.
	 */
	public boolean isDelete = false;

	public FavoriteAdapter(BaseActivity activity, List<Content> contentList) {
		this.activity = activity;
		this.contentList = contentList;
		inflater = LayoutInflater.from(this.activity);
		defaultPic = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.defaultpic);
		videoIcon = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.video);

		// Both the placeholder and the error image are defaultpic. The second override replaces
		// the -1,-1 size, so Glide requests images at the pixel sizes Tools.dp2px returns for 90
		// and 68 and keeps the resulting resource in its disk cache.
		options = new RequestOptions()
				.sizeMultiplier(1.0f)
				.useUnlimitedSourceGeneratorsPool(false)
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
				.priority(Priority.NORMAL)
				.error(R.drawable.defaultpic)
				.placeholder(R.drawable.defaultpic)
				.skipMemoryCache(false)
				.override(-1, -1)
				.signature(EmptySignature.obtain())
				.override(Tools.dp2px(activity, 90, 90), Tools.dp2px(activity, 68, 68))
				.fallback(null)
				.theme(null)
				.onlyRetrieveFromCache(false);
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so the list shows no rows.
		if (contentList == null) {
			return 0;
		} else {
			return contentList.size();
		}
	}

	@Override
	public Content getItem(int position) {
		// A null or empty list returns null here instead of throwing, but any other out-of-range
		// position still throws from List.get.
		if (contentList == null || contentList.size() == 0) {
			return null;
		} else {
			return contentList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row and holder are inflated on every call; the convertView that is passed in is
		// overwritten rather than reused.
		convertView = inflater.inflate(R.layout.item_newslist, null);


		ViewHolder holder = new ViewHolder();
		holder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
		holder.itemTitle = (TextView) convertView.findViewById(R.id.itemTitle);
		holder.itemDate = (TextView) convertView.findViewById(R.id.itemDate);
		holder.itemDes = (TextView) convertView.findViewById(R.id.itemDes);
		holder.itemLine = (TextView) convertView.findViewById(R.id.itemLine);
		holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
		holder.item_image_layout = (LinearLayout) convertView.findViewById(R.id.item_image_layout);
		holder.item_image_0 = (ImageView) convertView.findViewById(R.id.item_image_0);
		holder.item_image_1 = (ImageView) convertView.findViewById(R.id.item_image_1);
		holder.item_image_2 = (ImageView) convertView.findViewById(R.id.item_image_2);
		holder.item_videoicon = (ImageView) convertView.findViewById(R.id.itemVideoIcon);
		convertView.setTag(holder);

		// The item is used without a null check, so position must fall inside a non-empty list, as
		// getCount bounds it.
		Content news = this.getItem(position);

		holder.itemTitle.setText(news.getTitle());
		String dateString = Tools.getDateStringFromLongWithoutSecond(news.getDate());
		holder.itemDate.setText(dateString);

		List<String> imgs = news.getWapImgs();
		int imgWidth3;
		int imgHeight3;
		int picWidth;
		int picHeight;
		Bitmap btmp;
		Bitmap tmp;
		// Image counts other than 0, 1 and 3 match no branch, so apart from title and date every
		// view stays as the layout inflates it.
		if (imgs.size() == 0) {
			holder.item_image_layout.setVisibility(View.GONE);
			if (isDelete) {
				holder.right_image.setVisibility(View.VISIBLE);
				holder.right_image.setImageBitmap(BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.image_delete));
			} else {
				holder.right_image.setVisibility(View.GONE);
				// Content type 1 marks a video item: it gets videoIcon scaled to the dp2px size
				// for 16, hides the description and shows the divider line. Other types show the
				// description passed through Tools.leftString with a limit of 40.
				if (news.getContentType() == 1) {
					holder.item_videoicon.setVisibility(View.VISIBLE);
					picWidth = Tools.dp2px(activity, 16, 16);
					picHeight = Tools.dp2px(activity, 16, 16);
					Bitmap newBitmap = Bitmap.createScaledBitmap(videoIcon, picWidth, picHeight, true);
					holder.item_videoicon.setImageBitmap(newBitmap);
					holder.itemDes.setVisibility(View.GONE);
					holder.itemLine.setVisibility(View.VISIBLE);
				} else {
					holder.itemDes.setVisibility(View.VISIBLE);
					holder.itemDes.setText(Tools.leftString(news.getDes(), 40));
				}
			}

		} else if (imgs.size() == 1) {
			holder.item_image_layout.setVisibility(View.GONE);
			if (isDelete) {
				holder.right_image.setVisibility(View.VISIBLE);
				holder.right_image.setImageBitmap(BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.image_delete));
			} else {
				holder.right_image.setVisibility(View.VISIBLE);
				Glide.with(activity).asDrawable().apply(options).load(imgs.get(0)).into(holder.right_image);
				if (news.getContentType() == 1) {
					// Clearing the description writes through to the shared Content object, so
					// this bind and every later bind of the item find it empty and show the line
					// instead.
					news.setDes(null);
					holder.item_videoicon.setVisibility(View.VISIBLE);
					picWidth = Tools.dp2px(activity, 16, 16);
					picHeight = Tools.dp2px(activity, 16, 16);
					Bitmap newBitmap = Bitmap.createScaledBitmap(videoIcon, picWidth, picHeight, true);
					holder.item_videoicon.setImageBitmap(newBitmap);
				}
				// A null or empty description hides itemDes and shows itemLine in its place.
				if (news.getDes() == null || news.getDes().length() == 0) {
					holder.itemDes.setVisibility(View.GONE);
					holder.itemLine.setVisibility(View.VISIBLE);
				} else {
					holder.itemDes.setVisibility(View.VISIBLE);
					holder.itemDes.setText(news.getDes());
				}
			}

		} else if (imgs.size() == 3) {
			if (isDelete) {
				holder.right_image.setVisibility(View.VISIBLE);
				holder.right_image.setImageBitmap(BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.image_delete));
			} else {
				holder.right_image.setVisibility(View.GONE);
				holder.item_image_layout.setVisibility(View.VISIBLE);
				// All three slots first get defaultPic scaled to the dp2px sizes for 110 and 82,
				// so each slot shows a picture before its own file is decoded.
				imgWidth3 = Tools.dp2px(activity, 110, 110);
				imgHeight3 = Tools.dp2px(activity, 82, 82);
				btmp = Bitmap.createScaledBitmap(defaultPic, imgWidth3, imgHeight3, true);
				holder.item_image_0.setImageBitmap(btmp);
				holder.item_image_1.setImageBitmap(btmp);
				holder.item_image_2.setImageBitmap(btmp);

				// With three images, each entry is decoded as a file path on the calling thread.
				// Each entry is scaled to the same 110x82 dp size; one that does not decode shows the default picture.
				btmp = BitmapFactory.decodeFile(imgs.get(0));
				tmp = Bitmap.createScaledBitmap(btmp != null ? btmp : defaultPic, imgWidth3, imgHeight3, true);
				holder.item_image_0.setImageBitmap(tmp);

				btmp = BitmapFactory.decodeFile(imgs.get(1));
				tmp = Bitmap.createScaledBitmap(btmp != null ? btmp : defaultPic, imgWidth3, imgHeight3, true);
				holder.item_image_1.setImageBitmap(tmp);

				btmp = BitmapFactory.decodeFile(imgs.get(2));
				tmp = Bitmap.createScaledBitmap(btmp != null ? btmp : defaultPic, imgWidth3, imgHeight3, true);
				holder.item_image_2.setImageBitmap(tmp);
				holder.itemDes.setVisibility(View.GONE);
			}

		}

		return convertView;
	}


	/**
	 * Static, so it holds no reference to the adapter. It is set as the row tag, but getView
	 * rebuilds it on every call rather than reading it back.
	 */
	static class ViewHolder {
		public RelativeLayout item_layout;
		public TextView itemTitle;
		public TextView itemDate;
		public TextView itemDes;
		public TextView itemLine;
		LinearLayout item_image_layout;
		ImageView item_image_0;
		ImageView item_image_1;
		ImageView item_image_2;
		ImageView right_image;
		ImageView item_videoicon;
	}
}
