package cn.brilelix.statecouncil.information;

import android.content.Intent;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;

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
        assertRefreshChangesTheListOnTheUiThread(f.annualReports, f::onRefresh);
    }
}
