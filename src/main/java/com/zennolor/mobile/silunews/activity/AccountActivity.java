/*
 * Login screen that shows either a login/register form or a logged-in panel, depending on whether
 * the application holds a user. The email and password fields show their hint text as a grey
 * placeholder, which focus listeners swap in and out. Submitting clears focus, validates both
 * fields, then runs LoginThread off the UI thread. That thread calls accountService.login and
 * reports through messageHandler with lock, result and unlock messages. A successful login
 * broadcasts "userName", while logout clears the stored user and broadcasts "logout".
 */
package com.zennolor.mobile.silunews.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.entity.User;
import com.zennolor.mobile.silunews.security.MD5;
import com.zennolor.mobile.silunews.util.Define;
import com.zennolor.mobile.silunews.util.Tools;

public class AccountActivity extends BaseActivity {

	private RelativeLayout rl_back;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		initView();
	}

	private void initView() {
		rl_back = (RelativeLayout) this.findViewById(R.id.rl_back);
		tl_login = (TableLayout) this.findViewById(R.id.tl_login);
		tl_login_success = (TableLayout) this
				.findViewById(R.id.tl_login_success);
		tl_reg = (TableLayout) this.findViewById(R.id.tl_reg);
		tv_account_username = (TextView) this
				.findViewById(R.id.tv_account_username);
		// Visibility follows the application-level login user: when logged in, only the success
		// panel shows, with the user name; otherwise the login and register tables show.
		if (siluNewsApp.getLoginUser() != null) {
			tl_login.setVisibility(View.GONE);
			tl_reg.setVisibility(View.GONE);
			tl_login_success.setVisibility(View.VISIBLE);
			tv_account_username.setText(siluNewsApp.getLoginUser().getUserName());
		} else {
			this.tl_login.setVisibility(View.VISIBLE);
			this.tl_reg.setVisibility(View.VISIBLE);
			this.tl_login_success.setVisibility(View.GONE);
		}

		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		et_email = (EditText) this.findViewById(R.id.et_mail);
		et_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus, the placeholder is removed only if the text is still exactly the hint
				// string, so typed input is kept. On blur, an empty field gets the hint back in
				// light grey with the TYPE_NULL input type.
				if (hasFocus) {
					if (et_email.getText() != null
							&& et_email
									.getText()
									.toString()
									.equals(getResources().getString(
											R.string.str_input_login_email))) {
						et_email.setText(null);
						et_email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
						et_email.setTextColor(0xFF333333);
					}
				} else {
					if (et_email.getText() == null
							|| et_email.getText().toString().length() == 0) {
						et_email.setText(getResources().getString(
								R.string.str_input_login_email));
						et_email.setInputType(InputType.TYPE_NULL);
						et_email.setTextColor(0xFFCCCCCC);
					}
				}
			}
		});

		et_pwd = (EditText) this.findViewById(R.id.et_pwd);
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
						// The password variation is combined with TYPE_CLASS_TEXT so the field
						// masks its characters.
						et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
								| InputType.TYPE_CLASS_TEXT);
						et_pwd.setTextColor(0xFF333333);
					}
				} else {
					if (et_pwd.getText() == null
							|| et_pwd.getText().toString().length() == 0) {
						et_pwd.setText(getResources().getString(
								R.string.str_input_login_pwd));
						et_pwd.setInputType(InputType.TYPE_NULL);
						et_pwd.setTextColor(0xFFCCCCCC);
					}
				}
			}
		});

		tr_reg = (TableRow) this.findViewById(R.id.tr_reg);
		tr_reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(AccountActivity.this,
						RegisterActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});

		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清空EditText的焦点
				clearEditTextFocus();

				// Each check stops at the first error, shows it in a dialog and puts focus back on
				// the field that failed.
				String error = validateEmail(et_email.getText().toString());
				if (error != null) {
					new AlertDialog.Builder(AccountActivity.this)
							.setTitle(
									getResources().getString(
											R.string.str_title_login_failed))
							.setMessage(error)
							.setNegativeButton(R.string.str_confirm, null)
							.show();
					et_email.requestFocus();
					return;
				}

				error = validatePassword(et_pwd.getText().toString());
				if (error != null) {
					new AlertDialog.Builder(AccountActivity.this)
							.setTitle(
									getResources().getString(
											R.string.str_title_login_failed))
							.setMessage(error)
							.setNegativeButton(R.string.str_confirm, null)
							.show();
					et_pwd.requestFocus();
					return;
				}
				// Login runs on a separate thread, and its results reach the UI only through
				// messageHandler.
				new LoginThread().start();
			}
		});

		bt_logout = (Button) this.findViewById(R.id.bt_logout);
		bt_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout runs in this order: service logout, drop the application user, restore
				// the form, then notify receivers with a "logout" broadcast.
				accountService.logout(AccountActivity.this);
				siluNewsApp.setUser(null);
				tl_login.setVisibility(View.VISIBLE);
				tl_reg.setVisibility(View.VISIBLE);
				tl_login_success.setVisibility(View.GONE);
				Intent i = new Intent();
				i.setAction("logout");
				AccountActivity.this.sendBroadcast(i);
			}
		});
	}

	private void clearEditTextFocus() {
		et_email.clearFocus();
		et_pwd.clearFocus();
	}

	class LoginThread extends Thread {
		@Override
		public void run() {
			// The lock message is sent before the request and the unlock message after either
			// outcome, so together they bracket the submit.
			messageHandler.sendEmptyMessage(Define.MESSAGE_SUBMIT_LOCK);
			User user = new User();
			user.setEmail(et_email.getText().toString());
			// The password is sent as MD5.toMD5 of the entered text rather than as typed.
			user.setPassword(MD5.toMD5((et_pwd.getText().toString())));
			result = accountService.login(AccountActivity.this, user);
			if (!result.getResult()) {
				Message msg = new Message();
				msg.what = Define.MESSAGE_LOGIN_FAILED;
				// On failure, the error reason code travels in arg1 for the handler to use.
				msg.arg1 = result.getErrorReson();
				messageHandler.sendMessage(msg);
			} else {
				// The locally built user keeps the entered email and hashed password, takes its id
				// and name from the server result, and is then stored on the application.
				user.setId(result.getUser().getId());
				user.setUserName(result.getUser().getUserName());
				siluNewsApp.setUser(user);
				messageHandler.sendEmptyMessage(Define.MESSAGE_LOGIN_SUCCESS);
				Intent i = new Intent();
				i.setAction("userName");
				AccountActivity.this.sendBroadcast(i);
			}
			messageHandler.sendEmptyMessage(Define.MESSAGE_SUBMIT_UNLOCK);
		}
	}

	/**
	 * Returns null when valid, otherwise the message for the first failing check: empty or still
	 * the hint, longer than 30 characters, or rejected by Tools.checkMail. For example, a
	 * 31-character address fails on length before its format is checked.
	 */
	private String validateEmail(String email) {
		if (email == null
				|| email.length() == 0
				|| email.equals(getResources().getString(
						R.string.str_input_login_email))) {
			return getResources().getString(
					R.string.MESSAGE_REG_ERR_EMAIL_NULL);
		} else if (email.length() > 30) {
			return getResources().getString(
					R.string.MESSAGE_REG_ERR_EMAIL_LENGTH);
		} else if (!Tools.checkMail(email)) {
			return getResources().getString(
					R.string.MESSAGE_REG_ERR_EMAIL_VALIDATE);
		}
		return null;
	}

	/**
	 * Returns null for 6 to 12 characters inclusive. For example, "abc12" (5 characters) or a
	 * 13-character password yields the length message, while empty or hint text yields the null
	 * message.
	 */
	private String validatePassword(String pwd) {
		if (pwd == null
				|| pwd.length() == 0
				|| pwd.equals(getResources().getString(
						R.string.str_input_login_pwd))) {
			return getResources().getString(R.string.MESSAGE_REG_ERR_PWD_NULL);
		} else if (pwd.length() < 6 || pwd.length() > 12) {
			return getResources().getString(
					R.string.MESSAGE_REG_ERR_PWD_LENGTH);
		}
		return null;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/**
	 * Resending login success on resume makes the handler's success handling run again whenever
	 * the screen returns with a user logged in.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (siluNewsApp.getLoginUser() != null)
			messageHandler.sendEmptyMessage(Define.MESSAGE_LOGIN_SUCCESS);
	}
}
