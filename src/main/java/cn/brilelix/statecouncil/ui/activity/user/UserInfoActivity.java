/*
 * Hosts the user center fragment inside the shared container layout and gives the toolbar a fixed
 * "user center" title.
 */
package cn.brilelix.statecouncil.ui.activity.user;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;
import cn.brilelix.statecouncil.ui.fragment.user.UserInfoFragment;
import cn.brilelix.statecouncil.ui.fragment.user.UserInfoFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_container)
public class UserInfoActivity extends BaseThemeActivity {
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView title;

    @AfterViews
    void setViews() {
        setToolBar(toolbar);
        title.setText(R.string.user_center);
        // Creates the generated fragment subclass, registered under the fragment's own TAG
        // constant.
        showFragment(R.id.container, new UserInfoFragment_(), UserInfoFragment.TAG);
    }
}
