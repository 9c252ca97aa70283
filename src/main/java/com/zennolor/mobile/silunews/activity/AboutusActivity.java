/*
 * Shows a static about page: onCreate picks the day or night theme and status-bar color from
 * nightMode and inflates the layout, then initView wires the back arrow to close the screen and
 * loads a bundled HTML asset into a WebView.
 */
package com.zennolor.mobile.silunews.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.util.StatusBarUtil;

public class AboutusActivity extends BaseActivity {

	private ImageView iv_return;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme has to be set before setContentView so the inflated views take its styles;
		// nightMode 0 means day and any other value means night.
		if (nightMode == 0) {
			setTheme(R.style.Theme_Day);
		} else {
			setTheme(R.style.Theme_Night);
		}
		setContentView(R.layout.activity_aboutus);

		if (nightMode == 0) {
			StatusBarUtil.setColor(AboutusActivity.this,
					Color.parseColor("#cc2f3a"));
		} else {
			StatusBarUtil.setColor(AboutusActivity.this,
					Color.parseColor("#8E2028"));
		}
		initView();
	}

	private void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wv_content = (WebView) findViewById(R.id.wv_content_content);
		wv_content.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		wv_content.getSettings().setSupportZoom(false);
		wv_content.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// A cached copy of the page is used when present, and the network only otherwise.
		wv_content.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		wv_content.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		wv_content.loadUrl("file:///android_asset/page_about_us.html");

	}

	/**
	 * Overrides finish so each close plays the slide-left-to-right exit animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
