package cn.brilelix.statecouncil.ui.activity.information;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The institution list, which the program does not reach, works from its own screen. */
public class InfoSystemActivityTest extends PortalTestCase {

    @Test
    public void listsTheCitysInstitutionsAndOpensOne() throws Exception {
        Activity system = Robolectric.buildActivity(InfoSystemActivity_.class).setup().get();
        waitFor(system, "市人民政府信息发布协调制度");
        assertEquals(8, texts(system.findViewById(R.id.xrecycleview)).size()); // four rows of title and date
        tap(system, "市人民政府信息公开保密审查制度");
        assertEquals("http://www.city-portal.example/mobile/getPublicInstitutionInfo?id=7022", webView(next(system)).getUrl());
    }
}
