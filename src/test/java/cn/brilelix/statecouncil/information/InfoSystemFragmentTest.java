package cn.brilelix.statecouncil.information;

import static org.junit.Assert.assertSame;

import android.content.Intent;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.model.InfoSystem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class InfoSystemFragmentTest extends PortalTestCase {
    @Test
    public void aRefreshChangesTheListOnlyOnTheUiThread() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoSystemActivity_.class)
                .putExtra("systemLevelId", 2810774L).putExtra("organId", 2681503L);
        InfoSystemActivity_ activity = Robolectric.buildActivity(InfoSystemActivity_.class, intent).setup().get();
        final InfoSystemFragment f = (InfoSystemFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content);
        waitUntil("the rows", () -> f.infoSystems.size() > 0);
        final InfoSystem first = f.infoSystems.get(0);
        whenBackgroundEnds(f::onRefresh);
        assertSame("the list the adapter shows changed off the UI thread", first, f.infoSystems.get(0));
        waitUntil("the refreshed rows", () -> f.infoSystems.get(0) != first);
    }
}
