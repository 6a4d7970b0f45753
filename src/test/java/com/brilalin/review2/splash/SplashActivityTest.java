/*
 * Tests the start screen. It asks for permissions first, then asks the server for the latest
 * version, and goes to HomeActivity unless the user accepts an update. Each test gets a new server
 * from freshServer and calls forgetFileProviderRoots before launching. The helpers launch with the
 * package's launch intent, grant every requested permission up front, and poll for either the home
 * intent or a showing AlertDialog. Accepting the update downloads an APK into the cache folder and
 * starts an installer intent. Declining the update, or a server error, still ends at home.
 */
package com.brilalin.review2.splash;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.brilalin.review2.AppTestSupport;
import com.brilalin.review2.R;
import com.brilalin.review2.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, its permissions and the update check. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Replaced before each test; serverErrorToastsAndGoesHome stops it on purpose.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.freshServer();
        AppTestSupport.forgetFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
    }

    private SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    /**
     * Grants every permission the manifest requests, so the version check runs without the
     * permission-result step that the first test drives by hand.
     */
    private void grantAll() throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    private static void awaitHome(SplashActivity splash) {
        final ShadowActivity shadow = shadowOf(splash);
        // getNextStartedActivity pops one intent per poll, so any intent started before the
        // HomeActivity one is consumed and skipped.
        AppTestSupport.waitFor(() -> {
            Intent next = shadow.getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && HomeActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    private AlertDialog awaitUpdateDialog() {
        // Both checks are needed, because the latest dialog may be of another type or an
        // AlertDialog that has already been dismissed.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void asksPermissionsThenNoNewerVersionGoesHome() {
        // With the latest version code at 1, this test expects no update dialog and a straight
        // path home.
        server.review().setLatestVersionCode(1);
        SplashActivity splash = launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Before the permission result arrives, nothing has been asked of the server.
        assertTrue(server.requests("index/getLatestVersion").isEmpty());

        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission reads as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        awaitHome(splash);
        assertEquals(app.getString(R.string.check_update), ShadowToast.getTextOfLatestToast());
        // Exactly one version request follows the permission result.
        assertEquals(1, server.requests("index/getLatestVersion").size());
    }

    @Test
    public void newerVersionUpdateNowDownloadsApkAndOpensInstaller() throws Exception {
        grantAll();
        SplashActivity splash = launch();
        AlertDialog dialog = awaitUpdateDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final ShadowActivity shadow = shadowOf(splash);
        // peek leaves the intent in place for getNextStartedActivity to read on the next line.
        AppTestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent install = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        // The APK is handed over through the app's FileProvider authority rather than as a plain
        // file path.
        assertEquals("com.brilalin.review2.fileProvider", uri.getAuthority());
        // the APK lands in the app's own cache folder, not in shared storage
        File apk = new File(splash.getCacheDir(), "auditapp/New_Version_Application.apk");
        assertTrue(uri.getPath().endsWith("auditapp/New_Version_Application.apk"));
        // The file in the cache folder must equal the server's APK byte for byte.
        assertArrayEquals(server.review().apkBytes(), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void downloadFinishingAfterTheSplashIsDestroyedDoesNotCrash() throws Exception {
        grantAll();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        awaitUpdateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the progress dialog shows and the download starts
        // Destroying the activity before the download's callbacks run covers the case where they
        // land on a destroyed screen. The test passes if nothing throws.
        controller.pause().stop().destroy();
        // the download's callbacks reach the main looper only now, after the destroy
        File apk = new File(app.getCacheDir(), "auditapp/New_Version_Application.apk");
        byte[] expected = server.review().apkBytes();
        AppTestSupport.waitFor(() -> Arrays.equals(expected, Files.readAllBytes(apk.toPath())));
        // Keeps polling for another 500 ms of wall time, so that late callbacks have a chance to
        // run and throw.
        long end = System.currentTimeMillis() + 500;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void newerVersionNextTimeGoesHome() throws Exception {
        grantAll();
        SplashActivity splash = launch();
        awaitUpdateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitHome(splash);
    }

    @Test
    public void serverErrorToastsAndGoesHome() throws Exception {
        // With the server stopped, the version request cannot succeed.
        server.stop();
        grantAll();
        SplashActivity splash = launch();
        try {
            awaitHome(splash);
            assertEquals(app.getString(R.string.check_update_error), ShadowToast.getTextOfLatestToast());
        } finally {
            // Leaves a running server behind whether or not the asserts pass.
            AppTestSupport.freshServer();
        }
    }
}
