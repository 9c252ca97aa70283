/*
 * Plays a saved video item. onCreate reads the item id, wires the VideoView to a MediaController,
 * and only then starts PlayThread. PlayThread loads the item and asks messageHandler to start
 * playback. It then polls the VideoView until it reports playing and sends messages to hide the
 * progress and show the player bar. The shared flags isLoading and showFlag decide whether touches
 * toggle the bar and how long HidePlayerBarThread keeps sending hide messages.
 */
package com.zennolor.mobile.silunews.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.service.ContentService;
import com.zennolor.mobile.silunews.util.Define;

public class CollectVideoContentActivity extends BaseActivity{
	
	/*
	 * 新闻的Id
	 */
	private int contentId;	
	/*
	 * 该值为true时，表示加载中
	 */
	private volatile boolean isLoading=true;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_content_video);		
		
		initData();	
		initView();		
		// Started last, so vv_video and the views the handler updates are already assigned when
		// the thread runs.
		new PlayThread().start();	
	}	
	/*
	 * 初始化数据
	 */
	private void initData(){
		intent=getIntent();
		contentId=intent.getIntExtra("id", -1);
	}
	/*
	 * 初始化控件
	 */
	private void initView(){
		//初始化提示页框
		pb_loading=(ProgressBar) findViewById(R.id.pb_loading);
		tv_loading=(TextView) findViewById(R.id.tv_loading);
		
		rl_buttonbar=(RelativeLayout) findViewById(R.id.rl_buttonbar);
		
		bt_return = (Button) findViewById(R.id.bt_return);
		bt_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CollectVideoContentActivity.this.finish();
			}
		});
		
		bt_collect = (Button) findViewById(R.id.bt_collect);
		
		//加载控件
		vv_video=(VideoView) findViewById(R.id.vv_video);
		mc=new MediaController(this);
		mc.setMediaPlayer(vv_video);
		vv_video.setMediaController(mc);
		vv_video.requestFocus();
		vv_video.setOnTouchListener(new View.OnTouchListener() {			
			public boolean onTouch(View v, MotionEvent event) {
				// Touches do nothing while loading, so the bar cannot be toggled before playback
				// starts. Returning false passes the event on to the VideoView's own handling.
				if(!isLoading){
					if(rl_buttonbar.getVisibility()==View.GONE){
						// showFlag is set before the thread starts; otherwise the thread's loop
						// would exit at once.
						showFlag=true;
						rl_buttonbar.setVisibility(View.VISIBLE);
						//showFlag为true时，启动另一个线程隐藏播放盘
						new HidePlayerBarThread().start();
					}
					else{
						// Clearing showFlag ends the loop of any running HidePlayerBarThread.
						showFlag=false;
						rl_buttonbar.setVisibility(View.GONE);
					}
				}				
				return false;
			}
		});
		
	}	
	/*
	 * 关闭前清除视频控件的绘图缓存
	 */
	@Override
	public void finish() {
		vv_video.destroyDrawingCache();
		isLoading=false; // ends PlayThread's wait for playback
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	class PlayThread extends Thread{
		@Override
		public void run() {
			//获得当前的新闻
			content=contentService.getContent(CollectVideoContentActivity.this, contentId);			
			Message message=new Message();
			message.what=Define.MESSAGE_VIDEO_PLAY;
			messageHandler.sendMessage(message);
			
			// Polls with no pause until the VideoView reports playing or finish clears isLoading.
			// isLoading is cleared first, so the messages below are sent only once.
			while(isLoading){
				if(vv_video.isPlaying()){
					isLoading=false;
					//通知handle更新進度為999
					message=new Message();
					message.what=Define.MESSAGE_PROGRESSBAR_HIDE;//set進度
					message.arg1=999;//進度更新值
					messageHandler.sendMessage(message);
					//通知handle,去掉提示頁,顯示視頻播放控件
					message=new Message();
					message.what=Define.MESSAGE_PLAYERBAR_SHOW;
					messageHandler.sendMessage(message);
					//新建一个线程隐藏播放盘
					new HidePlayerBarThread().start();
				}
			}
		}
	}

	/**
	 * Sends MESSAGE_PLAYERBAR_HIDE repeatedly while showFlag is true. A second touch sets showFlag false, which ends
	 * the loop.
	 */
	class HidePlayerBarThread extends Thread{
		@Override
		public void run() {
			//当showFlag为true时，线程一直运行
			while(showFlag){
				//给handle发送信号1012,使播放盘隐藏
				Message message=new Message();
				message.what=Define.MESSAGE_PLAYERBAR_HIDE;
				messageHandler.sendMessage(message);
			}
		}
	}
}
