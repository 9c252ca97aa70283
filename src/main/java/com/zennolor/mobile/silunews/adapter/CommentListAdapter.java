/*
 * Binds each Comments item: the name, content and formatted time of its parent comment, a reply
 * button that reports the parent id to the listener, and a nested RecyclerView of replies built
 * with ReplyCommentListAdapter. The LoadMoreModule interface adds the base library's paging
 * support to this adapter.
 */
package com.zennolor.mobile.silunews.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.listener.OnReplyCommentListener;
import com.zennolor.mobile.silunews.model.Comment;
import com.zennolor.mobile.silunews.model.Comments;

import java.util.List;

import spa.lyh.cn.lib_utils.TimeUtils;

/**
 * One row per top-level comment (parentBean) with its replies (secoundBeans) listed under it.
 */
public class CommentListAdapter extends BaseQuickAdapter<Comments, BaseViewHolder> implements LoadMoreModule {

    private Context mContext;
    private OnReplyCommentListener listener;

    public CommentListAdapter(Context context, List<Comments> data, OnReplyCommentListener listener) {
        super(R.layout.item_comment_list, data);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Comments item) {
        final Comment parent = item.getParentBean();
        helper.setText(R.id.tv_comment_name, parent.getCommUsername());
        helper.setText(R.id.tv_comment_content, parent.getCommContent());
        helper.setText(R.id.tv_comment_time, TimeUtils.getShowTime(parent.getCommTime()));
        // The listener is set again on every bind, so a recycled row reports the id of the comment
        // it currently shows.
        helper.getView(R.id.tv_comment_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(parent.getId());
            }
        });
        RecyclerView rcReply = helper.getView(R.id.rc_reply);
        List<Comment> replies = item.getSecoundBeans();
        // Null and empty reply lists are treated alike. The nested adapter is cleared so a
        // recycled row does not keep the previous item's replies.
        if (replies == null || replies.isEmpty()) {
            rcReply.setVisibility(View.GONE);
            rcReply.setAdapter(null);
        } else {
            rcReply.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are created on every bind that has replies.
            rcReply.setLayoutManager(new LinearLayoutManager(mContext));
            rcReply.setAdapter(new ReplyCommentListAdapter(mContext, replies));
        }
    }
}
