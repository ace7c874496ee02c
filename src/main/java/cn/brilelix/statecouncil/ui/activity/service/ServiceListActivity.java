/*
 * Shows a service list screen: the activity sets its toolbar title from the `_title` extra, then
 * passes the `_url` and `id` extras to a new list fragment as its arguments. The fragment is
 * placed in the shared container layout.
 */
package cn.brilelix.statecouncil.ui.activity.service;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;
import cn.brilelix.statecouncil.ui.fragment.service.ServiceListFragment;
import cn.brilelix.statecouncil.ui.fragment.service.ServiceListFragment_;
import cn.brilelix.statecouncil.util.Loger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_container)
public class ServiceListActivity extends BaseThemeActivity {
    @ViewById
    Toolbar toolbar;
    @Extra
    String _title;
    @Extra
    String _url;
    @Extra
    int id;

    @AfterViews
    void setViews() {
        setToolBar(toolbar, _title);
        // Creates the generated subclass rather than the base fragment type, so the fragment's
        // annotation-driven injection runs.
        ServiceListFragment fragment = new ServiceListFragment_();
        Bundle bundle = new Bundle();
        // These argument keys match the extra names, so the same strings work on both sides of the
        // hand-off.
        bundle.putString("_url", _url);
        bundle.putInt("id", id);
        Loger.d(bundle);
        fragment.setArguments(bundle);
        showFragment(R.id.container, fragment, ServiceListFragment.TAG);
    }
}
