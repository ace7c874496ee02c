package cn.sharesdk.sina.weibo;

// Stands in for ShareSDK's SinaWeibo platform: its name, for ShareSDK.getPlatform.
public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
