/*
 * Takes a new phone number and checks that it is non-empty and at least five characters long after
 * trimming. It then hands the number back to the caller in the result intent. No request is sent
 * from this screen.
 */
package com.zennolor.mobile.silunews.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.base.BlackFontActivity;

import spa.lyh.cn.lib_utils.translucent.BarUtils;

/**
 * 更改手机号: returns the new number as "phone" with RESULT_OK; PersonInfoActivity saves it.
 */
public class ChangePhoneActivity extends BlackFontActivity {
    private EditText et_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        BarUtils.autoFitBothBar(this, R.id.status_bar, R.id.nav_bar);
        TextView title = findViewById(R.id.title);
        title.setText(R.string.ns_change_phone);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_phone = findViewById(R.id.et_phone);
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString().trim();
                // The value is trimmed before it is checked. For example, " 1234 " trims to
                // "1234", which is four characters and gets the length message.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(ChangePhoneActivity.this, getString(R.string.input_phone), Toast.LENGTH_LONG).show();
                    return;
                } else if (phone.length() < 5) {
                    Toast.makeText(ChangePhoneActivity.this, getString(R.string.phone_length), Toast.LENGTH_LONG).show();
                    return;
                }
                // The number travels only in this result. Leaving through the back button finishes
                // with no result, so the caller saves nothing.
                Intent intent = new Intent();
                intent.putExtra("phone", phone);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
