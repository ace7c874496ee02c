package cn.sharesdk.wechat.friends;

// Stands in for ShareSDK's Wechat platform: its name, for ShareSDK.getPlatform.
public class Wechat {

    public static final String NAME = "Wechat";
}
