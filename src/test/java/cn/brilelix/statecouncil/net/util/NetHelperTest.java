package cn.brilelix.statecouncil.net.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.application.App;

import com.brilelix.sun.appconfigure.Constants;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class NetHelperTest extends PortalTestCase {

    @Test
    public void pagedGetAsksForTheGivenPageAndEveryCallGivesNullWhenTheServerCannotBeReached() throws Exception {
        String first = NetHelper.getNoFieldPages(Constants.columnInfo + "101", App.mRetrofit, 10, 0);
        String third = NetHelper.getNoFieldPages(Constants.columnInfo + "101", App.mRetrofit, 10, 2);
        assertTrue(first.contains("市政府召开常务会议研究部署冬季安全生产工作"));
        assertFalse(third.contains("市政府召开常务会议研究部署冬季安全生产工作"));

        offline();
        assertNull(NetHelper.getNoField(Constants.getRootCategory, App.mRetrofit));
        assertNull(NetHelper.postByFieldMap(Constants.getRootCategory, App.mRetrofit, new HashMap<String, Object>()));
    }

    @Test
    public void sendMessageSaysOkTheServersRefusalOrError() throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("siteId", 2653861L);
        map.put("phone", "13900000077");
        map.put("mname", null);
        assertEquals("ok", NetHelper.sendMessage(map));
        assertNotNull(server.lastSmsCode("13900000077"));

        map.put("phone", "13800000001");
        assertEquals("该手机号码已注册", NetHelper.sendMessage(map));

        offline();
        assertEquals("error", NetHelper.sendMessage(map));
    }
}
