/*
 * Changes the account email in two steps: the user asks for a code sent to the typed address,
 * guarded by a 60-second countdown, then saves the code and address. When the server accepts the
 * save, the user is fetched again, stored locally and returned as RESULT_OK, and the screen ends.
 * The user id comes from the "userid" intent extra and is used for both the change and the fetch.
 */
package com.zennolor.mobile.silunews.activity.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.base.BlackFontActivity;
import com.zennolor.mobile.silunews.model.User;
import com.zennolor.mobile.silunews.network.RequestCenter;
import com.zennolor.mobile.silunews.util.Utils;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_timer.CountDownTimer;
import spa.lyh.cn.lib_utils.translucent.BarUtils;

/**
 * 更改邮箱页
 */
public class ChangeEmailActivity extends BlackFontActivity implements View.OnClickListener {

    private TextView tv_save, tv_code;
    private EditText et_email, et_code;
    RelativeLayout rl_back;
    private TextView title;

    private final int COUNTDOWN = 60;//倒计时时间
    private int time = COUNTDOWN;
    private CountDownTimer timer;//倒计时


    private String email;
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email);

        // Bars are fitted once here, not on each resume.
        BarUtils.autoFitBothBar(this, R.id.status_bar, R.id.nav_bar);

        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        title = findViewById(R.id.title);
        title.setText(getResources().getString(R.string.change_email));

        et_email = findViewById(R.id.et_email);
        et_code = findViewById(R.id.et_code);
        tv_save = findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        tv_code = findViewById(R.id.tv_code);
        tv_code.setOnClickListener(this);
        // Null when the caller set no "userid" extra; it is passed unchecked to the change and
        // fetch requests.
        userid = getIntent().getStringExtra("userid");
        // The label shows the counter itself, 60, 59 and so on over successive ticks; onFinish
        // resets it to COUNTDOWN and enables the button again.
        timer = new CountDownTimer(COUNTDOWN * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_code.setText(time-- + "");
            }

            @Override
            public void onFinish() {
                tv_code.setClickable(true);
                time = COUNTDOWN;
                tv_code.setText(getResources().getString(R.string.getcode));
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_code:
                // Empty and malformed addresses are rejected with a toast before the button is
                // disabled, so the countdown starts only when a request is sent.
                email = et_email.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(this, getString(R.string.input_email), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!Utils.isEmail(email)) {
                    Toast.makeText(this, getString(R.string.email_wrong), Toast.LENGTH_LONG).show();
                    return;
                }
                tv_code.setClickable(false);
                timer.start();
                getCode(email);
                break;
            case R.id.tv_save:
                // The code is checked first, then the address is read again from the field, so the
                // address saved is whatever the field holds at this moment.
                String code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, getString(R.string.code_cant_null), Toast.LENGTH_LONG).show();
                    return;
                }
                email = et_email.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(this, getString(R.string.input_email), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!Utils.isEmail(email)) {
                    Toast.makeText(this, getString(R.string.email_wrong), Toast.LENGTH_LONG).show();
                    return;
                }
                // Empty strings are passed for name, phone and image; only the id, email and code
                // carry values.
                changeUserInfo(userid, "", "", email, "", code);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer update tv_code after the screen is gone.
        timer.cancel();
    }

    private void changeUserInfo(final String frontUserId, String frontUserName, String frontUserPhone, String frontUserEmail, String frontUserImage, String frontUserCode) {
        RequestCenter.changeUserInfo(this, frontUserId, frontUserName, frontUserPhone, frontUserEmail, frontUserImage, frontUserCode, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {

                JsonFromServer response = (JsonFromServer) responseObj;
                // A non-200 reply shows the server message and keeps the screen open.
                if (response.code != 200) {
                    Toast.makeText(ChangeEmailActivity.this, response.msg, Toast.LENGTH_LONG).show();
                } else {
                    // The success toast appears as soon as the fetch starts, before its reply
                    // arrives.
                    getUserInfo(frontUserId);
                    Toast.makeText(ChangeEmailActivity.this, "修改成功", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(ChangeEmailActivity.this, "修改失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void getUserInfo(String frontUserId) {
        RequestCenter.getUserInfo(this, frontUserId, new DisposeDataListener() {

            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer response = (JsonFromServer) responseObj;
                // Only a 200 reply stores the returned User and closes; any other reply, or a
                // failure, leaves the screen open with nothing shown.
                if (response.code == 200) {
                    User user = (User) response.info;
                    Utils.setUserInfo(ChangeEmailActivity.this, user);
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }

    private void getCode(String mail) {
        // The address goes through the shared code request with "2" and an empty string as its
        // other arguments; only the reply code decides which toast appears.
        RequestCenter.getPhoneCode(this, mail, "2", "", new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer response = (JsonFromServer) responseObj;
                if (response.code != 200) {
                    Toast.makeText(ChangeEmailActivity.this, "验证码发送失败", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ChangeEmailActivity.this, "验证码发送成功", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(ChangeEmailActivity.this, "验证码发送失败", Toast.LENGTH_LONG).show();
            }
        });
    }


}
