/*
 * Shows the splash screen, loads stored settings and sets up push and the Mob SDK, then hands off
 * to MainActivity. onCreate copies font and page size from initSystemData into the application. It
 * also keeps any "id" and "video" extras for the launch. StartActivityThread performs the delayed
 * launch, and onDestroy sets interceptFlag to stop it.
 */
package com.zennolor.mobile.silunews.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.mob.MobSDK;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.global.SiluNewsApp;
import com.zennolor.mobile.silunews.service.SystemService;
import com.zennolor.mobile.silunews.service.impl.SystemServiceImpl;
import com.zennolor.mobile.silunews.util.Define;
import com.zennolor.mobile.silunews.util.JpushUtil;
import com.zennolor.mobile.silunews.util.StatusBarUtil;

import java.util.Map;

/**
 * 描述：首页的启动页面  
 */
public class LoadingActivity extends BaseActivity {

	private StartActivityThread startActivityThread;
	private SystemService sysService;//系统服务接口操作
	/**
	 * Volatile because onDestroy writes it on the main thread while StartActivityThread reads it
	 * on its own thread.
	 */
	private volatile boolean interceptFlag = false;//是否拦截的标识
	
	private int id;
	private int videoFlag;
	private String saveFilePath;
	private int length;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);//加载视图
		StatusBarUtil.setTranslucent(this);//沉浸式状态栏
		siluNewsApp = (SiluNewsApp) this.getApplication();
		sysService = new SystemServiceImpl();
		Map<String,Object> returnMap = sysService.initSystemData(LoadingActivity.this);
		// Index 0 holds the font size and index 1 holds the page size.
		int[] userSettings = (int[])returnMap.get(Define.STR_USERSETTINGS);
		siluNewsApp.setFontSize(userSettings[0]);//从配置文件中导入设置
		siluNewsApp.setPageSize(userSettings[1]);//从配置文件中导入设置
		JpushUtil.init(this);
		JpushUtil.setTags(this,"debug");
		MobSDK.submitPolicyGrantResult(true, null);
		Intent intent = getIntent();
		if(intent!=null){
			// Missing extras default to 0.
			id=intent.getIntExtra("id", 0);
			videoFlag=intent.getIntExtra("video", 0);
		}
		startActivityThread = new StartActivityThread();
		startActivityThread.start();
	}
	
	//开始activity子线程
	class StartActivityThread extends Thread {
		public void run() {
			try {
				// Waits 2 s on a background thread, so the splash screen stays responsive. It then
				// starts MainActivity and finishes from that thread, unless the screen was closed meanwhile.
				sleep(2000);
				if (interceptFlag) { // 启动页已关闭，不再打开首页
					return;
				}
				Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
					// The "video" extra is forwarded under the key "videoFlag".
					intent.putExtra("id", id);
					intent.putExtra("videoFlag", videoFlag);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onDestroy() {
		interceptFlag = true;
		super.onDestroy();
	}

	private void startMyService(Intent intent) {
		// From API 26 onward a service started from the background must go through
		// startForegroundService; older versions use startService.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			startForegroundService(intent);
		} else {
			startService(intent);
		}
	}
}
