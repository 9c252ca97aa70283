/*
 * A two-button avatar dialog. Change avatar closes the dialog and then calls the listener; Cancel
 * only closes.
 */
package com.zennolor.mobile.silunews.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.listener.OnPersonListener;

/**
 * 更换头像: "change avatar" tells the listener (with no value) to open the picture picker.
 */
public class UserIconDialog extends Dialog {
    private final OnPersonListener listener;

    public UserIconDialog(Activity activity, OnPersonListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_icon);
        findViewById(R.id.tv_change_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so whatever the listener opens is not covered
                // by this dialog.
                dismiss();
                // The listener is called without a null check, so one must be given to the
                // constructor.
                listener.onClick("");
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
