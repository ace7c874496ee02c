package cn.brilelix.statecouncil.ui;

import android.support.v4.app.Fragment;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.User;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MsgListFragmentTabTest extends PortalTestCase {
    @Test
    public void aRefreshChangesTheListOnlyOnTheUiThread() throws Exception {
        MsgListFragmentTab f = open();
        assertRefreshChangesTheListOnTheUiThread(f.messages, f::onRefresh);
    }

    @Test
    public void aFailedLoadMoreAsksForThePageAgain() throws Exception {
        MsgListFragmentTab f = open();
        assertAFailedLoadMoreAsksForThePageAgain(f.messages, () -> f.dataCall, f::onLoadMore);
    }

    private static MsgListFragmentTab open() throws Exception {
        User user = new User();
        user.setId(1);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(user);
        realm.commitTransaction();
        realm.close();
        MsgListActivity_ activity = Robolectric.buildActivity(MsgListActivity_.class).setup().get();
        final Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        waitUntil("the tabs", () -> !tabs.getChildFragmentManager().getFragments().isEmpty());
        return (MsgListFragmentTab) tabs.getChildFragmentManager().getFragments().get(0);
    }
}
