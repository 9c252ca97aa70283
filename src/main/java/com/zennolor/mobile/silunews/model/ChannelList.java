/*
 * Plain holder pairing a site id with its top-level Channel list.
 */
package com.zennolor.mobile.silunews.model;

import com.zennolor.mobile.silunews.base.BaseEntity;

import java.util.List;

public class ChannelList extends BaseEntity {
    public long siteId;
    public List<Channel> channelList;
}
