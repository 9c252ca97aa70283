/*
 * A full-width comment box pinned to the bottom of the screen. Its single Send button reads the
 * EditText when tapped and passes the current text to OnPersonListener.onClick, then dismisses.
 */
package com.zennolor.mobile.silunews.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.listener.OnPersonListener;

/**
 * Text box for a comment. Send hands the typed text to the listener and closes the dialog.
 */
public class CommentDialog extends android.app.Dialog {

    private OnPersonListener listener;

    public CommentDialog(@NonNull Context context, OnPersonListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        getWindow().setGravity(Gravity.BOTTOM);
        // A full-width, content-high window combined with BOTTOM gravity makes the box sit along
        // the lower edge.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText etComment = findViewById(R.id.et_comment);
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is checked here: blank text still reaches the listener. The listener
                // must not be null, because it is called unconditionally.
                listener.onClick(etComment.getText().toString());
                dismiss();
            }
        });
    }
}
