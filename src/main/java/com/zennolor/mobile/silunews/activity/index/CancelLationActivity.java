/*
 * Runs account cancellation as three pages in one layout: page 1 asks the user to tick an
 * agreement box, page 2 sends a mail code and takes a six-character entry, and the result page
 * sends the cancellation request. pageIndex tracks the visible page, the next buttons raise it,
 * and onBackPressed lowers it while swapping visibility and the title. The code typed on page 2 is
 * kept in code and sent with the stored user's email. One 60-second timer gates code sending
 * across page visits.
 */
package com.zennolor.mobile.silunews.activity.index;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.base.BlackFontActivity;
import com.zennolor.mobile.silunews.model.User;
import com.zennolor.mobile.silunews.network.HttpConstants;
import com.zennolor.mobile.silunews.network.RequestCenter;
import com.zennolor.mobile.silunews.util.Utils;

import okhttp3.Headers;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_timer.CountDownTimer;
import spa.lyh.cn.lib_utils.translucent.BarUtils;

/**
 * 注销页
 */
public class CancelLationActivity extends BlackFontActivity {


    private RelativeLayout back;
    private TextView title, tv_loginTips, tv_cancellation, tv_giveup;

    /**
     * 10 is the agreement page, 11 the verification page and 12 the result page; onBackPressed
     * leaves the activity only at 10.
     */
    private int pageIndex = 10;

    private User user;

    private final static int DOWNTIME = 60;//倒计时时间

    /**
     * Seconds shown on the resend button; onTick decrements it and onFinish puts it back to
     * DOWNTIME, so each run counts down from 60.
     */
    private int time = DOWNTIME;

    private LinearLayout ll_page1, ll_page2, ll_page_result;

    private ImageView iv_user_default;
    private RelativeLayout rl_cb;
    private TextView tv_account;
    private CheckBox cb_ok;
    private TextView tv_next1;

    private EditText et_code;
    private TextView tv_againcode;
    private TextView tv_code_tips;
    private TextView tv_next2;

    private CountDownTimer timer;//倒计时
    /**
     * Captured when page 2 is left and sent by cancelLationUserByEmail; cleared when backing out
     * of the result page.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_lation);

        // initView must run first, because initData writes to title, tv_account, tv_loginTips and
        // iv_user_default, which initView looks up.
        initView();
        initData();
    }

    private void initView() {
        back = findViewById(R.id.rl_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title = findViewById(R.id.title);


        // Page 1's click handler uses ll_page2, tv_againcode and timer, which initPage2 sets; this
        // works because the handler only runs after both setup methods have run.
        initPage1();
        initPage2();
        initPageResult();


    }

    /**
     * 初始化注销申请页
     */
    private void initPage1() {
        ll_page1 = findViewById(R.id.ll_page1);

        iv_user_default = findViewById(R.id.iv_user_default);

        tv_account = findViewById(R.id.tv_account);

        rl_cb = findViewById(R.id.rl_cb);
        cb_ok = findViewById(R.id.cb_ok);


        tv_next1 = findViewById(R.id.tv_next1);
        tv_next1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards clicks while the box is unticked, for instance before rl_cb was ever
                // tapped, since setting a click listener leaves the button clickable.
                if (!cb_ok.isChecked()){
                    showToast(getString(R.string.pleasecheck));
                }else {
                    ll_page1.setVisibility(View.GONE);
                    ll_page2.setVisibility(View.VISIBLE);
                    // The cooldown starts and resend is disabled before the code is requested, so
                    // no second request can be made during the wait; coming back from step 11
                    // while it runs requests no new code.
                    if (tv_againcode.isClickable()) {
                        timer.start();
                        tv_againcode.setClickable(false);
                        getEmailCode();
                    }
                    pageIndex++;
                    title.setText(R.string.authentication);
                }
            }
        });
        // The whole row toggles the box, and the next button's clickable and selected states
        // follow it, so while unticked the button takes no clicks.
        rl_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_ok.isChecked()){
                    cb_ok.setChecked(false);
                    tv_next1.setClickable(false);
                    tv_next1.setSelected(false);
                }else {
                    cb_ok.setChecked(true);
                    tv_next1.setClickable(true);
                    tv_next1.setSelected(true);
                }
            }
        });
        tv_loginTips = findViewById(R.id.tv_loginTips);

    }

    /**
     * 初始化验证页
     */
    private void initPage2() {
        ll_page2 = findViewById(R.id.ll_page2);

        et_code = findViewById(R.id.et_code);
        Utils.setEditTextInhibitInputOnlyNo(et_code,6);

        tv_code_tips = findViewById(R.id.tv_code_tips);
        tv_code_tips.setText(R.string.alreadysendemailcode);
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // The next button is marked ready only at exactly six characters; its click
                // handler checks the selected state, so 5 or 7 characters do nothing.
                if (s.toString().length() == 6) {
                    tv_next2.setSelected(true);
                } else {
                    tv_next2.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_againcode = findViewById(R.id.tv_againcode);
        tv_againcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reached only while clickable, that is before the first run or after onFinish;
                // the button is disabled right after the request is sent.
                timer.start();
                getEmailCode();
                tv_againcode.setClickable(false);


            }
        });

        // The duration is fixed here at 60 000 ms with a tick each second; time only feeds the
        // label, so successive ticks show 60s, 59s and so on.
        timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_againcode.setText(getResources().getString(R.string.repetcode) + "(" + time-- + "s)");

            }

            @Override
            public void onFinish() {
                // Reset here so the next start counts from 60 again, and resend is enabled.
                time = DOWNTIME;
                tv_againcode.setClickable(true);
                tv_againcode.setText(R.string.repetcode);
            }
        };


        tv_next2 = findViewById(R.id.tv_next2);
        tv_next2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_next2.isSelected()) {
                    // The trimmed text is kept; the result page sends this copy, not the live
                    // field.
                    code = et_code.getText().toString().trim();
                    ll_page2.setVisibility(View.GONE);
                    ll_page_result.setVisibility(View.VISIBLE);

                    title.setText(R.string.cancellation);

                    pageIndex++;
                }

            }
        });

    }

    /**
     * 初始化结束页
     */
    private void initPageResult() {
        ll_page_result = findViewById(R.id.ll_page_result);

        tv_cancellation = findViewById(R.id.tv_cancellation);//注销账号
        tv_cancellation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelLationUserByEmail(user);
            }
        });

        tv_giveup = findViewById(R.id.tv_giveup);//放弃注销
        tv_giveup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    private void initData() {
        // Expects a stored user; its name, email and avatar feed this page and both requests.
        user = Utils.getUserInfo(this);

        title.setText(R.string.cancellation);

        tv_account.setText(user.getFrontUserName() + getString(R.string.applycancellation));


        String cancellationTips = getString(R.string.cancellationtips);
        SpannableStringBuilder style = new SpannableStringBuilder(cancellationTips);
        // Both spans are placed by finding the six-character marker 《注销协议》 in the tips text, so
        // that resource must contain it. If it starts at index 10, the colour covers 10 to 16, all
        // six characters, and the link covers 11 to 16, leaving the opening bracket unclickable. A
        // tap opens the agreement address in an external viewer; an exception, such as no app to
        // handle it, is only logged.
        style.setSpan(new URLSpan("") {
            public void onClick(View view) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(HttpConstants.CANCELLATION_AGREEMENT));
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, cancellationTips.indexOf("《注销协议》") + 1, cancellationTips.indexOf("《注销协议》") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getColor(R.color.tab_main_select)), cancellationTips.indexOf("《注销协议》"), cancellationTips.indexOf("《注销协议》") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置高亮颜色

        tv_loginTips.append(style);
        // Without this movement method the URLSpan would not react to taps.
        tv_loginTips.setMovementMethod(LinkMovementMethod.getInstance());

        ImageLoadUtil.displayImage(this, user.getFrontUserImage(), iv_user_default, new RequestOptions().circleCrop());
    }


    @Override
    protected void onResume() {
        super.onResume();
        BarUtils.autoFitBothBar(this, R.id.status_bar, R.id.nav_bar);
    }

    /**
     * A non-200 reply only shows the server message and the user stays on the result page; a 200
     * reply clears the stored user, returns RESULT_OK with an empty intent and closes.
     */
    private void cancelLationUserByEmail(User user) {
        RequestCenter.cancellationByEmail(this, user.getFrontUserEmail(), code, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer response = (JsonFromServer) responseObj;
                if (response.code != 200) {
                    showToast(response.msg);
                } else {
                    showToast(response.msg);
                    //清除用户信息
                    Utils.setUserInfo(CancelLationActivity.this, null);
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    CancelLationActivity.this.finish();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast(getString(R.string.cancellationf));
            }
        });
    }

    private void getEmailCode() {
        // The server message is shown whatever its code; the caller has already started the
        // cooldown, so after a failed send the user still waits for the timer.
        RequestCenter.getMailVerificationCode(this, user.getFrontUserEmail(), new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                JsonFromServer response = (JsonFromServer) responseObj;
                showToast(response.msg);

            }

            @Override
            public void onFailure(Object reasonObj) {
                showToast(getString(R.string.getcodef));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Each step back restores the previous page and title; going back from 12 also clears the
        // saved code, so it is read from the field again when page 2 is left.
        if (pageIndex == 10) {
            super.onBackPressed();
        } else if (pageIndex == 11) {
            pageIndex--;
            ll_page2.setVisibility(View.GONE);
            ll_page1.setVisibility(View.VISIBLE);

            title.setText(R.string.cancellation);
        } else if (pageIndex == 12) {
            code = "";
            pageIndex--;
            ll_page_result.setVisibility(View.GONE);
            ll_page2.setVisibility(View.VISIBLE);

            title.setText(R.string.authentication);
        }
    }
}
