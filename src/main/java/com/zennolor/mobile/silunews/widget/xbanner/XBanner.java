/*
 * Builds its children in code: a ViewPager filling the view and a bottom strip with a single-line
 * title and a row of dot views. setData rebuilds pages, titles and dots together, so all three
 * have one entry per model, and hands each page to the XBannerAdapter, which must be set before
 * setData. Page changes from a swipe or the auto-play Runnable update title and dots; auto-play
 * runs only between startAutoPlay and stopAutoPlay.
 */
package com.zennolor.mobile.silunews.widget.xbanner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager + 底部标题与指示点，自动翻页。
 * setData 时为每一项生成页面并交给 XBannerAdapter 加载图片。
 */
public class XBanner extends RelativeLayout {

	private static final int AUTO_PLAY_INTERVAL = 3000;

	private final ViewPager mViewPager;
	private final TextView mTipTv;
	private final LinearLayout mPointLayout;
	private final List<View> mViews = new ArrayList<View>();
	private final List<String> mTips = new ArrayList<String>();
	private XBannerAdapter mAdapter;
	private OnItemClickListener mOnItemClickListener;
	private boolean mAllowUserScrollable = true;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mAutoPlayTask = new Runnable() {
		@Override
		public void run() {
			// With one page or none the pager is left alone but the task keeps re-posting, so
			// pages set later start turning without a new start call.
			if (mViews.size() > 1) {
				// Wraps to the first page after the last: with 4 pages, page 3 goes to 0.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViews.size());
			}
			mHandler.postDelayed(this, AUTO_PLAY_INTERVAL);
		}
	};

	public XBanner(Context context) {
		this(context, null);
	}

	public XBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context) {
			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				// With user scrolling off, both hooks return false without calling super, so
				// swipes neither move pages nor take touches from children; setCurrentItem still
				// works.
				return mAllowUserScrollable && super.onTouchEvent(ev);
			}

			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				return mAllowUserScrollable && super.onInterceptTouchEvent(ev);
			}
		};
		// The pager is created in code, so it gets a generated id; ViewPager relies on an id to
		// save and restore its state.
		mViewPager.setId(View.generateViewId());
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout bottom = new LinearLayout(context);
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		bottom.setGravity(Gravity.CENTER_VERTICAL);
		bottom.setBackgroundColor(Color.parseColor("#66000000"));
		// 8 dp converted to px: at density 2 that is 16 px at the sides and 8 px above and below.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		bottom.setPadding(pad, pad / 2, pad, pad / 2);
		mTipTv = new TextView(context);
		mTipTv.setTextColor(Color.WHITE);
		mTipTv.setSingleLine(true);
		bottom.addView(mTipTv, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mPointLayout = new LinearLayout(context);
		bottom.addView(mPointLayout);
		LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(bottom, bottomParams);

		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPosition(position);
			}
		});
	}

	/**
	 * @param layoutResId 每一页的布局
	 * @param models      图片地址
	 * @param tips        标题
	 */
	public void setData(int layoutResId, List<String> models, List<String> tips) {
		mViews.clear();
		mTips.clear();
		mPointLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < models.size(); i++) {
			final int position = i;
			// Inflated against the pager for its layout params but not attached;
			// BannerPagerAdapter adds it when the page is needed.
			View view = inflater.inflate(layoutResId, mViewPager, false);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(XBanner.this, position);
					}
				}
			});
			if (mAdapter != null) {
				mAdapter.loadBanner(this, models.get(i), view, i);
			}
			mViews.add(view);
			// A missing or short tips list gives empty titles, keeping one title per page.
			mTips.add(tips != null && i < tips.size() ? tips.get(i) : "");
			View point = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = size / 2;
			mPointLayout.addView(point, lp);
		}
		// A fresh adapter on each call makes the pager rebuild from the new mViews;
		// showPosition(0) is called directly to set the first title and dot.
		mViewPager.setAdapter(new BannerPagerAdapter());
		showPosition(0);
	}

	private void showPosition(int position) {
		mTipTv.setText(position < mTips.size() ? mTips.get(position) : "");
		for (int i = 0; i < mPointLayout.getChildCount(); i++) {
			mPointLayout.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
		}
	}

	public void setmAdapter(XBannerAdapter adapter) {
		mAdapter = adapter;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setAllowUserScrollable(boolean allowUserScrollable) {
		mAllowUserScrollable = allowUserScrollable;
	}

	public void startAutoPlay() {
		stopAutoPlay();
		mHandler.postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
	}

	public void stopAutoPlay() {
		mHandler.removeCallbacks(mAutoPlayTask);
	}

	private class BannerPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are the views built in setData, added and removed as the pager needs them,
			// never inflated here.
			View view = mViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public interface XBannerAdapter {
		void loadBanner(XBanner banner, Object model, View view, int position);
	}

	public interface OnItemClickListener {
		void onItemClick(XBanner banner, int position);
	}
}
