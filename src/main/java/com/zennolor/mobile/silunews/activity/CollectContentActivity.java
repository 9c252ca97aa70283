/*
 * Shows a saved news item in a WebView. onCreate first reads the item id from the intent and the
 * text size level from the app. It then loads the item through contentService and renders its HTML
 * body. The comment box accepts focus only for a logged-in user; anyone else gets a login prompt.
 * The bottom bar posts the collected state to messageHandler and gives comment and share their
 * disabled backgrounds. The zoom buttons step fontSizeFlag up or down and reapply it through
 * changeFontSize.
 */
package com.zennolor.mobile.silunews.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.util.Define;

public class CollectContentActivity extends BaseActivity{
	
	
	private int contentId;//当前新闻的Id
	/**
	 * Text size level; changeFontSize maps 1 to 5 onto WebSettings.TextSize from SMALLEST to
	 * LARGEST.
	 */
	private int fontSizeFlag ;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_content);			
		
		// Runs before anything else because getContent below needs contentId and changeFontSize
		// needs fontSizeFlag.
		initData();	
		
		bt_return = (Button) findViewById(R.id.bt_return);
		bt_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CollectContentActivity.this.finish();
			}
		});
		
		wv_content=(WebView) findViewById(R.id.wv_content_content);
		
		//初始化评论框
		bg_comment=(RelativeLayout) findViewById(R.id.bg_comment);
		et_comment=(EditText) findViewById(R.id.et_comment);
		et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// Only a logged-in user (getLoginUser non-null) may type: the placeholder is
					// cleared and the text color set to -0xcccccd, which as ARGB is 0xFF333333.
					if(siluNewsApp.getLoginUser()!=null){
						et_comment.setText(null);
						et_comment.setTextColor(-0xcccccd);
						
						
					}else{
						// Dropping focus keeps the box from taking text while the login dialog is
						// up; cancelling that dialog leaves the box unfocused.
						et_comment.clearFocus();
						showAccountOperate();
					}
				}
			}
		});
		//获得id处的内容
		content=contentService.getContent(CollectContentActivity.this, contentId);
		strPageContent=content.getContent();		

		// changeFontSize and loadDataWithBaseURL below both act on this view, so it must be
		// assigned before them.
		wv_content=(WebView) findViewById(R.id.wv_content_content);
		wv_content.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		wv_content.getSettings().setSupportZoom(false);
		changeFontSize(); // the font size setting is a zoom level (Define.OPTION_FONTSIZE_*), not a point size
		wv_content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wv_content.getSettings().setJavaScriptEnabled(true);
		// With a null base URL, strPageContent is rendered as a UTF-8 HTML page; JavaScript is
		// enabled just before, so scripts inside the content can run.
		wv_content.loadDataWithBaseURL(null,strPageContent,"text/html", "utf-8", null);
		
		//初始化底部按钮
		initBottomButton();				
	}	
	/*
	 * 初始化数据
	 */
	private void initData(){
		intent=getIntent();
		contentId=intent.getIntExtra("id", -1);
		// Zoom steps count from the app font size level, the same value ContentActivity reads.
		fontSizeFlag=siluNewsApp.getFontSize();
	}
	/*
	 * 初始化底部按钮
	 */
	private void initBottomButton(){
		bt_collect = (Button) findViewById(R.id.bt_content_menu_collect);
		// bt_collect gets no listener or background here; instead MESSAGE_COLLECTED goes to
		// messageHandler, so the collected look is applied when the handler processes it.
		Message message=new Message();
		message.what=Define.MESSAGE_COLLECTED;
		messageHandler.sendMessage(message);
		
		bt_comment = (Button) findViewById(R.id.bt_content_menu_comment);
		// Comment and share get only disabled backgrounds and no click listeners on this screen.
		bt_comment.setBackgroundResource(R.drawable.bt_comment_disabled);
		
		bt_share = (Button) findViewById(R.id.bt_content_menu_share);
		bt_share.setBackgroundResource(R.drawable.bt_share_disabled);
		
		bt_zoomin=(Button) findViewById(R.id.bt_content_menu_zoom_in);
		bt_zoomin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Steps up one level until 4. For example, at 3 a tap sets 4, applies LARGER and
				// re-enables zoom-out, and the check below then disables zoom-in.
				if(fontSizeFlag<4){
					fontSizeFlag++;
					changeFontSize();
					// bt_zoomout is assigned later in this method, but clicks only arrive after
					// initBottomButton has returned, so it is set by then.
					bt_zoomout.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_bottom_button_zoomout));
					bt_zoomout.setEnabled(true);
				}
				if(fontSizeFlag==4){
					bt_zoomin.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_zoom_in_disabled));
					bt_zoomin.setEnabled(false);
				}
				
			}
		});
		
		bt_zoomout=(Button) findViewById(R.id.bt_content_menu_zoom_out);
		bt_zoomout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Mirror of zoom-in with a floor of 2. From 3, a tap sets 2 (SMALLER), re-enables
				// zoom-in, and the check below disables zoom-out.
				if(fontSizeFlag>2){
					fontSizeFlag--;
					changeFontSize();
					bt_zoomin.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_bottom_button_zoomin));
					bt_zoomin.setEnabled(true);
				}
				if(fontSizeFlag==2){
					bt_zoomout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_zoom_out_disabled));
					bt_zoomout.setEnabled(false);
				}
				
			}
		});
	}
	/*
	 * 字体放大或缩小
	 */
	private void changeFontSize(){
		// A value outside 1 to 5 matches no case and leaves the current text size as it is.
		switch (fontSizeFlag) {
		case 1:
			wv_content.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
			break;
		case 2:
			wv_content.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case 3:
			wv_content.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case 4:
			wv_content.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			break;
		case 5:
			wv_content.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
			break;
		}
	}
	/*
	 * 显示需要登录的情况
	 */
	private void showAccountOperate(){
		// Login opens AccountActivity with the in_from_right/out_to_left transition; cancel only
		// dismisses the dialog.
		new AlertDialog.Builder(this)
		.setTitle(R.string.str_prompt)
		.setMessage(R.string.str_commentafterlogin)
		.setPositiveButton(R.string.str_login, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent(CollectContentActivity.this, AccountActivity.class);
				startActivity(intent);	
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		})
		.setNegativeButton(R.string.str_cancel, null)
		.show();		
	}
	/*
	 * 关闭activity，返回上一个activity
	 */
	@Override
	public void finish() {
		super.finish();
		// Applied right after super.finish(), so every exit through finish, including the return
		// button, uses this transition pair.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
