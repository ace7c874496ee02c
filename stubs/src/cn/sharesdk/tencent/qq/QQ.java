package cn.sharesdk.tencent.qq;

// Stands in for ShareSDK's QQ platform: its name, for ShareSDK.getPlatform.
public class QQ {

    public static final String NAME = "QQ";
}
