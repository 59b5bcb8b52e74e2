// Stand-in for ShareSDK Wechat (not served from a registry): the platform name only.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
