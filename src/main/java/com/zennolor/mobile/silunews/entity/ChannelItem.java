package com.zennolor.mobile.silunews.entity;

import java.io.Serializable;

/**
 * A channel tab: id (the server's root code), name, order and whether it is chosen.
 * Stored in the preferences by Java serialization (Tools.SceneList2String).
 */
public class ChannelItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private int orderId;
    public boolean selected;

    public ChannelItem() {
    }

    public ChannelItem(String id, String name, int orderId, boolean selected) {
        this.id = id;
        this.name = name;
        this.orderId = orderId;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
