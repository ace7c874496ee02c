package cn.brilelix.statecouncil.utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.brilelix.mobshare.customshare.ShareModel;
import com.brilelix.mobshare.customshare.ShowActivity;
import com.brilelix.mobshare.onekeyshare.OnekeyShare;

/**
 * Each getInstance call returns a new object. The class keeps no state.
 */
public class ShareSDKUtil {

    public static ShareSDKUtil getInstance() {
        return new ShareSDKUtil();
    }

    private ShareSDKUtil() {
    }

    public void showCustomShare(Context context, String imagePath,
                                String text, String title, String url) {
        // Shows the custom share panel with the given image, text, title and link.
        ShowActivity mShowActivity = new ShowActivity();
        ShareModel mShareModel = new ShareModel();
        mShareModel.setImageUrl(imagePath);
        mShareModel.setText(text);
        mShareModel.setTitle(title);
        mShareModel.setUrl(url);

        mShowActivity.initShareParams(mShareModel);
        mShowActivity.show(context);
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

        // The same url is used as the title link, the content link and the site link.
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
}
