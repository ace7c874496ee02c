package cn.brilelix.statecouncil.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.brilelix.statecouncil.PortalTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LeadershipWindowFragmentTest extends PortalTestCase {
    @Test
    public void aRefreshChangesTheGroupsOnlyOnTheUiThread() throws Exception {
        // The older news tabs that host this page cannot be built any more, so it is shown in a plain activity.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final LeadershipWindowFragment f = new LeadershipWindowFragment_();
        Bundle args = new Bundle();
        args.putString("url", "http://www.city-portal.example/mobile/getLeaderList?siteId=2653861");
        f.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        assertRefreshChangesTheListOnTheUiThread(f.leaderss, f::onRefresh);
    }
}
