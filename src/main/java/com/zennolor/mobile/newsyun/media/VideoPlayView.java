/*
 * Plays a URL through the platform MediaPlayer onto a full-size SurfaceView, with a tappable text
 * label at the bottom left that switches between pause and resume. A private status integer tracks
 * the idle, preparing, playing, paused and completed states, and every control method checks it
 * before it touches the player. start(String) must run first, because it is the only place a
 * player is created. The surface callbacks attach or detach the display, so the video shows
 * whether the surface appears before or after preparation begins. release() drops the player and
 * resets to idle, and onDestroy delegates to it.
 */
package com.zennolor.mobile.newsyun.media;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放控件：在系统 MediaPlayer 上播放网络视频，底部控制条可暂停 / 继续。
 */
public class VideoPlayView extends FrameLayout implements SurfaceHolder.Callback {

	/**
	 * These are the values held in status. VideoStatus() returns them as raw numbers, so callers
	 * compare against these constants.
	 */
	private static final int STATUS_IDLE = 0;
	private static final int STATUS_PREPARING = 1;
	private static final int STATUS_PLAYING = 2;
	private static final int STATUS_COMPLETED = 3;
	private static final int STATUS_PAUSED = 4;

	/**
	 * The only call site in this class passes null as the argument.
	 */
	public interface CompletionListener {
		void completion(IMediaPlayer mp);
	}

	private final SurfaceView surfaceView;
	private final TextView controller;
	private MediaPlayer player;
	/**
	 * Only the lifecycle methods and listeners below change this value. It starts idle until
	 * start(String) is called.
	 */
	private int status = STATUS_IDLE;
	private CompletionListener completionListener;

	public VideoPlayView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		surfaceView = new SurfaceView(context);
		surfaceView.getHolder().addCallback(this);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		controller = new TextView(context);
		controller.setTextColor(Color.WHITE);
		controller.setBackgroundColor(0x99000000);
		controller.setPadding(24, 12, 24, 12);
		controller.setText("Pause");
		controller.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the playing state pauses. Every other state calls start(), which acts only
				// when paused, so a tap while idle, preparing or completed has no effect.
				if (status == STATUS_PLAYING) {
					pause();
				} else {
					start();
				}
			}
		});
		addView(controller, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.START));
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 播放新的地址 */
	public void start(String url) {
		// Any earlier player is released first, so each call begins from a fresh MediaPlayer and
		// idle status.
		release();
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback starts as soon as preparation finishes, with no separate play call, and
				// the label is reset to match.
				mp.start();
				status = STATUS_PLAYING;
				controller.setText("Pause");
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Completion leaves the player allocated. Only a new start(String) or release()
				// frees it.
				status = STATUS_COMPLETED;
				if (completionListener != null) {
					completionListener.completion(null);
				}
			}
		});
		try {
			player.setDataSource(url);
			// The display is set here only if the surface already exists. Otherwise surfaceCreated
			// attaches it once the surface is ready.
			if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
				player.setDisplay(surfaceView.getHolder());
			}
			player.prepareAsync();
			// Status changes only after prepareAsync returns. If setDataSource or prepareAsync
			// throws, the catch releases the player and status ends idle.
			status = STATUS_PREPARING;
		} catch (Exception e) {
			e.printStackTrace();
			release();
		}
	}

	/** 继续播放（暂停后）；没有可播放的内容时不做任何事 */
	public void start() {
		if (player != null && status == STATUS_PAUSED) {
			player.start();
			status = STATUS_PLAYING;
			controller.setText("Pause");
		}
	}

	public void pause() {
		if (player != null && status == STATUS_PLAYING) {
			player.pause();
			status = STATUS_PAUSED;
			controller.setText("Play");
		}
	}

	public void stop() {
		// The player is stopped only from the playing or paused state. Status is left unchanged by
		// this call.
		if (player != null && (status == STATUS_PLAYING || status == STATUS_PAUSED)) {
			player.stop();
		}
	}

	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		// The reset happens even when no player exists, so release() is harmless to call twice.
		status = STATUS_IDLE;
	}

	public void onDestroy() {
		release();
	}

	public boolean isPlay() {
		return status == STATUS_PLAYING;
	}

	public int VideoStatus() {
		return status;
	}

	public void setShowContoller(boolean show) {
		controller.setVisibility(show ? VISIBLE : GONE);
	}

	/** 横竖屏切换：控件铺满所在容器，控制条保持显示 */
	public void onChanged(Configuration configuration) {
		setShowContoller(true);
	}

	public void setCompletionListener(CompletionListener listener) {
		completionListener = listener;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			// The display is detached when the surface goes away, so the player does not keep a
			// destroyed surface.
			player.setDisplay(null);
		}
	}
}
