/*
 * Binds reply comments to a single row layout, showing each as the author's name, a colon and the
 * reply text in two colors, plus a formatted reply time.
 */
package com.zennolor.mobile.silunews.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.model.Comment;

import java.util.List;

import spa.lyh.cn.lib_utils.TimeUtils;

public class ReplyCommentListAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    private List<Comment> list;
    private Context mContext;

    public ReplyCommentListAdapter(Context context, List<Comment> data) {
        super(R.layout.item_reply_comment_list, data);
        this.mContext = context;
        this.list = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        String username=item.getCommUsername();
        // The username must be non-null, since its length marks the span boundary; for username
        // "Ann" and content "hi" the text is "Ann:hi", with 0–3 colored black3 and 3–6, colon
        // included, colored login_title.
        String content=username+":"+item.getCommContent();
        SpannableString st=new SpannableString(content);
        st.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black3)), 0, username.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        st.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.login_title)),username.length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView)helper.getView(R.id.tv_reply)).setText(st);
        ((TextView)helper.getView(R.id.tv_reply_time)).setText(TimeUtils.getShowTime(item.getCommTime()));
    }

}
