/*
 * Groups one top-level Comment with the list of Comment objects held under it, so a thread is one
 * parent plus its second-level entries.
 */
package com.zennolor.mobile.silunews.model;

import com.zennolor.mobile.silunews.base.BaseEntity;

import java.util.List;

/**
 * @file 评论（父级和子级）
 */

public class Comments extends BaseEntity {
    private Comment parentBean;

    /**
     * Null until set; the setter keeps the passed list itself, not a copy.
     */
    private List<Comment> secoundBeans;

    public Comment getParentBean() {
        return parentBean;
    }

    public void setParentBean(Comment parentBean) {
        this.parentBean = parentBean;
    }

    public List<Comment> getSecoundBeans() {
        return secoundBeans;
    }

    public void setSecoundBeans(List<Comment> secoundBeans) {
        this.secoundBeans = secoundBeans;
    }

    @Override
    public String toString() {
        return "Comments{" +
                "parentBean=" + parentBean +
                ", secoundBeans=" + secoundBeans +
                '}';
    }
}
