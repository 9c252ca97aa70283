/*
 * Collects feedback text plus optional phone and QQ values and submits them through
 * RequestCenter.feedback. submit() trims all three fields and stops with a toast if the content is
 * empty. Blank phone and QQ values are still sent, as empty strings. The JsonFromServer code
 * decides the outcome. Code 200 shows the done message and closes the screen. Any other code shows
 * the server's msg and keeps the form open for another try.
 */
package com.zennolor.mobile.silunews.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.base.BlackFontActivity;
import com.zennolor.mobile.silunews.network.RequestCenter;
import com.zennolor.mobile.silunews.util.language.LanguageUtils;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_utils.translucent.BarUtils;

/**
 * 意见反馈: content (required), phone and QQ (optional) go to RequestCenter.feedback.
 */
public class FeedbackActivity extends BlackFontActivity {
    private EditText et_content, et_phone, et_qq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        BarUtils.autoFitBothBar(this, R.id.status_bar, R.id.nav_bar);
        TextView title = findViewById(R.id.title);
        title.setText(LanguageUtils.getString(this, R.string.feedback_title));
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_content = findViewById(R.id.et_content);
        et_phone = findViewById(R.id.et_phone);
        et_qq = findViewById(R.id.et_qq);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String content = et_content.getText().toString().trim();
        // The text was trimmed first, so input made only of whitespace counts as empty. For
        // example, "   " becomes "" and is rejected here.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, getString(R.string.ns_feedback_empty), Toast.LENGTH_LONG).show();
            return;
        }
        RequestCenter.feedback(this, content, et_phone.getText().toString().trim(), et_qq.getText().toString().trim(), new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object response) {
                // The listener delivers an Object, and this request's result is cast to
                // JsonFromServer to read code and msg.
                JsonFromServer jsonFromServer = (JsonFromServer) response;
                if (jsonFromServer.code != 200) {
                    Toast.makeText(FeedbackActivity.this, jsonFromServer.msg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(FeedbackActivity.this, getString(R.string.ns_feedback_done), Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Object error) {
                // This path covers a request that never produced a server answer. A fixed message
                // is shown and the typed fields stay in place for a retry.
                Toast.makeText(FeedbackActivity.this, "提交失败", Toast.LENGTH_LONG).show();
            }
        });
    }
}
