package cn.brilelix.statecouncil.ui;

import android.content.Intent;

import cn.brilelix.statecouncil.PortalTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ExamResultActivityTest extends PortalTestCase {
    @Test
    public void aRefreshChangesTheListOnlyOnTheUiThread() throws Exception {
        ExamResultActivity_ activity = open();
        assertRefreshChangesTheListOnTheUiThread(activity.InfoContents, activity::onRefresh);
    }

    @Test
    public void aFailedLoadMoreAsksForThePageAgain() throws Exception {
        ExamResultActivity_ activity = open();
        assertAFailedLoadMoreAsksForThePageAgain(activity.InfoContents, () -> activity.dataCall, activity::onLoadMore);
    }

    private static ExamResultActivity_ open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamResultActivity_.class)
                .putExtra("title", "审批结果").putExtra("url", "http://gov-portal.example/mobile/getRetrievalPublicContent");
        return Robolectric.buildActivity(ExamResultActivity_.class, intent).setup().get();
    }
}
