/*
 * Hosts the password recovery fragment inside the shared container layout and gives the toolbar a
 * fixed "find password" title.
 */
package cn.brilelix.statecouncil.ui.activity.user;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;
import cn.brilelix.statecouncil.ui.fragment.user.FindPsdFragment;
import cn.brilelix.statecouncil.ui.fragment.user.FindPsdFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_container)
public class FindPsdActivity extends BaseThemeActivity {
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView title;

    @AfterViews
    void setViews() {
        setToolBar(toolbar);
        title.setText(R.string.find_password);
        // Creates the generated fragment subclass, and the tag registered with it is the
        // fragment's own TAG constant.
        showFragment(R.id.container, new FindPsdFragment_(), FindPsdFragment.TAG);
    }
}
