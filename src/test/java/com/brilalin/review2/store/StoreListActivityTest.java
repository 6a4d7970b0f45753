/*
 * Tests the nearby-stores screen, opened from the first entry of the home menu. With a last known
 * GPS fix, the screen centres the map, requests stores around it and lists five; tapping a store
 * signs in and opens that store's questionnaires. Without a fix it retries on a timer and then
 * shows a failure panel whose button relocates. A denied permission with location off offers the
 * system settings, a refused list hides the recycler, and a floating button appears when an answer
 * is pending. The static helpers login, setFix, row and clearPending are shared with other test
 * classes.
 */
package com.brilalin.review2.store;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.brilalin.review2.AppTestSupport;
import com.brilalin.review2.R;
import com.brilalin.review2.auth.AuthManager;
import com.brilalin.review2.home.HomeActivity;
import com.brilalin.review2.login.LoginActivity;
import com.brilalin.review2.model.question.QuestionnaireAnswerModel;
import com.brilalin.review2.question.detail.WaitSubmitActivity;
import com.brilalin.review2.question.list.QuestionListActivity;
import com.brilalin.review2.utils.PendingSubmitStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import location.LocationService;
import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Nearby stores, and signing in to a store. */
@RunWith(RobolectricTestRunner.class)
public class StoreListActivityTest {
    /**
     * Set in setUp from AppTestSupport.server(); request counts are read from it.
     */
    private StubServer server;

    /** Grants the app's permissions and logs in through the review login (LoginActivity type 11). */
    public static void login() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // Grants every requested permission, so screens opened after login do not stop on a
        // permission request unless a test denies one again.
        shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = new Intent(app, LoginActivity.class).putExtra("EXTRA_LOGIN_TYPE", LoginActivity.TYPE_JIHE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("zhangmin");
        ((EditText) login.findViewById(R.id.et_password)).setText("review123");
        login.findViewById(R.id.btn_login).performClick();
        // Login counts as done once the login screen starts its next activity; the user name is
        // checked in AuthManager right after.
        AppTestSupport.waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
        assertEquals("zhangmin", AuthManager.getInstance().getLoginUser());
        // the location singletons outlive a test's application: start each test with fresh ones
        LocationService.getInstance(app).release();
    }

    /** Sets the device's last known fix. */
    public static void setFix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(15f);
        fix.setTime(System.currentTimeMillis());
        // The fix becomes what getLastKnownLocation returns for GPS_PROVIDER.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Row {@code index} of a recycler, laid out on a tall screen so that every row is there. */
    public static View row(RecyclerView recycler, int index) {
        // Measuring and laying out at 1080 by 5000 pixels makes the recycler bind enough rows for
        // every index these tests use. getChildAt returns null for an index that was not laid out.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 5000);
        return recycler.getChildAt(index);
    }

    /** Removes every pending answer through the store's own calls. */
    public static void clearPending() {
        // Each answer returned by getQuestions is passed back to removeQuestion.
        for (QuestionnaireAnswerModel answer : PendingSubmitStore.getInstance().getQuestions()) {
            PendingSubmitStore.getInstance().removeQuestion(answer);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        login();
        clearPending();
        // Cleared after login, so any request made while logging in is not counted by the tests.
        server.clearRequests();
    }

    private StoreListActivity openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView menu = home.findViewById(R.id.mHomeFuncRecyclerView);
        // Menu row 0 is the entry expected to open StoreListActivity, as the next assert checks.
        AppTestSupport.tapHomeMenu(row(menu, 0));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(StoreListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(StoreListActivity.class, next).setup().get();
    }

    @Test
    public void fixCentresMapAndListsStoresWithDistances() {
        setFix(31.2304, 121.4737);
        StoreListActivity activity = openFromHome();
        RecyclerView list = activity.findViewById(R.id.store_list_recycler);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 5);
        MapView map = activity.findViewById(R.id.bmapView);
        assertEquals(31.2304, map.getMap().getMapStatus().target.latitude, 1e-9);
        assertEquals(121.4737, map.getMap().getMapStatus().target.longitude, 1e-9);
        View first = row(list, 0);
        assertEquals("人民广场店", ((TextView) first.findViewById(R.id.store_name)).getText().toString());
        // The fix equals this store's position, so its distance prints as "0.000m".
        assertEquals("0.000m", ((TextView) first.findViewById(R.id.store_distance)).getText().toString());
        StubServer.Recorded sent = server.requests("index/storeList").get(0);
        // The request's lng parameter is the fix's longitude as the string "121.4737".
        assertEquals("121.4737", sent.params.get("lng"));
        // setUp left no pending answers, so the floating button is hidden.
        assertEquals(View.GONE, activity.findViewById(com.brilalin.review.appframe.R.id.frame_float_action).getVisibility());

        first.findViewById(R.id.store_item).performClick();
        // The intent is awaited rather than read at once, because sign-in goes through the server
        // before QuestionListActivity starts.
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("人民广场店 签到成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S001", next.getStringExtra("EXTRA_STORE_ID"));
    }

    @Test
    public void noFixAfterRetriesShowsFailurePanelThenRelocates() {
        StoreListActivity activity = openFromHome();
        View panel = activity.findViewById(R.id.home_location_failed_container);
        // After 9 × 1150 = 10350 ms the panel is still hidden; after 10 × 1150 = 11500 ms it
        // shows, and the toast reports 10 attempts.
        for (int retry = 1; retry < 10; retry++) { // the first request failed at once, then one retry each 1150 ms
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1150));
            assertEquals(View.GONE, panel.getVisibility());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1150));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("已尝试10次定位"));
        TextView relocate = activity.findViewById(R.id.home_location_failed_btn_open);
        assertEquals("重新定位", relocate.getText().toString());
        // With no fix, no store request is ever sent.
        assertTrue(server.requests("index/storeList").isEmpty());

        setFix(31.1886, 121.4365);
        // Relocating with the new fix lists the stores around it, 徐家汇店 first, and hides the panel
        // again.
        relocate.performClick();
        RecyclerView list = activity.findViewById(R.id.store_list_recycler);
        // The adapter is null-checked because the first attempts never produced a list.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("徐家汇店", ((TextView) row(list, 0).findViewById(R.id.store_name)).getText().toString());
    }

    @Test
    public void refusedStoreListHidesTheList() {
        StubServer restarted = AppTestSupport.freshServer(); // it forgets the login's token
        setFix(31.2304, 121.4737);
        StoreListActivity activity = openFromHome();
        // Exactly one list request is counted, and the recycler ends hidden.
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.store_list_recycler).getVisibility() == View.GONE);
        assertEquals(1, restarted.requests("index/storeList").size());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedLocationWithLocationOffOffersTheSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // Takes back fine location only, from the grants made in login().
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        StoreListActivity activity = openFromHome();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The recorded request is answered with a denial by calling onRequestPermissionsResult
        // directly.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_location_failed_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_location_failed_tv_tips).getVisibility());
        TextView open = activity.findViewById(R.id.home_location_failed_btn_open);
        assertEquals("打开定位", open.getText().toString());
        open.performClick();
        // The settings screen is started for a result, so it is read with
        // getNextStartedActivityForResult.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void floatingButtonOnlyWithPendingAnswersOpensPendingList() {
        // Only id and name are set. Saving this model makes the store non-empty, which is all the
        // floating button is checked against here.
        QuestionnaireAnswerModel pending = new QuestionnaireAnswerModel();
        pending.questionnaire_id = "1";
        pending.questionnaire_name = "门店卫生检查";
        PendingSubmitStore.getInstance().saveQuestion(pending);
        setFix(31.2304, 121.4737);
        StoreListActivity activity = openFromHome();
        View fab = activity.findViewById(com.brilalin.review.appframe.R.id.frame_float_action);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        assertEquals(WaitSubmitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
