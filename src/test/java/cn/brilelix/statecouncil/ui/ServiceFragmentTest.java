package cn.brilelix.statecouncil.ui;

import static org.junit.Assert.assertSame;

import android.support.v7.app.AppCompatActivity;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.model.ServiceCat;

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
        waitUntil("the categories", () -> f.serviceCats.size() > 0);
        final ServiceCat first = f.serviceCats.get(0);
        whenBackgroundEnds(f::onRefresh);
        assertSame("the list the adapter shows changed off the UI thread", first, f.serviceCats.get(0));
        waitUntil("the refreshed categories", () -> f.serviceCats.get(0) != first);
    }
}
