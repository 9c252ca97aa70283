package com.zennolor.mobile.silunews.model;

import com.zennolor.mobile.silunews.base.BaseEntity;

/** The reply's "share" object of a news item; nothing reads its content. */
public class ShareBean extends BaseEntity {
}
