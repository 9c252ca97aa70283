/*
 * A bottom sheet that offers three share targets and a cancel row. Its layout is built in onCreate
 * on the first show, and its window is stretched to the full screen width and pinned to the
 * bottom. Each share row dismisses the dialog, then passes the news item and a type constant from
 * Define to ShareTextUtils. Only the two-argument constructor stores a news item, so dialogs built
 * through the other constructors pass null. showShareDialog builds and shows the dialog in one
 * call.
 */
package com.zennolor.mobile.silunews.myview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.entity.Content;
import com.zennolor.mobile.silunews.util.Define;
import com.zennolor.mobile.silunews.util.ShareTextUtils;

public class ShareDialog extends Dialog implements
        android.view.View.OnClickListener {
    private Context context;
    private LinearLayout ll_share_wechat, ll_share_wechatmoments,
            ll_share_sinaweibo, cancel;
    private Content news;
    private String url, contentId;
    private String titleUrl;
    private String sharetext;

    public ShareDialog(Context context) {
        this(context, R.style.Theme_Dialog_From_Bottom);
    }

    /**
     * This first chains to the theme constructor, which sets the context and the cancel behaviour,
     * and then stores the news item.
     */
    public ShareDialog(Context context, Content news) {
        this(context, R.style.CommonDialognew);
        this.context = context;
        this.news = news;
    }

    public ShareDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        init();
    }

    private void init() {
        // Lets a tap outside the dialog or the back key close it.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * This constructor skips init, so neither of the two cancel settings there is applied.
     */
    protected ShareDialog(Context context, boolean cancelable,
                          OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs when the dialog is first shown, so the views and window sizing are set up
        // then and not in the constructor.
        setContentView(R.layout.dialog_sharepopnew);
        initViews();
        initValues();
    }

    private void initValues() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is the display width in pixels, so the sheet spans edge to edge, and
        // Gravity.BOTTOM anchors it to the bottom of the screen.
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private void initViews() {
        this.ll_share_wechat = (LinearLayout) findViewById(R.id.ll_share_wechat);
        this.ll_share_wechatmoments = (LinearLayout) findViewById(R.id.ll_share_wechatmoments);
        this.ll_share_sinaweibo = (LinearLayout) findViewById(R.id.ll_share_sinaweibo);
        this.cancel = (LinearLayout) findViewById(R.id.cancel);


        this.ll_share_wechat.setOnClickListener(this);
        this.ll_share_wechatmoments.setOnClickListener(this);
        this.ll_share_sinaweibo.setOnClickListener(this);
        this.cancel.setOnClickListener(this);
    }

    public static ShareDialog showShareDialog(Context context, Content news) {
        ShareDialog dialog = new ShareDialog(context, news);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // Every share branch dismisses first and then hands off, so the dialog is already closed
        // when sharing starts. The cancel row only dismisses.
        switch (view.getId()) {
            case R.id.ll_share_wechat:
                this.dismiss();
                ShareTextUtils.getInstance().shareUtil(context, news,
                        Define.TYPE_SHARE_WECHAT);
                break;
            case R.id.ll_share_wechatmoments:
                this.dismiss();
                ShareTextUtils.getInstance().shareUtil(context, news,
                        Define.TYPE_SHARE_WECHATMOMENTS);
                break;
            case R.id.ll_share_sinaweibo:
                this.dismiss();
                ShareTextUtils.getInstance().shareUtil(context, news,
                        Define.TYPE_SHARE_WEIBO);
                break;
            case R.id.cancel:
                this.dismiss();
                break;
        }
    }

}
