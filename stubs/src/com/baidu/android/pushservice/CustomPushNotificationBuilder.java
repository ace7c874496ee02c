package com.baidu.android.pushservice;

// Stands in for Baidu push's CustomPushNotificationBuilder: no push notifications come here, so
// the settings are not used.
public class CustomPushNotificationBuilder {

    public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
    }

    public void setNotificationFlags(int flags) {
    }

    public void setNotificationDefaults(int defaults) {
    }

    public void setStatusbarIcon(int icon) {
    }

    public void setLayoutDrawable(int drawable) {
    }

    public void setNotificationSound(String sound) {
    }
}
