/*
 * Single callback that hands the implementer a long id value.
 */
package com.zennolor.mobile.silunews.listener;

public interface OnReplyCommentListener {
  void onClick(long id);
}
