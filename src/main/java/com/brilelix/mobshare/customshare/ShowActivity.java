package com.brilelix.mobshare.customshare;

import android.content.Context;

import com.brilelix.mobshare.onekeyshare.OnekeyShare;

/**
 * The custom share panel: shares a ShareModel through the platform panel of OnekeyShare.
 */
public class ShowActivity {

    private ShareModel shareModel;

    public void initShareParams(ShareModel shareModel) {
        this.shareModel = shareModel;
    }

    public void show(Context context) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(shareModel.title);
        oks.setTitleUrl(shareModel.url);
        oks.setText(shareModel.text);
        oks.setImageUrl(shareModel.imageUrl);
        oks.setUrl(shareModel.url);
        oks.show(context);
    }
}
