package cn.brilelix.statecouncil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends PortalTestCase {

    @Test
    public void drawerAboutRowShowsTheAboutPageWithTheVersion() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        tapDrawerRow(main, R.id.myAbout);
        AboutActivity_ about = next(main);
        assertEquals("关于我们", about.getSupportActionBar().getTitle());
        assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.info)).getText().toString().startsWith("掌上政府由政府网主办"));
    }
}
