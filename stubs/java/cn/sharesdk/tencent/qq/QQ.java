// Stand-in for ShareSDK QQ (not served from a registry): the platform name only.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
