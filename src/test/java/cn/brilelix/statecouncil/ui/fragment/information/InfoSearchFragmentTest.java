package cn.brilelix.statecouncil.ui.fragment.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.information.InfoSearchActivity_;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The search form's filters, its date check and the paging of its results (the city's documents). */
public class InfoSearchFragmentTest extends PortalTestCase {

    private final Activity search = Robolectric.buildActivity(InfoSearchActivity_.class).setup().get();

    private void pickDate(int field, int year, int month, int day) {
        search.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void documentNumberAndDateRangeAreSearchedFor() throws Exception {
        ((TextView) search.findViewById(R.id.info_search_fileNum)).setText("市政办");
        pickDate(R.id.info_search_startDate, 2025, 1, 1);
        pickDate(R.id.info_search_endDate, 2026, 12, 31);
        assertEquals("2025-1-1", ((TextView) search.findViewById(R.id.info_search_startDate)).getText().toString());
        search.findViewById(R.id.info_search_ok).performClick();
        waitFor(search, "市人民政府办公室关于印发突发事件应急预案的通知");
        assertEquals(Arrays.asList("1", "市人民政府办公室关于印发政务公开工作要点的通知", "发文字号： 市政办〔2026〕8号", "发布日期： 2026-03-20",
                "2", "市人民政府办公室关于印发突发事件应急预案的通知", "发文字号： 市政办〔2025〕41号", "发布日期： 2025-07-01"),
                texts(search.findViewById(R.id.xrecycleview)));
    }

    @Test
    public void aStartAfterTheEndKeepsTheFormOpen() throws Exception {
        pickDate(R.id.info_search_startDate, 2099, 1, 1);
        search.findViewById(R.id.info_search_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(search.getString(R.string.date_select_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(search.findViewById(R.id.info_search_condition).isShown());
    }

    @Test
    public void resultsLoadPageByPageToTheLast() throws Exception {
        pickDate(R.id.info_search_startDate, 2000, 1, 1);
        pickDate(R.id.info_search_endDate, 2099, 1, 1);
        search.findViewById(R.id.info_search_ok).performClick();
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.xrecycleview);
        // the city holds 25 documents: pages of 10, 10 and 5; scrolling to the end loads the next
        for (final String last : new String[] {"10", "20", "25"}) {
            waitUntil("row " + last, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    list.scrollBy(0, 100000);
                    return find(list, last) != null;
                }
            });
        }
        for (int i = 0; i < 5; i++) {
            list.scrollBy(0, 100000);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(find(list, "25"));
        assertNull(find(list, "26"));
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        search.findViewById(R.id.info_search_ok).performClick();
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.xrecycleview);
        waitFor(search, "1");
        offline();
        final String failed = search.getString(R.string.serverdata_error);
        waitUntil("the failed page", () -> {
            list.scrollBy(0, 100000);
            return find(search.getWindow().getDecorView(), failed) != null;
        });
        online();
        waitUntil("row 20", () -> {
            list.scrollBy(0, -100);
            list.scrollBy(0, 100000);
            return find(list, "20") != null;
        });
    }
}
