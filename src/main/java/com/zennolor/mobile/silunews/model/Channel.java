/*
 * Describes one channel by name, id, level and display type, plus a list of child Channel objects.
 * Because each child is itself a Channel, channels can nest to any depth. The hasChildChannel flag
 * is set on its own and is never derived from childChannel.
 */
package com.zennolor.mobile.silunews.model;

import com.zennolor.mobile.silunews.base.BaseEntity;

import java.util.List;

public class Channel extends BaseEntity {

    private int channelLevel;
    private int channelShowPlatfromType;//1从频道列表进频道，2频道列表推荐，3频道列表隐藏'
    private boolean hasChildChannel;//是否有二级
    private String channelName;
    private String channelId;
    /**
     * Null until set; a channel read without children may leave it null, so check before
     * iterating.
     */
    private List<Channel> childChannel;

    public int getChannelLevel() {
        return channelLevel;
    }

    public void setChannelLevel(int channelLevel) {
        this.channelLevel = channelLevel;
    }

    public int getChannelShowPlatfromType() {
        return channelShowPlatfromType;
    }

    public void setChannelShowPlatfromType(int channelShowPlatfromType) {
        this.channelShowPlatfromType = channelShowPlatfromType;
    }

    /**
     * Returns only the stored flag and never looks at childChannel, so the two can disagree if
     * they are set separately.
     */
    public boolean isHasChildChannel() {
        return hasChildChannel;
    }

    public void setHasChildChannel(boolean hasChildChannel) {
        this.hasChildChannel = hasChildChannel;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public List<Channel> getChildChannel() {
        return childChannel;
    }

    /**
     * Stores the given list reference as is; later changes to that list show up through
     * getChildChannel.
     */
    public void setChildChannel(List<Channel> childChannel) {
        this.childChannel = childChannel;
    }

    @Override
    public String toString() {
        // childChannel is printed through List.toString, which calls each child's own toString, so
        // a deep tree yields one long nested string.
        return "Channel{" +
                "channelLevel=" + channelLevel +
                ", channelShowPlatfromType=" + channelShowPlatfromType +
                ", hasChildChannel=" + hasChildChannel +
                ", channelName='" + channelName + '\'' +
                ", channelId='" + channelId + '\'' +
                ", childChannel=" + childChannel +
                '}';
    }
}
