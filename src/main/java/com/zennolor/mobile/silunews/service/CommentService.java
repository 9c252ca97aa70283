/*
 * Contract for posting a comment and fetching the comments of a news item.
 */
package com.zennolor.mobile.silunews.service;

import com.zennolor.mobile.silunews.entity.Comment;
import com.zennolor.mobile.silunews.entity.Result;
import com.zennolor.mobile.silunews.entity.User;

import java.util.List;

public interface CommentService {
	public Result postComment(Comment comment, User user);

	public List<Comment> getComments(int newsId);
}
