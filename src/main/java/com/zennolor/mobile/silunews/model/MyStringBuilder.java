/*
 * SpannableStringBuilder subclass marked Serializable, built from any CharSequence through its
 * only constructor.
 */
package com.zennolor.mobile.silunews.model;

import android.text.SpannableStringBuilder;

import java.io.Serializable;

public class MyStringBuilder extends SpannableStringBuilder implements Serializable {

    private static final long serialVersionUID = 1L;
    public MyStringBuilder(CharSequence text) {
        super(text);
    }

}
