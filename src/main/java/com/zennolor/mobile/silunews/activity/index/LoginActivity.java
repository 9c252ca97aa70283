/*
 * Logs in with an account and password that are either typed here or returned by RegActivity. Both
 * paths call login(), which sends the pair to RequestCenter.login. On code 200 the returned info
 * object is stored as the current User and the screen finishes. Any other code shows the server's
 * msg. The typed account is trimmed, but the password is sent exactly as typed, and neither is
 * checked locally before the request.
 */
package com.zennolor.mobile.silunews.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import spa.lyh.cn.lib_utils.translucent.BarUtils;

/**
 * 登录页: account (e-mail or phone) and password. A stored user is the logged-in state; the
 * screen closes back to its caller once the server accepts the login. RegActivity answers with
 * result code 10003 and the new account, which is then logged in.
 */
public class LoginActivity extends BlackFontActivity {
    /**
     * This number is used both as the request code for RegActivity and as the result code expected
     * back from it.
     */
    private static final int REGISTER = 10003;
    private EditText et_account, et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_index);
        BarUtils.autoFitBothBar(this, R.id.status_bar, R.id.nav_bar);
        TextView title = findViewById(R.id.title);
        title.setText(R.string.ns_login_title);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_account = findViewById(R.id.et_account);
        et_password = findViewById(R.id.et_password);
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(et_account.getText().toString().trim(), et_password.getText().toString());
            }
        });
        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, RegActivity.class), REGISTER);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is on resultCode, not requestCode, because RegActivity signals success by
        // answering with 10003. Other results, such as a plain back press, are ignored.
        if (resultCode == REGISTER && data != null) {
            // The "id" extra is used as the account. A missing extra yields null, which is passed
            // to the request unchanged.
            login(data.getStringExtra("id"), data.getStringExtra("password"));
        }
    }

    private void login(String account, String password) {
        RequestCenter.login(this, account, password, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object response) {
                JsonFromServer jsonFromServer = (JsonFromServer) response;
                if (jsonFromServer.code != 200) {
                    Toast.makeText(LoginActivity.this, jsonFromServer.msg, Toast.LENGTH_LONG).show();
                } else {
                    // The info field is cast to User and saved before finish(), so the caller
                    // already sees the stored user when it resumes.
                    Utils.setUserInfo(LoginActivity.this, (User) jsonFromServer.info);
                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Object error) {
                // This is the transport failure path, as opposed to a server rejection. The screen
                // stays open so the user can retry.
                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
            }
        });
    }
}
