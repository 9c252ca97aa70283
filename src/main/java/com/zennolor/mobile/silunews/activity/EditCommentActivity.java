/*
 * Shows a comment entry panel that slides up when the screen opens. Send trims the text and shows
 * a toast if nothing is left. Otherwise it sends the text in an "edit_comment" broadcast under the
 * "commentContent" extra and closes. Cancel closes at once. A touch outside the panel plays a
 * slide-down animation, and its end listener closes the screen.
 */
package com.zennolor.mobile.silunews.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.global.SiluNewsApp;

public class EditCommentActivity extends Activity {

	private RelativeLayout pinglun_rl;
	private TextView commentSend;
	private TextView commentCancel;
	private EditText commentContent;
	SiluNewsApp siluNewsApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme is chosen before setContentView so the inflated views use it; night mode 0
		// means the day theme and any other value means night.
		siluNewsApp = (SiluNewsApp) getApplication();
		// 设置主题
		if (siluNewsApp.getNightMode() == 0) {
			setTheme(R.style.Theme_Day);
		} else {
			setTheme(R.style.Theme_Night);
		}
		setContentView(R.layout.activity_edit_comment);
		initViews();
		setListener();
		doViews();
	}

	private void doViews() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.ta_pullup);
		pinglun_rl.startAnimation(anim);
	}

	private void initViews() {
		pinglun_rl = (RelativeLayout) findViewById(R.id.pinglun_rl);
		commentSend = (TextView) findViewById(R.id.comment_send);
		commentCancel = (TextView) findViewById(R.id.comment_cancel);
		commentContent = (EditText) findViewById(R.id.comment_content);
	}

	private void setListener() {
		commentSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String commentText = commentContent.getText().toString()
						.trim();
				// Trimming makes input of only whitespace count as empty.
				if ("".equals(commentText) || commentText == null) {
					Toast toast = Toast.makeText(EditCommentActivity.this, "评论内容不能为空！",
							Toast.LENGTH_SHORT);
					toast.show();
				} else {
					Intent intent = new Intent();
					intent.setAction("edit_comment");
					intent.putExtra("commentContent", commentText);
					// The text leaves only through this broadcast, to receivers registered for the
					// "edit_comment" action; no activity result is set.
					sendBroadcast(intent);
					finish();
				}
			}
		});
		commentCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 当在外面触摸时，触发事件
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& !onInView(new PointF(event.getX(), event.getY()))) {
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.ta_pulldown);
			anim.setAnimationListener(animationListener);
			pinglun_rl.startAnimation(anim);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 判断指定点是否在指定View中
	 * **/
	public boolean onInView(PointF point) {
		// Compares against the panel's edges in its parent's coordinates with strict bounds, so a
		// point on an edge counts as outside. For example, with left 0 and right 480, x 0 is
		// outside and x 1 is inside.
		int left = pinglun_rl.getLeft();
		int right = pinglun_rl.getRight();
		int top = pinglun_rl.getTop();
		int bottom = pinglun_rl.getBottom();
		if (point.x > left && point.x < right && point.y > top
				&& point.y < bottom) {
			return true;
		}
		return false;
	}

	Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			// Closing waits for the slide-down to end, so the panel is seen leaving before the
			// screen finishes.
			finish();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};
}
