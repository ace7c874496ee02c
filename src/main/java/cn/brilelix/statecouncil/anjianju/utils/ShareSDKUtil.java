/*
 * Opens share dialogs. showCustomShare packs image URL, text, title and link into a ShareModel and
 * shows it through ShowActivity. showShare initializes ShareSDK, then configures a OnekeyShare
 * panel with four platforms hidden and SSO turned off before showing it. getInstance returns a new
 * instance on each call.
 */
package cn.brilelix.statecouncil.anjianju.utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brilelix.mobshare.customshare.ShareModel;
import com.brilelix.mobshare.customshare.ShowActivity;
import com.brilelix.mobshare.onekeyshare.OnekeyShare;

public class ShareSDKUtil {

    /**
     * 自定义分享界面
     */
    public void showCustomShare(Context context, String imageUrl, String text, String title, String url) {
        ShowActivity mShowActivity = new ShowActivity();
        ShareModel model = new ShareModel();
        model.setImageUrl(imageUrl);
        model.setText(text);
        model.setTitle(title);
        model.setUrl(url);
        // The parameters are set on the panel before show is called.
        mShowActivity.initShareParams(model);
        mShowActivity.show(context);
    }

    public static ShareSDKUtil getInstance() {
        return new ShareSDKUtil();
    }

    private ShareSDKUtil() {
    }

    /**
     * Parameters feed several fields: url fills titleUrl, url and siteUrl, title fills both title
     * and site, and content becomes the comment.
     */
    public void showShare(Context context, String imageUrl, String text, String title, String url, String content) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        // 隐藏以下平台
        oks.addHiddenPlatform(SinaWeibo.NAME);
        oks.addHiddenPlatform(Wechat.NAME);
        oks.addHiddenPlatform(WechatMoments.NAME);
        oks.addHiddenPlatform(WechatFavorite.NAME);
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(title);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(text);
        // The image is given by URL, not by local path.
        oks.setImageUrl(imageUrl);
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl(url);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment(content);
        // site是分享此内容的网站名称，仅在QQ空间使用 titlesite
        oks.setSite(title);
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(context);
    }
}
