package cn.brilelix.statecouncil.information;

import static org.junit.Assert.assertSame;

import android.content.Intent;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.InfoAnnualReport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class InfoAnnualReportFragmentTest extends PortalTestCase {
    @Test
    public void aRefreshChangesTheListOnlyOnTheUiThread() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoAnnualReportActivity_.class)
                .putExtra("organId", 2681503L);
        InfoAnnualReportActivity_ activity = Robolectric.buildActivity(InfoAnnualReportActivity_.class, intent).setup().get();
        final InfoAnnualReportFragment f = (InfoAnnualReportFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content);
        waitUntil("the reports", () -> f.annualReports.size() > 0);
        final InfoAnnualReport first = f.annualReports.get(0);
        whenBackgroundEnds(f::onRefresh);
        assertSame("the list the adapter shows changed off the UI thread", first, f.annualReports.get(0));
        waitUntil("the refreshed reports", () -> f.annualReports.get(0) != first);
    }
}
