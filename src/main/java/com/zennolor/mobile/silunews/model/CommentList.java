package com.zennolor.mobile.silunews.model;

import com.zennolor.mobile.silunews.base.BaseEntity;

import java.util.List;

/** One page of comments (each with its replies) and the total count. */
public class CommentList extends BaseEntity {
    private int total;
    private List<Comments> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Comments> getList() {
        return list;
    }

    public void setList(List<Comments> list) {
        this.list = list;
    }
}
