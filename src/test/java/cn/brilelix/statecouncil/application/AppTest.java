package cn.brilelix.statecouncil.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.ui.activity.MainActivity_;
import cn.brilelix.statecouncil.util.Prefs_;

import com.baidu.android.pushservice.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AppTest extends PortalTestCase {

    @Test
    public void startStoresThePushChannelIdWhereLoginAndRegisterReadIt() throws Exception {
        Robolectric.buildActivity(MainActivity_.class).setup();
        final Prefs_ prefs = new Prefs_(RuntimeEnvironment.getApplication());
        waitUntil("the push bind", () -> !prefs.bdChannelId().get().isEmpty());
        assertEquals(PushManager.channelId, prefs.bdChannelId().get());
    }

    @Test
    public void appRegistersForCrashReports() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            Application app = RuntimeEnvironment.getApplication();
            app.onCreate();
            RuntimeException crash = new RuntimeException("crash");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            ShadowLog.LogItem report = ShadowLog.getLogsForTag("PgyCrashManager").get(0);
            assertTrue(report.type == Log.WARN && report.throwable == crash);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
