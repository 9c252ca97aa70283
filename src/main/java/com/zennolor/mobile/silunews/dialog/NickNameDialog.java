/*
 * Edits a nickname. onCreate fills the field with the current name, Cancel only closes, and
 * Confirm closes and then passes the trimmed text to the listener.
 */
package com.zennolor.mobile.silunews.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.listener.OnPersonListener;

/**
 * 修改昵称: an edit field seeded with the current name; OK passes the text to the listener.
 */
public class NickNameDialog extends Dialog {
    private final String name;
    private final OnPersonListener listener;

    public NickNameDialog(Activity activity, String name, OnPersonListener listener) {
        super(activity);
        this.name = name;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_nickname);
        final EditText et_nickname = findViewById(R.id.et_nickname);
        // A null name leaves the field empty.
        et_nickname.setText(name);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The text is trimmed, so " abc " arrives as "abc" and whitespace-only input
                // arrives as an empty string. The listener decides whether that is acceptable, and
                // it must not be null.
                listener.onClick(et_nickname.getText().toString().trim());
            }
        });
    }
}
