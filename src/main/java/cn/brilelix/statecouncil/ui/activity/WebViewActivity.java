package cn.brilelix.statecouncil.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;
import cn.brilelix.statecouncil.ui.fragment.WebviewFragment;
import cn.brilelix.statecouncil.ui.fragment.WebviewFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Article page: WebviewFragment under a toolbar; back steps through the page history first
 * (through the fragment's WebBackListener).
 */
@EActivity(R.layout.activity_container)
public class WebViewActivity extends BaseThemeActivity {
    @ViewById
    Toolbar toolbar;
    @Extra
    String _title;
    @Extra
    String _url;
    @Extra
    String _img;
    @Extra
    String _date;

    @AfterViews
    void setViews() {
        setToolBar(toolbar, _title);
        WebviewFragment fragment = new WebviewFragment_();
        Bundle bundle = new Bundle();
        bundle.putString(WebviewFragment.TITLE, _title);
        bundle.putString(WebviewFragment.URL, _url);
        bundle.putString(WebviewFragment.IMG, _img);
        bundle.putString(WebviewFragment.DATE, _date);
        fragment.setArguments(bundle);
        showFragment(R.id.container, fragment, WebviewFragment.TAG);
    }
}
