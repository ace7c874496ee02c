package cn.brilelix.statecouncil.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;
import cn.brilelix.statecouncil.ui.fragment.MyMsgFragment;
import cn.brilelix.statecouncil.ui.fragment.MyMsgFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * My messages: MyMsgFragment (all, replied, unreplied) for the given user.
 */
@EActivity(R.layout.activity_container)
public class MyMsgActivity extends BaseThemeActivity {
    @ViewById
    Toolbar toolbar;
    @Extra
    int userId;

    @AfterViews
    void setViews() {
        setToolBar(toolbar, R.string.my_message);
        MyMsgFragment fragment = new MyMsgFragment_();
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        fragment.setArguments(bundle);
        showFragment(R.id.container, fragment, MyMsgFragment.TAG);
    }
}
