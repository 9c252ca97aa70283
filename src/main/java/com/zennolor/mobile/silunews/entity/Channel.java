package com.zennolor.mobile.silunews.entity;

/**
 * A channel of the older app (SiluNewsApp keeps a list of them).
 */
public class Channel {
}
