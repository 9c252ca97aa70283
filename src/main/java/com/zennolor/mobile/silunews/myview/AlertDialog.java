/*
 * A confirm/cancel dialog that inflates its layout once, in the constructor, and binds a prompt
 * text, an optional version text and two buttons. Each show variant fills the texts, stores an int
 * resId and then opens the dialog. A button click dismisses the dialog and passes that stored
 * resId to the matching listener if one is set. The listeners and button labels can be set at any
 * point after construction.
 */
package com.zennolor.mobile.silunews.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zennolor.mobile.silunews.R;

public class AlertDialog extends Dialog {

	/**
	 * Holds the value from the latest show or showComfirm call and is sent to whichever listener
	 * fires. It is 0 when the caller passes none.
	 */
	private int resId;
	private TextView version_name;
	private DialogClickListener confirmListener;
	private DialogClickListener cancelListener;
	/**
	 * Used only by the no-argument show to load the default content string.
	 */
	private Context context;
	private TextView new_version_prompt;
	private TextView comfirm, cancel; // 是否离开提示框的“确定”与“取消”按钮
	private ViewGroup contentView;

	public AlertDialog(Context context) {
		this(context, R.style.CommonDialog);
	}

	public AlertDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;

		// Binding the views in the constructor means the TextView fields are ready for the setters
		// and show variants as soon as the object exists.
		initDialogStyle();
	}

	@Override
	public void show() {
		// Overriding Dialog.show means a plain show() still fills the default content, clears the
		// version text and resets resId to 0.
		show(context.getString(R.string.default_content), "", 0);
	}

	public void show(String content, String version) {
		show(content, version, 0);
	}

	public void show(String content, String version, int resId) {
		new_version_prompt.setText(content);
		version_name.setText(version);
		// Set before super.show so that a later click reports the id from this call, not from an
		// earlier one.
		this.resId = resId;
		super.show();
	}

	public void showComfirm(String content) {
		showComfirm(content, 0);
	}

	/**
	 * The version text is not touched here, so it keeps whatever an earlier show call put there.
	 */
	public void showComfirm(String content, int resId) {
		new_version_prompt.setText(content);
		this.resId = resId;
		super.show();
	}

	/**
	 * 设置Dialog的风格
	 */
	private void initDialogStyle() {

		// 设置一部分属性
		setContentView(createDialogView(R.layout.dialog_layout));

		// 得到各种组件
		new_version_prompt = (TextView) contentView
				.findViewById(R.id.new_version_prompt);
		comfirm = (TextView) contentView.findViewById(R.id.comfirm);
		cancel = (TextView) contentView.findViewById(R.id.cancel);
		version_name = (TextView) contentView.findViewById(R.id.version_name);

		// 确定按钮点击监听事件
		comfirm.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 销毁Dialog
				dismiss();

				// The dialog is dismissed before the callback runs. With a null listener the
				// button only closes the dialog.
				if (confirmListener != null) {
					confirmListener.onDialogClick(resId);
				}
			}
		});

		// 取消按钮点击监听事件
		cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 销毁Dialog
				dismiss();

				if (cancelListener != null) {
					cancelListener.onDialogClick(resId);
				}
			}
		});
	}

	/**
	 * 使用这个方法传进来的layout要和下面的是一样的；
	 * 
	 * @param layoutResID
	 * @return ViewGroup
	 */
	private ViewGroup createDialogView(int layoutResID) {

		// Inflating with a null parent drops the root's XML layout params. The field is kept so
		// initDialogStyle can look up child views.
		contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
				layoutResID, null);

		return contentView;

	}

	/**
	 * 设置Dialog的宽高
	 * 
	 * @param width
	 * @param height
	 */
	public void setParams(int width, int height) {

		// Width and height are pixel sizes or the LayoutParams MATCH_PARENT and WRAP_CONTENT
		// constants.
		WindowManager.LayoutParams params = getWindow().getAttributes();

		params.width = width;
		params.height = height;

		getWindow().setAttributes(params);
	}

	/**
	 * 设置确定按钮的监听器回调
	 * 
	 * @param confirmListener
	 */
	public void setOnConfirmClickListener(DialogClickListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	public void setOnCancelClickListener(DialogClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	/**
	 * Receives the resId that was stored by the show call that opened the dialog.
	 */
	public interface DialogClickListener {
		public void onDialogClick(int resId);
	}

	/**
	 * 设置确定按钮上的文字
	 * 
	 * @param text
	 */
	public void setConfirmText(String text) {
		comfirm.setText(text);
	}

	public void setCancelText(String text) {
		cancel.setText(text);
	}
}
