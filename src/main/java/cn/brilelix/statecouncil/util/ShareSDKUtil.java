/*
 * Opens the share and sign-in screens of a share library. There are two share paths:
 * showCustomShare fills a ShareModel for a custom panel, and showShare initializes the SDK and
 * configures a OnekeyShare panel; the short overloads supply the configured share icon. authorize
 * clears any valid account on a platform, attaches a listener, then starts sign-in, and
 * sendMessage passes each outcome to the caller's callback.
 */
package cn.brilelix.statecouncil.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.brilelix.mobshare.customshare.ShareModel;
import com.brilelix.mobshare.customshare.ShowActivity;
import com.brilelix.mobshare.onekeyshare.OnekeyShare;
import com.brilelix.sun.appconfigure.Constants;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class ShareSDKUtil {

    /**
     * Hands out a new object on each call; no state is kept between calls.
     */
    public static ShareSDKUtil getInstance() {
        return new ShareSDKUtil();
    }

    private ShareSDKUtil() {
    }

    public void showCustomShare(Context context, String title, String url) {
        // The title also serves as the share text.
        showCustomShare(context, Constants.shareIcon, title, title, url);
    }

    public void showCustomShare(Context context, String imagePath,
                                String text, String title, String url) {
        ShowActivity mShowActivity = new ShowActivity();
        ShareModel mShareModel = new ShareModel();
        mShareModel.setImageUrl(imagePath);
        mShareModel.setText(text);
        mShareModel.setTitle(title);
        mShareModel.setUrl(url);

        mShowActivity.initShareParams(mShareModel);
        mShowActivity.show(context);
    }

    public void showShare(Context context, String text, String title, String url) {
        // Uses the configured icon and an empty comment.
        showShare(context, Constants.shareIcon, text, title, url, "");
    }

    /**
     * 显示分享面板
     */
    public void showShare(Context context, String imagePath, String text,
                          String title, String url, String comment) {
        // 初始化ShareSDK
        ShareSDK.initSDK(context);

        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(title);
        // titleUrl标题跳转链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(text);
        // imageUrl分享图片的网络地址
        oks.setImageUrl(imagePath);

        // The same url serves as the title link, the share link and the site link.
        oks.setUrl(url);
        // comment是对这条分享的评论
        oks.setComment(comment);
        // site是分享此内容的网站名称
        oks.setSite(title);
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);

        // 启动分享GUI
        oks.show(context);
    }

    /**
     * Signs in with the platform afresh; the answer reaches callback.handleMessage on the main
     * thread with arg1 1 (complete, obj the platform), 2 (error) or 3 (cancel).
     */
    public void authorize(final Handler.Callback callback, Platform plat) {
        // Removing a still-valid account makes sign-in start afresh instead of reusing it.
        if (plat.isValid()) {
            plat.removeAccount();
        }
        // The listener is set before showUser so that the result of this sign-in reaches it.
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> res) {
                sendMessage(callback, 1, i, platform);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // On error, obj is the throwable, not the platform.
                sendMessage(callback, 2, i, throwable);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                sendMessage(callback, 3, i, platform);
            }
        });
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    private void sendMessage(Handler.Callback callback, int arg1, int arg2, Object obj) {
        Message msg = new Message();
        // what is 2 for every outcome, so receivers tell outcomes apart by arg1; arg2 passes on
        // the library's action code.
        msg.what = 2;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        UIHandler.sendMessage(msg, callback);
    }
}
