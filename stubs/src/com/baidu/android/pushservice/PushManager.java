package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

// Stands in for Baidu push's PushManager: startWork binds at once and hands the app's
// PushMessageReceiver a made-up channel id; no messages or notifications come.
public class PushManager {

    // The ids startWork hands out; a test may set others.
    public static String channelId = "4388027718512340917";
    public static String userId = "715432109876543210";

    public static void startWork(Context context, int loginType, String apiKey) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", "method_bind");
        intent.putExtra("error_msg", 0);
        intent.putExtra("appid", apiKey);
        intent.putExtra("user_id", userId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("request_id", "0");
        context.sendBroadcast(intent);
    }

    public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
    }
}
