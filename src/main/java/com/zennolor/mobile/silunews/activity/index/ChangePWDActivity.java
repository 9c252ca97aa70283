/*
 * Checks a password change locally, then sends the old and new password with the stored user's
 * front user id through RequestCenter.changePwd. The checks run in a fixed order: both fields
 * present, then allowed characters, then length, then confirmation. Each check stops at its own
 * toast. On code 200 the stored user is cleared before the screen returns RESULT_OK. Any other
 * code shows the server's msg and leaves the screen open.
 */
package com.zennolor.mobile.silunews.activity.index;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.base.BlackFontActivity;
import com.zennolor.mobile.silunews.network.RequestCenter;
import com.zennolor.mobile.silunews.util.Utils;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.translucent.BarUtils;

/**
 * 修改密码: current and new password (rules as at registration). On success the stored user is
 * cleared and RESULT_OK sends PersonInfoActivity to the login screen.
 */
public class ChangePWDActivity extends BlackFontActivity {
    private EditText et_old_pwd, et_new_pwd, et_confirm_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        BarUtils.autoFitBothBar(this, R.id.status_bar, R.id.nav_bar);
        TextView title = findViewById(R.id.title);
        title.setText(R.string.ns_change_pwd);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_old_pwd = findViewById(R.id.et_old_pwd);
        et_new_pwd = findViewById(R.id.et_new_pwd);
        et_confirm_pwd = findViewById(R.id.et_confirm_pwd);
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Passwords are read without trimming, so leading or trailing spaces stay part of the
        // value.
        String oldPwd = et_old_pwd.getText().toString();
        String newPwd = et_new_pwd.getText().toString();
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            Toast.makeText(this, getString(R.string.password_cant_null), Toast.LENGTH_LONG).show();
            return;
        } else if (!Utils.isLetterDigit(newPwd)) {
            Toast.makeText(this, getString(R.string.password_wrong), Toast.LENGTH_LONG).show();
            return;
        }
        // Both bounds are inclusive: 6 and 18 characters pass, while 5 and 19 fail.
        if (newPwd.length() < 6 || newPwd.length() > 18) {
            Toast.makeText(this, getString(R.string.password_length), Toast.LENGTH_LONG).show();
            return;
        }
        // The confirm field is compared raw. An empty confirm field fails here, because the new
        // password is already known to be non-empty.
        if (!newPwd.equals(et_confirm_pwd.getText().toString())) {
            Toast.makeText(this, getString(R.string.password_buyizhi), Toast.LENGTH_LONG).show();
            return;
        }
        // A stored user is required here, because its front user id is read directly without a
        // null check.
        RequestCenter.changePwd(this, Utils.getUserInfo(this).getFrontUserId(), oldPwd, newPwd, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object response) {
                JsonFromServer jsonFromServer = (JsonFromServer) response;
                if (jsonFromServer.code != 200) {
                    Toast.makeText(ChangePWDActivity.this, jsonFromServer.msg, Toast.LENGTH_LONG).show();
                } else {
                    // Clearing the stored user logs the account out. The caller therefore gets
                    // RESULT_OK with no user saved and has to sign in again.
                    Utils.setUserInfo(ChangePWDActivity.this, null);
                    Toast.makeText(ChangePWDActivity.this, "修改成功", Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(Object error) {
                Toast.makeText(ChangePWDActivity.this, "修改失败", Toast.LENGTH_LONG).show();
            }
        });
    }
}
