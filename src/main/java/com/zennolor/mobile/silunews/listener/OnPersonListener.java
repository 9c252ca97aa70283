package com.zennolor.mobile.silunews.listener;

/**
 * Raised when a person is tapped; the id arrives as a string, unlike the long comment ids.
 */
public interface OnPersonListener {
    //用户id
    void onClick(String id);
}
