package cn.brilelix.statecouncil.information;

import static org.junit.Assert.assertSame;

import android.content.Intent;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.model.InfoContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class InfoSearchFragmentTest extends PortalTestCase {
    @Test
    public void aRefreshChangesTheListOnlyOnTheUiThread() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoSearchActivity_.class)
                .putExtra("organId", 2681503L).putExtra("classId", 1);
        InfoSearchActivity_ activity = Robolectric.buildActivity(InfoSearchActivity_.class, intent).setup().get();
        final InfoSearchFragment f = (InfoSearchFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content);
        waitUntil("the results", () -> f.InfoContents.size() > 0);
        final InfoContent first = f.InfoContents.get(0);
        whenBackgroundEnds(f::onRefresh);
        assertSame("the list the adapter shows changed off the UI thread", first, f.InfoContents.get(0));
        waitUntil("the refreshed results", () -> f.InfoContents.get(0) != first);
    }
}
