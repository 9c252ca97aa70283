/*
 * Offers four font sizes and applies the tapped one before closing. Each row sets its mode number
 * in the application object and sends a "FONT_SIZE_BROADCASTRECEIVER" broadcast. It then saves the
 * number as "fontSizeMode" in the "oushi" preferences and finishes. The mapping is small 1, medium
 * 0, large 2, largest 3.
 */
package com.zennolor.mobile.silunews.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.global.SiluNewsApp;
import com.zennolor.mobile.silunews.util.StatusBarUtil;

//设置字体大小界面
public class FontSizeActivity extends BaseActivity {
	private ImageView ivBack;
	private RelativeLayout rlSmall;
	private RelativeLayout rlMedium;
	private RelativeLayout rlLarge;
	private RelativeLayout rlLargest;
	private SharedPreferences.Editor editor;
	private RelativeLayout rl_back;
	/**
	 * Assigned in onCreate before any listener is set, and read there for the night mode.
	 */
	SiluNewsApp siluNewsApp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		siluNewsApp = (SiluNewsApp) getApplication();
		// The theme comes from the application's night mode and must be set before setContentView;
		// the status bar below uses the inherited nightMode field instead.
		if(siluNewsApp.getNightMode()==0){
			setTheme(R.style.Theme_Day);
		}else{
			setTheme(R.style.Theme_Night);
		}
		setContentView(R.layout.activity_font_size);
		if(nightMode==0){
			StatusBarUtil.setColor(FontSizeActivity.this, Color.parseColor("#efefef"));
			}else{
				StatusBarUtil.setColor(FontSizeActivity.this, Color.parseColor("#282828"));
			}
		SharedPreferences sharedPreferences = this.getSharedPreferences("oushi", MODE_PRIVATE);
		// The editor is kept for the click handlers; each handler's commit writes synchronously
		// before finish runs.
		editor = sharedPreferences.edit();
		initView();
		setListener();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.back);
		rlSmall = (RelativeLayout) findViewById(R.id.rl_small);
		rlMedium = (RelativeLayout) findViewById(R.id.rl_medium);
		rlLarge = (RelativeLayout) findViewById(R.id.rl_large);
		rlLargest = (RelativeLayout) findViewById(R.id.rl_largest);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
	}

	private void setListener() {
		rl_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FontSizeActivity.this.finish();
			}
		});
		rlSmall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Small is mode 1 and medium is mode 0; the numbers do not follow row order, so
				// keep this mapping intact when changing a size.
				siluNewsApp.setFontSizeMode(1);
				Intent intent = new Intent();
				// The broadcast carries no extras and only signals a change; the application value
				// is already updated when it goes out.
				intent.setAction("FONT_SIZE_BROADCASTRECEIVER");
				FontSizeActivity.this.sendBroadcast(intent);
				editor.putInt("fontSizeMode",1);//记录标识
				editor.commit();//提交修改
				FontSizeActivity.this.finish();
			}
		});
		rlMedium.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				siluNewsApp.setFontSizeMode(0);
				Intent intent = new Intent();
				intent.setAction("FONT_SIZE_BROADCASTRECEIVER");
				FontSizeActivity.this.sendBroadcast(intent);
				editor.putInt("fontSizeMode",0);//记录标识
				editor.commit();//提交修改
				FontSizeActivity.this.finish();
			}
		});
		rlLarge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				siluNewsApp.setFontSizeMode(2);
				Intent intent = new Intent();
				intent.setAction("FONT_SIZE_BROADCASTRECEIVER");
				FontSizeActivity.this.sendBroadcast(intent);
				editor.putInt("fontSizeMode",2);//记录标识
				editor.commit();//提交修改
				FontSizeActivity.this.finish();
			}
		});
		rlLargest.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				siluNewsApp.setFontSizeMode(3);
				Intent intent = new Intent();
				intent.setAction("FONT_SIZE_BROADCASTRECEIVER");
				FontSizeActivity.this.sendBroadcast(intent);
				editor.putInt("fontSizeMode",3);//记录标识
				editor.commit();//提交修改
				FontSizeActivity.this.finish();
			}
		});
	}
	/**
	 * Overridden so that every close path, the back row or any size choice, plays the same slide
	 * animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
	}
}
