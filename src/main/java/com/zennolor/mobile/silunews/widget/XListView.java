/*
 * A ListView whose onTouchEvent drives a pull-down refresh header and a pull-up or tap load-more
 * footer by resizing a stretchable child of the header. Release decides whether refresh or
 * load-more starts and calls the listener; the busy flags then block new starts until the caller
 * calls stopRefresh or stopLoadMore.
 */
package com.zennolor.mobile.silunews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.mobile.silunews.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView。
 * 构造时加一个刷新头（位置0），setAdapter时加加载更多的底部。
 */
public class XListView extends ListView {

	/** 下拉时手指移动距离与头部伸出高度之比 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过此距离(px)松开即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * -1 marks no tracked position; onTouchEvent seeds it from the first event it sees and resets
	 * it on release or cancel.
	 */
	private float mLastY = -1;
	/** 本次触摸已被下拉刷新接管（不再当作点击或滚动） */
	private boolean mPulling;
	private IXListViewListener mListViewListener;

	private View mHeaderView;
	/** 刷新头中随下拉伸缩的部分 */
	private View mHeaderContainer;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Height of the header content, used as the threshold: the header must be pulled beyond it to
	 * refresh and is held at it while refreshing.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private TextView mFooterHint;
	private int mFooterPull;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContainer = ((ViewGroup) mHeaderView).getChildAt(0);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// Reads the layout height rather than a measured one, so the header content needs a fixed
		// height in its layout XML.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		addHeaderView(mHeaderView);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，且在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// The content stays visible while a refresh is running even if pull refresh is turned off,
		// so the loading hint remains shown.
		mHeaderContent.setVisibility(enable || mPullRefreshing ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterHint.setVisibility(View.GONE);
			mFooterView.setClickable(false);
		} else {
			mPullLoading = false;
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			mFooterView.setClickable(true);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			setHeaderVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText(R.string.xlistview_footer_hint_loading);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mFooterPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int visible = mHeaderContainer.getLayoutParams().height;
			// Taken only when the first row is at the top and the header is already open or the
			// finger moves down; an upward move with the header open shrinks it. With OFFSET_RADIO
			// 1.8, a 90 px drag opens the header 50 px.
			if (getFirstVisiblePosition() == 0 && mEnablePullRefresh && !mPullRefreshing
					&& (visible > 0 || deltaY > 0)) {
				// 下拉：头部随手指伸出
				setHeaderVisibleHeight(visible + (int) (deltaY / OFFSET_RADIO));
				// The hint uses the height before this move, so it turns to ready one move after
				// crossing the threshold.
				mHeaderHint.setText(visible > mHeaderHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				setSelection(0);
				if (!mPulling) {
					mPulling = true;
					// The first pull move sends a cancel to the ListView so its pressed row and
					// pending click are dropped; mPulling then makes the release event consumed
					// too.
					cancelTouch(ev);
				}
				return true;
			} else if (getLastVisiblePosition() == getCount() - 1 && mEnablePullLoad && !mPullLoading
					&& (mFooterPull > 0 || deltaY < 0)) {
				// 上拉：超过一定距离松开即加载更多
				mFooterPull -= (int) deltaY;
				// An upward move gives negative deltaY, so subtracting grows mFooterPull; 60 px
				// upward passes PULL_LOAD_MORE_DELTA of 50 and shows the ready hint.
				mFooterHint.setText(mFooterPull > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		default:
			mLastY = -1;
			int height = mHeaderContainer.getLayoutParams().height;
			if (height > 0 && !mPullRefreshing) {
				// Released beyond the threshold starts a refresh and holds the header at its
				// content height; otherwise it collapses. A header already refreshing is left as
				// is.
				if (mEnablePullRefresh && height > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					setHeaderVisibleHeight(mHeaderHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			if (mFooterPull > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			mFooterPull = 0;
			if (mPulling) {
				mPulling = false;
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 让ListView放弃本次触摸（不触发点击） */
	private void cancelTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
