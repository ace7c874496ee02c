/*
 * Shows an organisation's information guide as a web page inside the container layout. The
 * fragment gets three arguments: the title, the guide page address for the given or default organ,
 * and a fixed _date string. It is then shown under WebviewFragment.TAG.
 */
package cn.brilelix.statecouncil.ui.activity.information;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;
import cn.brilelix.statecouncil.ui.fragment.WebviewFragment;
import cn.brilelix.statecouncil.ui.fragment.WebviewFragment_;
import cn.brilelix.statecouncil.util.Loger;

import com.brilelix.sun.appconfigure.Constants;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_container)
public class InfoGuideActivity extends BaseThemeActivity{
    @ViewById
    Toolbar toolbar;
    @Extra
    Long _organId;
    @AfterViews
    void setViews() {

        setToolBar(toolbar, R.string.info_guide);
        // WebviewFragment_ is the generated subclass, so the fragment's annotations take effect;
        // its arguments are set before showFragment attaches it, because Android rejects
        // setArguments on a fragment that is already added.
        WebviewFragment webviewFragment = new WebviewFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("_title",getString(R.string.info_guide));
        bundle.putString("_url","http://www.portal.example/mobile/getPublicGuide?siteId=2653861&organId=" + (_organId != null? _organId:Constants.organId));
        bundle.putString("_date","CancelFavourit");
        Loger.d(bundle);
        webviewFragment.setArguments(bundle);
        showFragment(R.id.container, webviewFragment, WebviewFragment.TAG);
    }
}
