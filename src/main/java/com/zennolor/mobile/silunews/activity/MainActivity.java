/*
 * Hosts the news app's main screen: a horizontal bar of channel tabs above a pager with one
 * fragment per channel. Channels come from a serialized list in shared preferences, which is
 * seeded with defaults when absent. Each rebuild runs initColumnData, initTabColumn and then
 * initFragment, so tab views and pages share the same indices. Tapping a tab moves the pager, and
 * the pager listener recolors and scrolls the bar, which keeps the two in step. Receivers
 * registered in onCreate drive night-mode switching, and a background thread checks for a newer
 * version and posts badge and dialog updates to the main thread.
 */
package com.zennolor.mobile.silunews.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.adapter.NewsFragmentPagerAdapter;
import com.zennolor.mobile.silunews.entity.ChannelItem;
import com.zennolor.mobile.silunews.entity.SystemInfo;
import com.zennolor.mobile.silunews.fragments.FirstFragment;
import com.zennolor.mobile.silunews.fragments.MineFragment;
import com.zennolor.mobile.silunews.fragments.NewsFragment;
import com.zennolor.mobile.silunews.global.SiluNewsApp;
import com.zennolor.mobile.silunews.myview.AlertDialog;
import com.zennolor.mobile.silunews.service.SystemService;
import com.zennolor.mobile.silunews.service.impl.SystemServiceImpl;
import com.zennolor.mobile.silunews.switchthme.Colorful;
import com.zennolor.mobile.silunews.util.StatusBarUtil;
import com.zennolor.mobile.silunews.util.Tools;
import com.zennolor.mobile.silunews.widget.ColumnHorizontalScrollView;
import com.zennolor.mobile.silunews.widget.NoScrollViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity  {

	/**
	 * Request code for the channel-editing screen; onActivityResult rebuilds the tabs only when
	 * CHANNELRESULT comes back under this code.
	 */
	public static final int CHANNELREQUEST = 1;
	public static final int CHANNELRESULT = 10;

	private RelativeLayout rlSearch;
	public ImageView shade_left;
	public ImageView shade_right;
	private NoScrollViewPager mViewPager;
	private RelativeLayout rl_set;
	private View red_point;
	RelativeLayout rl_column;
	LinearLayout mRadioGroup_content;
	LinearLayout ll_more_columns;
	RelativeLayout rl_slidingmenu;
	RelativeLayout rl_scroll_right;
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	private ImageView button_more_columns;
	private List<ChannelItem> userChannelList = new ArrayList();
	/**
	 * Index of the highlighted tab; initTabColumn reads it on each rebuild so the highlight
	 * survives, and selectTab updates it.
	 */
	private int columnSelectIndex = 0;
	private int mScreenWidth = 0;
	private int mItemWidth = 0;
	
	private ArrayList<Fragment> fragments = new ArrayList();
	FirstFragment firstFragment;
	NewsFragment newsFragment;
	MineFragment mineFragment;
	NewsFragmentPagerAdapter mAdapter;
	private int id;
	private int videoFlag;

	private Colorful mainColorful;
	private ImageView set_up;

	private UpdateUserNameBroadcastReceiver receiver;
	ChangeNightBroadcastReceiver nightReceiver;
	private SystemService sysService;
	private CheckVersionThread checkVersionThread;
	private SystemInfo systemInfo;
	/**
	 * Bound to the main looper so that CheckVersionThread can hand view and dialog work back to
	 * the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	private AlertDialog alertDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme must be chosen before setContentView inflates the layout, because inflation
		// resolves theme attributes; nightMode 0 selects the day theme.
		if(nightMode == 0){
			setTheme(R.style.Theme_Day); // 应用白天的Theme
		} else {
			setTheme(R.style.Theme_Night);
		}
        setContentView(R.layout.activity_main);
		if(nightMode == 0){
			StatusBarUtil.setColor(MainActivity.this, Color.parseColor("#cc2f3a"));
		} else {
			StatusBarUtil.setColor(MainActivity.this, Color.parseColor("#8E2028"));
		}
		mScreenWidth = Tools.getWindowsWidth(this);
		// One seventh of the screen width; for example, a 1080-pixel screen gives 154, since
		// integer division drops the remainder.
		mItemWidth = mScreenWidth / 7;
		initTopView();
		initView();
        setListener();
        setupColorful();
		IntentFilter filter = new IntentFilter();
		filter.addAction("userName");
		filter.addAction("logout");
		receiver = new UpdateUserNameBroadcastReceiver();
		// Both receivers stay registered for the activity's lifetime and are removed in onDestroy.
		registerReceiver(receiver, filter);
		IntentFilter mfilter = new IntentFilter();
		mfilter.addAction("changeNight");
		nightReceiver = new ChangeNightBroadcastReceiver();
		registerReceiver(nightReceiver, mfilter);

		Intent in = getIntent();
		id = in.getIntExtra("id",0);
		videoFlag = in.getIntExtra("videoFlag", 0);
		// A non-zero id extra means the activity was launched to show an article: videoFlag 1
		// opens the video page and any other value opens the text page, while id 0 leaves the main
		// screen alone.
		if(id != 0){
			Intent it = new Intent();
			if(videoFlag == 1){
				it.setClass(this, VideoContentActivity.class);
			} else {
				it.setClass(this, ContentActivity.class);
			}

			it.putExtra("id", id);
			startActivity(it);
		}
		sysService = new SystemServiceImpl();
 		checkVersionThread = new CheckVersionThread();
		// The version check runs on its own thread, so onCreate returns without waiting for it.
		checkVersionThread.start();
	}

	private void initTopView() {
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		ll_more_columns = (LinearLayout) findViewById(R.id.ll_more_columns);
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		button_more_columns = (ImageView) findViewById(R.id.button_more_columns);
		mViewPager = (NoScrollViewPager) findViewById(R.id.main_activity_viewpager);
		shade_left = (ImageView) findViewById(R.id.shade_left);
		shade_right = (ImageView) findViewById(R.id.shade_right);
		//点击跳到更多栏目页面
		button_more_columns.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_channel = new Intent(getApplicationContext(),FirstMoreActivity.class);
				// Started for a result so that a CHANNELRESULT return lets onActivityResult
				// rebuild the tabs and pages.
				startActivityForResult(intent_channel, CHANNELREQUEST);
			}
		});

		//每次返回上面界面，重新获取栏目，重新布局界面
		setChangeView();
	}

	/** 设置ChangeView **/
	private void setChangeView() {
		// Order matters: the list must be loaded first, since both the tab views and the pages
		// take their count and ids from it.
		initColumnData();
		initTabColumn();
		initFragment();
	}

	/** 获取Column栏目 数据 **/
	private void initColumnData() {
		userChannelList.clear();
		SharedPreferences sharedPreferences = siluNewsApp.getSharedPreferences("userchannellist",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// If the stored string is missing or fails to parse, the list stays empty after the clear
		// above, so the defaults below are used and written back over the stored value.
		String sharedChannelList = sharedPreferences.getString("channellist","");
		if(!TextUtils.isEmpty(sharedChannelList)){
			try {
				userChannelList = Tools.String2SceneList(sharedChannelList);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// The default set has nine channels with the personal one last, because initFragment
		// always gives the last index a MineFragment.
		if(null == userChannelList||userChannelList.size()==0){
			ChannelItem addItem1 = new ChannelItem("A", "新闻",0,true);
			userChannelList.add(addItem1);
			ChannelItem addItem2 = new ChannelItem("B", "吉尔吉斯斯坦",1,true);
			userChannelList.add(addItem2);
			ChannelItem addItem3 = new ChannelItem("C", "哈萨克斯坦",2,true);
			userChannelList.add(addItem3);
			ChannelItem addItem4 = new ChannelItem("D", "乌兹别克斯坦",3,true);
			userChannelList.add(addItem4);
			ChannelItem addItem5 = new ChannelItem("E", "塔吉克斯坦",4,true);
			userChannelList.add(addItem5);
			ChannelItem addItem6 = new ChannelItem("F", "土库曼斯坦",5,true);
			userChannelList.add(addItem6);
			ChannelItem addItem7 = new ChannelItem("G", "俄罗斯",6,true);
			userChannelList.add(addItem7);
			ChannelItem addItem8 = new ChannelItem("H", "外高索三国",7,true);
			userChannelList.add(addItem8);
			ChannelItem addItem9 = new ChannelItem("MY", "我的",8,true);
			userChannelList.add(addItem9);
			try {
				// Saving the defaults lets later loads read them from storage; a failed
				// serialization only prints the error and leaves the in-memory list in use.
				editor.putString("channellist", Tools.SceneList2String(userChannelList));
				editor.commit();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 初始化 Column 栏目项 **/
	private void initTabColumn() {
		// Old tabs are removed first, so a rebuild after editing channels does not append to the
		// previous set.
		mRadioGroup_content.removeAllViews();
		int count = userChannelList.size();
		mColumnHorizontalScrollView.setParam(MainActivity.this, mScreenWidth, mRadioGroup_content, shade_left,
				shade_right, ll_more_columns, rl_column);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 15;
			params.rightMargin = 15;
			View item = LayoutInflater.from(this).inflate(R.layout.scrollview_item, null);
			TextView itemText = (TextView)item.findViewById(R.id.item_text);
			ImageView itemIv = (ImageView)item.findViewById(R.id.item_iv);
			itemText.setTextAppearance(this,R.style.top_category_scroll_view_item_text);
			itemText.setGravity(Gravity.CENTER);
			// The text view's id is its position, so the first tab's text has id 0.
			itemText.setId(i);
			itemText.setText(userChannelList.get(i).getName());
			// Only the tab at columnSelectIndex starts highlighted; the others keep the style's
			// colors until selectTab recolors them.
			if (columnSelectIndex == i) {
				itemText.setSelected(true);
				itemIv.setVisibility(View.VISIBLE);
				itemText.setTextColor(Color.parseColor("#CC2F3A"));
			}
			// The handler finds the tapped view's position among the bar's children and moves the
			// pager there, and the pager listener then calls selectTab to recolor and scroll the
			// bar. For example, tapping the third tab calls setCurrentItem(2).
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v)
						{
							localView.setSelected(false);
						}
						else {
							localView.setSelected(true);
							mViewPager.setCurrentItem(i);
						}
					}
				}
			});
			// Adding at index i keeps each child's position equal to its channel's position, which
			// both the click handler and selectTab depend on.
			mRadioGroup_content.addView(item, i, params);
		}
	}

	private void initFragment() {
		fragments.clear();// 清空
		int count = userChannelList.size();
		// Page i always matches tab i. With the nine default channels, page 0 is a FirstFragment,
		// pages 1 to 7 are NewsFragments given channel ids B to H, and page 8 is a MineFragment. A
		// one-channel list yields only a FirstFragment.
		for (int i = 0; i < count; i++) {
			if(i == 0){
				firstFragment = new FirstFragment();
				fragments.add(firstFragment);
			}else if(i == count-1){
				mineFragment = new MineFragment();
				fragments.add(mineFragment);
			}else {
				Bundle data = new Bundle();
				data.putString("id", userChannelList.get(i).getId());
				NewsFragment fragment = new NewsFragment();
				fragment.setArguments(data);
				fragments.add(fragment);
			}
		}
		// Each rebuild creates a fresh adapter over the newly built fragment list.
		mAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(pageListener);
	}

	/**
	 * 初始化ViewPager滑动切换页卡监听
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position);
			// Selecting a page, whether by swipe or by setCurrentItem from a tab tap, arrives here
			// and keeps the bar in step.
			selectTab(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	private void selectTab(int tabPosition) {
		columnSelectIndex = tabPosition;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tabPosition);
			int tabWidth = checkView.getMeasuredWidth();
			int tabLeft = checkView.getLeft();
			// Centers the chosen tab on screen; for example, a tab at left 600 with width 120 on a
			// 1080-wide screen gives 600 + 60 - 540 = 120.
			int scrollX = tabLeft + tabWidth / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
			
		}
		//判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			LinearLayout childAt = (LinearLayout) mRadioGroup_content.getChildAt(j);
			// Each tab root's child at index 1 is taken as its text view, so this depends on the
			// child order in scrollview_item.
			TextView itemText = (TextView)childAt.getChildAt(1);
			ImageView itemIv =(ImageView)childAt.findViewById(R.id.item_iv);
			if (j == columnSelectIndex) {
				itemIv.setVisibility(View.VISIBLE);
				itemText.setTextColor(Color.parseColor("#CC2F3A"));
				childAt.setSelected(true);
			} else {
				itemIv.setVisibility(View.INVISIBLE);
				// The unselected text color depends on day or night mode, while the selected tab
				// uses the same highlight color in both modes.
				if(nightMode == 0){
					itemText.setTextColor(Color.parseColor("#5A5A5A"));
				} else {
					itemText.setTextColor(Color.parseColor("#939393"));
				}
				childAt.setSelected(false);
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The bar and pages are rebuilt from the saved list, and the selection returns to the
		// first tab.
		if (requestCode == CHANNELREQUEST && resultCode == CHANNELRESULT) {
			// 返回移动数据
			setChangeView();
			// selectTab is also called directly, so the highlight and columnSelectIndex reset even
			// if the pager raises no page-change callback.
			mViewPager.setCurrentItem(0);
			selectTab(0);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public class UpdateUserNameBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
		}
	}

	private void setupColorful() {
		// The builder maps view ids to theme attributes; changeTheme later calls setTheme on the
		// result to reapply them without recreating the activity.
		mainColorful =  new Colorful.Builder(this)
				.backgroundColor(R.id.top, R.attr.main_top)
				.backgroundDrawable(R.id.icon_setting, R.attr.icon_setting)
				.backgroundDrawable(R.id.iv_search, R.attr.search_icon)
				.backgroundDrawable(R.id.logo_center, R.attr.logo_center)
				.textColor(R.id.item_text, R.attr.banner_text)
				.backgroundColor(R.id.scroll_bg, R.attr.scroll_bg)
				.backgroundDrawable(R.id.button_more_columns, R.attr.more_columns)
				.backgroundDrawable(R.id.iv_search, R.attr.search) // 搜索
				.textColor(R.id.item_text, R.attr.banner_text)
				.create();
	}

	private void initView() {
		rl_set = (RelativeLayout) findViewById(R.id.rl_set);
		iv_setting = (ImageView) findViewById(R.id.set);
		rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
		mViewPager = (NoScrollViewPager) findViewById(R.id.main_activity_viewpager);
		// CheckVersionThread shows or hides this red point once the version check completes.
		red_point = (View) findViewById(R.id.red_point);
	}

	private void setListener() {
		rl_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(MainActivity.this, SettingActivity.class);
				startActivity(it);
			}
		});

		rlSearch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Intent intent = new Intent(MainActivity.this, SearchActivity.class);
				startActivity(intent);
				// Replaces the default transition with the slide animations.
				MainActivity.this.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_right);
			}
		});
	}

	public void changeTheme() {
		// Reads the current mode from the application object and stores it, so later selectTab
		// calls pick matching colors.
		nightMode = siluNewsApp.getNightMode();
        if(nightMode == 0){
			mainColorful.setTheme(R.style.Theme_Day);
			StatusBarUtil.setColor(MainActivity.this, Color.parseColor("#cc2f3a"));
		} else {
			mainColorful.setTheme(R.style.Theme_Night);
			StatusBarUtil.setColor(MainActivity.this, Color.parseColor("#8E2028"));
		}
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			LinearLayout childAt = (LinearLayout) mRadioGroup_content.getChildAt(j);
			TextView itemText = (TextView)childAt.getChildAt(1);
			// The selected tab keeps its highlight, and only the others switch between the day and
			// night gray.
			if (j == columnSelectIndex) {
				itemText.setTextColor(Color.parseColor("#CC2F3A"));
			} else {
				if(nightMode == 0){
					itemText.setTextColor(Color.parseColor("#5A5A5A"));
				} else {
					itemText.setTextColor(Color.parseColor("#939393"));
				}
			}
		}

	}

	public class ChangeNightBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent){
			String action = intent.getAction();

			if(action.equals("changeNight")){

                changeTheme();
                // Asks the pager adapter to refresh its pages after the theme change.
                mAdapter.notifyDataSetChanged();

			}
		}


	}


	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		unregisterReceiver(nightReceiver);
		super.onDestroy();
	}

	@Override
	public Resources getResources() {
		// Each call applies a default Configuration, so values such as font scale are reset to
		// their defaults instead of being taken from the system settings.
		Resources resources = super.getResources();
		Configuration configuration = new Configuration();
		configuration.setToDefaults();
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return resources;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Handles article-launch extras, with the same rules as onCreate, when an existing
		// instance receives a new intent.
		id = intent.getIntExtra("id",0);
		videoFlag = intent.getIntExtra("videoFlag",0);
		if(id != 0){
			Intent it = new Intent();
			if(videoFlag == 1){
				it.setClass(MainActivity.this, VideoContentActivity.class);
			} else {
				it.setClass(MainActivity.this, ContentActivity.class);
			}

			it.putExtra("id", id);
			startActivity(it);
		}
	}

	class CheckVersionThread extends Thread {
		@Override
		public void run() {
			// The running version is filled in here, and then the service returns the object that
			// is compared, carrying the newest version code, name and update text.
			systemInfo = new SystemInfo();
			try {
				int versionCode = Tools.getVersionCode(MainActivity.this);
				String versionName = Tools.getVersionName(MainActivity.this);
				systemInfo.setCurrentVersionCode(versionCode);
				systemInfo.setCurrentVersionName(versionName);
				systemInfo = sysService.getNewVersion(systemInfo);
				if(systemInfo != null) {
					// A newer version exists only when the current code is strictly lower, for
					// example current 12 and last 13; equal codes take the else branch.
					if (systemInfo.getCurrentVersionCode() < systemInfo.getLastVersionCode()) {
						// Views and the dialog may be touched only on the main thread, so the
						// result is posted through handler.
						handler.post(new Runnable() {
							public void run() {
								SiluNewsApp.getInstance().setHasNewVersion(true);
								red_point.setVisibility(View.VISIBLE);
								SiluNewsApp.getInstance().setSystemInfo(systemInfo);
								alertDialog = new AlertDialog(MainActivity.this);
								alertDialog.setCanceledOnTouchOutside(false);
								alertDialog.setOnConfirmClickListener(new AlertDialog.DialogClickListener() {
									@Override
									public void onDialogClick(int flag) {
										// Confirming opens the store through Tools.openStore,
										// while the cancel listener below has an empty body.
										Tools.openStore(MainActivity.this);
									}
								});
								alertDialog.setOnCancelClickListener(new AlertDialog.DialogClickListener() {
									@Override
									public void onDialogClick(int flag) {

									}
								});
								alertDialog.show(systemInfo.getUpdateInfo(),systemInfo.getLastVersionName());
							}
						});
					} else {
						handler.post(new Runnable() {
							public void run() {
								SiluNewsApp.getInstance().setHasNewVersion(false);
								red_point.setVisibility(View.GONE);
							}
						});
					}

				}
			} catch (Exception e) {
				// Any exception, including a failure in the service call, is only printed, and the
				// badge and dialog are left untouched.
				e.printStackTrace();
			}
		}


	}



}
