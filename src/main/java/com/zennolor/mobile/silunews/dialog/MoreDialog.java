/*
 * A bottom sheet whose two entries share one click handler. The listener comes from
 * setOnViewClickListener and may be left null, in which case every tap only closes the sheet.
 */
package com.zennolor.mobile.silunews.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.listener.OnViewClickListener;

/**
 * Bottom menu of a detail page ("copy link", cancel). A tapped entry is passed to the listener.
 */
public class MoreDialog extends android.app.Dialog implements View.OnClickListener {

    private OnViewClickListener listener;

    public MoreDialog(@NonNull Context context) {
        super(context);
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_more);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.ll_link).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first for either entry means the cancel entry needs no branch of its own.
        dismiss();
        if (v.getId() == R.id.ll_link && listener != null) {
            // Only the link entry reaches the listener, with the tapped view and position 0.
            listener.onClick(v, 0);
        }
    }
}
