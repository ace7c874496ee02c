/*
 * Opens a share panel for one piece of content in two ways. showCustomShare fills a ShareModel and
 * shows it through the library's ShowActivity. showShare initialises ShareSDK and configures a
 * OnekeyShare panel. getInstance returns a new object each time, since the class holds no state.
 */
package cn.brilelix.statecouncil.chuzhous.utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.brilelix.mobshare.customshare.ShareModel;
import com.brilelix.mobshare.customshare.ShowActivity;
import com.brilelix.mobshare.onekeyshare.OnekeyShare;

public class ShareSDKUtil {

    public static ShareSDKUtil getInstance() {
        return new ShareSDKUtil();
    }

    private ShareSDKUtil() {

    }


    public void showCustomShare(Context context, String imageUrl, String text, String title, String url) {
        ShowActivity mShowActivity = new ShowActivity();
        ShareModel model = new ShareModel();

        model.setImageUrl(imageUrl);
        model.setText(text);
        model.setTitle(title);
        model.setUrl(url);
        // The model must be given to the activity before show, which displays it.
        mShowActivity.initShareParams(model);
        mShowActivity.show(context);
    }

    public void showShare(Context context, String imageUrl, String text, String title, String url, String content) {
        // The SDK is initialised on each call, before the panel is built.
        ShareSDK.initSDK(context);
        // The same url fills titleUrl, url and siteUrl, the title also serves as the site name,
        // and content is used only as the comment.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(title);
        // titleUrl跳转链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(text);
        //分享网络图片
        oks.setImageUrl(imageUrl);
        // url链接
        oks.setUrl(url);
        // comment是对这条分享的评论
        oks.setComment(content);
        // site是分享此内容的网站名称
        oks.setSite(title);
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);

        // 启动分享GUI
        oks.show(context);
    }
}
