/*
 * Collects an email, nickname and password for a new account, validates them on the UI thread and
 * submits them on a background thread. While a field is empty and unfocused it shows its hint as
 * grey real text with input disabled, so the validators also reject text equal to that hint. A
 * valid form becomes a User whose password is the MD5.toMD5 digest, kept in the user field that
 * RegUserThread reads. The thread registers, then shows a dialog on its own Looper. Confirming
 * that dialog logs in with the same email and digest, stores the user on the app, broadcasts the
 * change and closes the screen.
 */
package com.zennolor.mobile.silunews.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.entity.User;
import com.zennolor.mobile.silunews.security.MD5;
import com.zennolor.mobile.silunews.util.Define;
import com.zennolor.mobile.silunews.util.Tools;

/**
 * 用户注册
 * 
 */

public class RegisterActivity extends BaseActivity {


	/**
	 * Built by the submit handler just before RegUserThread starts and read by that thread; each
	 * new valid submit replaces it.
	 */
	private User user;
	private RelativeLayout rl_back;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_register);
		initView();
	}
	private void initView(){
		
		rl_back= (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		et_email = (EditText) findViewById(R.id.et_mail);
		// Emulates a hint. On gaining focus, text equal to the email placeholder is cleared and
		// switched to dark text with an email input type. On losing focus, an empty field gets the
		// placeholder back in light grey with TYPE_NULL.
		et_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (et_email.getText() != null
							&& et_email
									.getText()
									.toString()
									.equals(getResources().getString(
											R.string.str_input_reg_email))) {

						et_email.setText(null);
						et_email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

						et_email.setTextColor(0xff333333);

					}
				} else {
					if (et_email.getText() == null
							|| et_email.getText().toString().length() == 0) {
						et_email.setText(getResources().getString(
								R.string.str_input_reg_email));
						et_email.setInputType(InputType.TYPE_NULL);

						et_email.setTextColor(0xffcccccc);

					}
				}
			}
		});

		et_nickname = (EditText) findViewById(R.id.et_nickname);
		// Same placeholder scheme as the email field, using the nickname placeholder string and a
		// plain text input type once cleared.
		et_nickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (et_nickname.getText() != null
							&& et_nickname
									.getText()
									.toString()
									.equals(getResources().getString(
											R.string.str_input_reg_nickname))) {

						et_nickname.setText(null);
						et_nickname
								.setInputType(InputType.TYPE_CLASS_TEXT);

						et_nickname.setTextColor(0xff333333);

					}
				} else {
					if (et_nickname.getText() == null
							|| et_nickname.getText().toString().length() == 0) {
						et_nickname.setText(getResources().getString(
								R.string.str_input_reg_nickname));
						et_nickname.setInputType(InputType.TYPE_NULL);

						et_nickname.setTextColor(0xffcccccc);

					}
				}
			}
		});

		et_pwd = (EditText) findViewById(R.id.et_pwd);
		// Same placeholder scheme again, with the login password string as placeholder. The
		// password input type is applied only when the placeholder is cleared, so the placeholder
		// itself displays as plain text.
		et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (et_pwd.getText() != null
							&& et_pwd
									.getText()
									.toString()
									.equals(getResources().getString(
											R.string.str_input_login_pwd))) {

						et_pwd.setText(null);
						et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);

						et_pwd.setTextColor(0xff333333);

					}
				} else {
					if (et_pwd.getText() == null
							|| et_pwd.getText().toString().length() == 0) {
						et_pwd.setText(getResources().getString(
								R.string.str_input_login_pwd));
						et_pwd.setInputType(InputType.TYPE_NULL);

						et_pwd.setTextColor(0xffcccccc);

					}
				}
			}
		});
		
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Blurring all fields first lets any empty field refill its placeholder, so the
				// validators below see either real input or the placeholder text.
				clearEditTextFocus();
				// Fields are checked in the order email, nickname, password, and only the first
				// failure is shown. Requesting focus on that field clears its placeholder for
				// retyping.
				String message = validateEmail(et_email.getText().toString());
				if (message != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							RegisterActivity.this)
							.setTitle(
									getResources().getString(
											R.string.str_title_reg_failed))
							.setMessage(message)
							.setNegativeButton(R.string.str_confirm, null);
					builder.show();
					et_email.requestFocus();
				} else {
					message = validateUsername(et_nickname.getText().toString());
					if (message != null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								RegisterActivity.this)
								.setTitle(
										getResources().getString(
												R.string.str_title_reg_failed))
								.setMessage(message)
								.setNegativeButton(R.string.str_confirm, null);
						builder.show();
						et_nickname.requestFocus();
					} else {
						message = validatePassword(et_pwd.getText().toString());
						if (message != null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									RegisterActivity.this)
									.setTitle(
											getResources().getString(
													R.string.str_title_reg_failed))
									.setMessage(message)
									.setNegativeButton(R.string.str_confirm,
											null);
							builder.show();
							et_pwd.requestFocus();
						} else {
							user = new User();
							user.setEmail(et_email.getText().toString());
							user.setUserName(et_nickname.getText().toString());
							// Only the MD5.toMD5 digest of the password goes into the User. The
							// login after registration digests the field again the same way.
							user.setPassword(MD5.toMD5(et_pwd.getText().toString()));
							new RegUserThread().start();
						}
					}
				}
			}
		});
	}
	//edittext失去焦点
	private void clearEditTextFocus() {
		et_email.clearFocus();
		et_nickname.clearFocus();
		et_pwd.clearFocus();
	}
	
	//邮箱
	private String validateEmail(String email) {
		// Rejects, in order, empty input or the untouched placeholder, anything over 30
		// characters, and whatever Tools.checkMail refuses; null means valid.
		if (email == null || email.length() == 0|| email.equals(getResources().getString(R.string.str_input_reg_email))) {
			return getResources()
					.getString(R.string.MESSAGE_REG_ERR_EMAIL_NULL);
		} else if (email.length() > 30) {
			return getResources().getString(
					R.string.MESSAGE_REG_ERR_EMAIL_LENGTH);
		} else if (!Tools.checkMail(email)) {
			return getResources().getString(
					R.string.MESSAGE_REG_ERR_EMAIL_VALIDATE);
		} else {
			return null;
		}
	}

	//昵称
	private String validateUsername(String nickname) {
		// A nickname must be 1 to 10 characters and not the placeholder; for example, an
		// 11-character name returns the length message.
		if (nickname == null || nickname.length() == 0 || nickname.equals(getResources().getString(R.string.str_input_reg_nickname))) {
			return getResources().getString(
					R.string.MESSAGE_REG_ERR_NICKNAME_NULL);
		} else if (nickname.length() > 10) {
			return getResources().getString(
					R.string.MESSAGE_REG_ERR_NICKNAME_LENGTH);
		} else {
			return null;
		}
	}

	//密码
	private String validatePassword(String password) {
		// Valid lengths are 6 through 12 inclusive. Both "abc12" (5 characters) and a 13-character
		// string return the length message.
		if (password == null || password.length() == 0 || password.equals(getResources().getString(R.string.str_input_login_pwd))) {
			return getResources().getString(R.string.MESSAGE_REG_ERR_PWD_NULL);
		} else if (password.length() < 6 || password.length() > 12) {
			return getResources().getString(
					R.string.MESSAGE_REG_ERR_PWD_LENGTH);
		} else {
			return null;
		}
	}

	/**
	 * Runs registration off the UI thread. Because it shows dialogs itself, it prepares a Looper
	 * on this thread and loops it until a dialog is dismissed; each dismiss listener quits that
	 * loop.
	 */
	class RegUserThread extends Thread {
		@Override
		public void run() {
			try {
				// Locks the submit UI through the handler before the network call; the finally
				// block sends the matching unlock.
				messageHandler.sendEmptyMessage(Define.MESSAGE_SUBMIT_LOCK);
				result = accountService.register(RegisterActivity.this, user);
				if (result.getResult()) {
					// A Looper must exist on this thread before an AlertDialog can be created and
					// shown from it.
					Looper.prepare();
					AlertDialog.Builder builder = new AlertDialog.Builder(
							RegisterActivity.this)
							.setMessage(R.string.MESSAGE_REG_SUCCESS)
							.setPositiveButton(R.string.str_confirm,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Runs on this thread's Looper after the user
											// confirms. It logs in with the typed email and a
											// fresh digest of the typed password rather than
											// reading the user field.
											User user1 = new User();
											user1.setEmail(et_email.getText()
													.toString());
											user1.setPassword(MD5.toMD5(et_pwd
													.getText().toString()));
											try {
												result = accountService
														.login(RegisterActivity.this,
																user1);
												if (!result.getResult()) {
													Message msg = new Message();
													// The login failure reason travels in arg1 for the
													// handler to turn into a message.
													msg.what = Define.MESSAGE_LOGIN_FAILED;
													msg.arg1 = result
															.getErrorReson();
													messageHandler
															.sendMessage(msg);
												} else {
													// Only the id and user name are copied from the
													// server's user; email and digest stay as typed.
													user1.setId(result.getUser()
															.getId());
													user1.setUserName(result
															.getUser()
															.getUserName());
													siluNewsApp.setUser(user1);
													//发送广播
													Intent intent = new Intent();
													// Broadcast with the action "userName" so receivers
													// can refresh the logged-in name; no extras are
													// attached.
													intent.setAction("userName");
													sendBroadcast(intent);
													RegisterActivity.this
															.finish();
												}
											} catch (Exception e) {
												e.printStackTrace();
												messageHandler
														.sendEmptyMessage(Define.MESSAGE_CONNECTION_FAILED);
											}
										}
									})
							.setNegativeButton(R.string.str_cancel, null)
							.setOnDismissListener(dialog -> Looper.myLooper().quit()); // 对话框关闭后结束本线程的消息循环
					// loop() blocks here until the dismiss listener quits it, so in this branch
					// the unlock in finally is sent only after the dialog closes.
					builder.show();
					Looper.loop();
				} else {
					// A refused registration shows the server's status text. This branch does not
					// loop itself; looping starts in finally, after the unlock is sent.
					Looper.prepare();
					new AlertDialog.Builder(RegisterActivity.this)
							.setTitle(R.string.MESSAGE_REG_FAILED)
							.setMessage(result.getStatus())
							.setPositiveButton(R.string.str_confirm, null)
							.setOnDismissListener(dialog -> Looper.myLooper().quit())
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception from register, including a null result failing at getResult, is
				// reported as a connection failure.
				messageHandler.sendEmptyMessage(Define.MESSAGE_CONNECTION_FAILED);
			} finally {
				messageHandler.sendEmptyMessage(Define.MESSAGE_SUBMIT_UNLOCK);
				// 仅在本线程已准备Looper时进入消息循环，对话框关闭时退出
				if (Looper.myLooper() != null) {
					Looper.loop();
				}
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Every close of this screen, including the one after a successful login, plays the
		// slide-back animation.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
