/*
 * Registers an account by email or by phone, with a verification code, a user name and a password.
 * The field type selects the mode: setView shows the matching inputs and clears the form, and the
 * send-code button sends a code through sendCode and starts a 60-second countdown that a Handler
 * drives. register checks the form in a fixed order and hands valid input to upDataRegister, which
 * on success returns the account and password to the calling screen as result 10003 and closes.
 * The chosen country comes back through onActivityResult and sets the area-code label used by
 * sendCode.
 */
package com.zennolor.mobile.silunews.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import spa.lyh.cn.lib_utils.translucent.BarUtils;

public class RegActivity extends BlackFontActivity {
    private RelativeLayout rl_back;
    TextView tv_login_title;
    private EditText email, verification_code, user_name, input_password, confirm_password;
    private TextView register;
    private TextView code;
    private View phone_bar;
    private View email_bar;
    private LinearLayout phone_area;
    private EditText phone;
    private RelativeLayout phone_register;
    private RelativeLayout email_register;
    /**
     * Mode values stored in type; they are only compared for equality.
     */
    public static final int PHONE = 233;
    public static final int EMAIL = 322;
    /**
     * Set to EMAIL in loadData; read by setView, the send-code listener, register and sendCode.
     */
    private int type;
    private TextView receive_verification_code;
    /**
     * Countdown shown on the send-code button; it runs down from 60 and is reset to 60 when it
     * reaches 0.
     */
    private int seconds = 60;
    private LinearLayout select_country;
    Handler handler = new Handler();
    /**
     * Each tick above 0 decrements and reschedules itself; at 0 it restores the label, enables
     * clicks again, resets seconds and stops. A click shows 60s, a second later 59s, after 60
     * seconds 0s, and the tick at about 61 seconds restores the button.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (seconds != 0) {
                seconds--;
                receive_verification_code.setText(String.valueOf(seconds) + getString(R.string.s));
                handler.postDelayed(this, 1000);
            } else {
                receive_verification_code.setText(getString(R.string.receive_verification_code));
                receive_verification_code.setClickable(true);
                seconds = 60;
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_index);
        BarUtils.autoFitBothBar(this, R.id.status_bar, R.id.nav_bar);
        findViews();
        loadData();
    }

    private void loadData() {
        // Email mode is the default each time the screen is created.
        type=EMAIL;
        setView();
        String appName = getString(R.string.app_name);
        // The title is the logintitle3 text, a newline, then the app name.
        tv_login_title.setText(getString(R.string.logintitle3) + "\n" + appName);
    }

    private void setView() {
        // Both modes empty the email field; email mode also resets the area code to the _86 string
        // and empties the phone field. The shared fields below are cleared for either mode, so
        // switching modes discards what was typed.
        if (type == EMAIL) {
            phone_bar.setVisibility(View.GONE);
            email_bar.setVisibility(View.VISIBLE);

            phone_area.setVisibility(View.GONE);
            email.setVisibility(View.VISIBLE);
            email.setText("");

            code.setText(getString(R.string._86));
            phone.setText("");
        } else {
            phone_bar.setVisibility(View.VISIBLE);
            email_bar.setVisibility(View.GONE);

            phone_area.setVisibility(View.VISIBLE);
            email.setVisibility(View.GONE);
            email.setText("");
        }
        // These listeners are set again on every setView call, each replacing the last; a tap on
        // the mode already active does nothing, so the form is not cleared.
        phone_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type != PHONE) {
                    type = PHONE;
                    setView();
                }
            }
        });
        email_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type != EMAIL) {
                    type = EMAIL;
                    setView();
                }

            }
        });
        verification_code.setText("");
        user_name.setText("");
        input_password.setText("");
        confirm_password.setText("");
    }

    private void findViews() {
        tv_login_title = findViewById(R.id.tv_login_title);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        receive_verification_code = findViewById(R.id.receive_verification_code);
        receive_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.closeKeybord(RegActivity.this);
                // Same checks as register: a phone number needs at least 5 characters and an email
                // must pass Utils.isEmail; a failure returns before the countdown starts.
                if (type == PHONE) {
                    String phone_text = phone.getText().toString();
                    if (TextUtils.isEmpty(phone_text)) {
                        Toast.makeText(RegActivity.this, getString(R.string.input_phone), Toast.LENGTH_LONG).show();
                        return;
                    } else if (phone_text.length() < 5) {
                        Toast.makeText(RegActivity.this, getString(R.string.phone_length), Toast.LENGTH_LONG).show();
                        return;
                    }
                    //发送短信验证码
                    sendCode(PHONE);
                } else if (type == EMAIL) {
                    String email_text = email.getText().toString();
                    if (TextUtils.isEmpty(email_text)) {
                        Toast.makeText(RegActivity.this, getString(R.string.input_email), Toast.LENGTH_LONG).show();
                        return;
                    } else if (!Utils.isEmail(email_text)) {
                        Toast.makeText(RegActivity.this, getString(R.string.email_wrong), Toast.LENGTH_LONG).show();
                        return;
                    }
                    //发送邮箱验证码
                    sendCode(EMAIL);
                }
                // The countdown starts as soon as the request is sent, whatever its outcome, and
                // the button stays unclickable until the runnable resets it.
                receive_verification_code.setText(String.valueOf(seconds) + getString(R.string.s));
                receive_verification_code.setClickable(false);
                handler.postDelayed(runnable, 1000);

            }
        });
        email = findViewById(R.id.email);
        verification_code = findViewById(R.id.verification_code);
        user_name = findViewById(R.id.user_name);
        input_password = findViewById(R.id.input_password);
        confirm_password = findViewById(R.id.confirm_password);
        register = findViewById(R.id.register);
        code = findViewById(R.id.code);


        // Applies Utils.setEditTextInhibitInputSpace to every text field except phone.
        Utils.setEditTextInhibitInputSpace(email);
        Utils.setEditTextInhibitInputSpace(verification_code);
        Utils.setEditTextInhibitInputSpace(user_name);
        Utils.setEditTextInhibitInputSpace(input_password);
        Utils.setEditTextInhibitInputSpace(confirm_password);


        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });

        phone_bar = findViewById(R.id.phone_bar);
        email_bar = findViewById(R.id.email_bar);
        phone_register = findViewById(R.id.phone_register);
        email_register = findViewById(R.id.email_register);
        select_country = findViewById(R.id.select_country);
        select_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RegActivity.this, ChooseCountryActivity.class);
                // Launched with 10002; the handler below tests resultCode, not requestCode,
                // against that same number.
                startActivityForResult(intent, 10002);
            }
        });
        phone = findViewById(R.id.phone);
        phone_area = findViewById(R.id.phone_area);
    }

    private void register() {
        // Checks stop at the first failure and show a toast: the account field for the mode, code,
        // user name, password not empty and passing Utils.isLetterDigit, length 6 to 18 inclusive,
        // confirmation not empty, then equality. A password of 5 or 19 characters is rejected,
        // while 6 and 18 are accepted.
        String phone_text = phone.getText().toString();
        String email_text = email.getText().toString();
        String code_text = verification_code.getText().toString();
        String username_text = user_name.getText().toString();
        String password_text = input_password.getText().toString();
        String password_again_text = confirm_password.getText().toString();

        if (type == PHONE) {
            if (TextUtils.isEmpty(phone_text)) {
                Toast.makeText(RegActivity.this, getString(R.string.input_phone), Toast.LENGTH_LONG).show();
                return;
            } else if (phone_text.length() < 5) {
                Toast.makeText(RegActivity.this, getString(R.string.phone_length), Toast.LENGTH_LONG).show();
                return;
            }
        } else if (type == EMAIL) {
            if (TextUtils.isEmpty(email_text)) {
                Toast.makeText(RegActivity.this, getString(R.string.input_email), Toast.LENGTH_LONG).show();
                return;
            } else if (!Utils.isEmail(email_text)) {
                Toast.makeText(RegActivity.this, getString(R.string.email_wrong), Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (TextUtils.isEmpty(code_text)) {
            Toast.makeText(RegActivity.this, getString(R.string.code_cant_null), Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(username_text)) {
            Toast.makeText(RegActivity.this, getString(R.string.user_cant_null), Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(password_text)) {
            Toast.makeText(RegActivity.this, getString(R.string.password_cant_null), Toast.LENGTH_LONG).show();
            return;
        }else if(!Utils.isLetterDigit(password_text)){
            Toast.makeText(RegActivity.this, getString(R.string.password_wrong), Toast.LENGTH_LONG).show();
            return;
        }
        if (password_text.length() < 6 || password_text.length() > 18) {
            Toast.makeText(RegActivity.this, getString(R.string.password_length), Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(password_again_text)) {
            Toast.makeText(RegActivity.this, getString(R.string.password_again), Toast.LENGTH_LONG).show();
            return;
        }
        if (!password_text.equals(password_again_text)) {
            Toast.makeText(RegActivity.this, getString(R.string.password_buyizhi), Toast.LENGTH_LONG).show();
            return;
        }
        // Only the contact for the active mode is sent; the other goes as "".
        if (type == PHONE) {
            upDataRegister(username_text, password_text, phone_text, "", code_text);
        } else if (type == EMAIL) {
            upDataRegister(username_text, password_text, "", email_text, code_text);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so the runnable does not touch views after the screen is destroyed.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10002) {
            Bundle bundle = data.getExtras();
            bundle.getString("country");
            // Only the "number" extra is kept; it becomes the area code shown here and later sent
            // by sendCode.
            String number = bundle.getString("number");
            code.setText(number);
        }
    }

    private void upDataRegister(String username_text, String password_text, String phone_text, String email_text, String code_text) {
        // Arguments are positional: user name, password, phone, email, code. On a non-200 code the
        // server's msg is shown and the screen stays open.
        RequestCenter.upRegister(this, username_text, password_text, phone_text, email_text, code_text, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object response) {
                JsonFromServer jsonFromServer = (JsonFromServer) response;
                if (jsonFromServer.code != 200) {
                    Toast.makeText(RegActivity.this, jsonFromServer.msg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(RegActivity.this, "注册成功", Toast.LENGTH_LONG).show();
                    Bundle bundle = new Bundle();
                    // The caller receives the account (the email, or the phone when no email is
                    // sent) under "id", along with the password.
                    bundle.putString("id", TextUtils.isEmpty(email_text) ? phone_text : email_text);
                    bundle.putString("password", password_text);
                    Intent mIntent = new Intent();
                    mIntent.putExtras(bundle);
                    // Result code 10003 carries the bundle back to the screen that started this
                    // one.
                    setResult(10003, mIntent);
                    finish();
                }
            }

            @Override
            public void onFailure(Object error) {
                Toast.makeText(RegActivity.this, "注册失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void login(String userid, String password_text) {
        // Signs in with the given id and password; on code 200 the returned user is stored through
        // Utils.setUserInfo, and any other outcome only shows a toast.
        RequestCenter.login(this, userid, password_text, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object response) {
                JsonFromServer jsonFromServer = (JsonFromServer) response;
                if (jsonFromServer.code != 200) {
                    Toast.makeText(RegActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                } else {
                    User user = (User) jsonFromServer.info;
                    Utils.setUserInfo(RegActivity.this, user);
                    Toast.makeText(RegActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Object error) {
                Toast.makeText(RegActivity.this, "登录失败", Toast.LENGTH_LONG).show();
            }
        });

    }

    private void sendCode(int mode) {
        // Email mode sends the address in the phoneNum argument, with an empty isPhone and area
        // code; phone mode sends the number, the area-code label text and isPhone "1".
        String phoneNum;
        String isPhone = "";
        String areaCode = "";
        if (mode == PHONE) {
            phoneNum = this.phone.getText().toString();
            areaCode = code.getText().toString();
            isPhone = "1";
        } else {
            phoneNum = email.getText().toString();
            areaCode = "";
        }
        // The reply only picks the toast; the countdown started by the caller runs on regardless.
        RequestCenter.getPhoneCode(this, phoneNum, isPhone, areaCode, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object response) {
                JsonFromServer jsonFromServer = (JsonFromServer) response;
                if (jsonFromServer.code != 200) {
                    Toast.makeText(RegActivity.this, "验证码发送失败", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(RegActivity.this, "验证码发送成功", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Object error) {
                Toast.makeText(RegActivity.this, "验证码发送失败", Toast.LENGTH_LONG).show();
            }
        });
    }
}
