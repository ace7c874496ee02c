package cn.brilelix.statecouncil.application;

import android.content.Context;

import cn.brilelix.statecouncil.util.Prefs_;

import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * 百度推送：绑定成功后把 channelId 存入 Prefs（登录、注册时作为 bduserid 上传）
 */
public class PushReceiver extends PushMessageReceiver {

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        if (errorCode == 0) {
            new Prefs_(context).edit().bdChannelId().put(channelId).apply();
        }
    }
}
