package cn.sharesdk.framework;

import android.content.Context;

// Stands in for ShareSDK: hands out stand-in platforms (see Platform); nothing is sent anywhere.
public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    public static void logDemoEvent(int event, Platform platform) {
    }
}
