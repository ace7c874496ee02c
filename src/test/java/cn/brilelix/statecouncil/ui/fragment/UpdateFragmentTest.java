package cn.brilelix.statecouncil.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.MainActivity_;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateFragmentTest extends PortalTestCase {

    private MainActivity_ main;

    /** Starts the app; the server's version file names a newer version, so the offer opens. */
    private UpdateFragment offer() throws Exception {
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        waitUntil("the update offer", () -> main.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG) != null);
        return (UpdateFragment) main.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG);
    }

    @Test
    public void confirmDownloadsThePackageWithProgressAndHandsItToTheInstaller() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpdateFragment offer = offer();
        assertEquals("1. 新增信息公开检索\n2. 优化留言功能\n3. 修复若干问题",
                ((TextView) offer.getDialog().findViewById(R.id.updateDesc)).getText().toString());
        offer.getDialog().findViewById(R.id.confirm).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        waitUntil("the installer", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        File apk = new File(Environment.getExternalStorageDirectory(), "zfwz.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/static/apk/app-release.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
        waitUntil("the progress done", () -> !progress.isShowing());
        assertNull(offer.getDialog());
    }

    @Test
    public void cancelClosesTheOffer() throws Exception {
        Dialog offer = offer().getDialog();
        offer.findViewById(R.id.cancel).performClick();
        assertFalse(offer.isShowing());
        assertFalse("not a forced update: the app stays", main.isFinishing());
    }

    @Test
    public void aRefusedStoragePermissionIsReported() throws Exception {
        offer().getDialog().findViewById(R.id.confirm).performClick();
        // Without the permission a device cannot save the package, so no download starts and its progress closes.
        for (int i = 0; i < 1000 && shadowOf(main).getLastRequestedPermission() == null; i++) {
            Thread.sleep(20);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
