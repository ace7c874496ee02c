package cn.brilelix.statecouncil;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.RootCategory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import io.realm.Realm;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import portal.server.PortalServer;

/**
 * Base of the app's tests: the replacement portal server (stubs/server) runs for the whole test run on
 * 127.0.0.1:80/443, where the hosts file points the app's hosts; stored objects and the shared tab lists
 * are emptied before each test (Robolectric gives each test fresh preferences itself).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class PortalTestCase {
    protected static PortalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = PortalServer.start(new File("stubs/server/data"));
            Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                @Override
                public void run() {
                    server.stop();
                }
            }));
        }
    }

    @Before
    public void clearStorage() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        realm.close();
        RootCategory.selectedCategoryList.clear();
        RootCategory.unselectedCategoryList.clear();
    }

    /** Runs the main looper, where background work posts its results, until the condition holds (20 s at most). */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** From here on the app's common client fails every call, as without a network. */
    protected static void goOffline() {
        OkHttpClient offline = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                throw new IOException("offline");
            }
        }).build();
        App.mRetrofit = App.mRetrofit.newBuilder().client(offline).build();
    }

    /** Measures and lays out a view (a list binds its rows so) at 720 px wide. */
    protected static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, height);
    }

    /** Opens the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }
}
