/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (not the real SDK): the older article screens only declare
 * fields of this type. Sharing goes through Android's share sheet (util.ShareTextUtils).
 */
package cn.sharesdk.framework;

public class Platform {
}
