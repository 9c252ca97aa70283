package com.zennolor.mobile.silunews.listener;

/**
 * Receives the text a dialog hands back: a comment, a new nickname, or "" from the avatar dialog.
 */
public interface OnPersonListener {
    //对话框传回的文字
    void onClick(String text);
}
