package cn.brilelix.statecouncil.ui;

import android.support.v7.app.AppCompatActivity;

import cn.brilelix.statecouncil.PortalTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ServiceFragmentTest extends PortalTestCase {
    @Test
    public void aRefreshChangesTheListOnlyOnTheUiThread() throws Exception {
        // The older MainActivity that hosts this tab cannot be built any more (its layout is the
        // current one's), so the fragment is shown in a plain activity.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final ServiceFragment f = new ServiceFragment_();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        assertRefreshChangesTheListOnTheUiThread(f.serviceCats, f::onRefresh);
    }
}
