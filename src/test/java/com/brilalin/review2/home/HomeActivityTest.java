/*
 * Checks HomeActivity's three-item function menu and header against the StubServer. When logged
 * out, each item starts LoginActivity with the login type its part needs. After both logins, the
 * header shows the staff member, and the items start the store list, the templates and the QC
 * list. Taps go through tap, which waits out Home's double-click guard and pops the started
 * intent. Rows come from menuItem, which lays the RecyclerView out so its rows exist.
 */
package com.brilalin.review2.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilalin.review2.AppTestSupport;
import com.brilalin.review2.R;
import com.brilalin.review2.login.LoginActivity;
import com.brilalin.review2.ordergoods.template.TemplateActivity;
import com.brilalin.review2.qc.list.QCListActivity;
import com.brilalin.review2.setting.SettingActivity;
import com.brilalin.review2.store.StoreListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.brilalin.review2.login.LoginActivityTest.loginToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's staff header, its menu behind the two logins, settings and the double-back exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        // Starts the shared server if it is not running; unlike freshServer, it keeps whatever
        // state earlier tests left.
        AppTestSupport.server();
    }

    private static HomeActivity home(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** Taps a view (menu clicks closer than 300 ms apart are refused as double clicks) and returns what it started. */
    private static Intent tap(Activity activity, View view) {
        AppTestSupport.tapHomeMenu(view);
        // Pops the intent, so the next tap's check sees only what that tap started; the result is
        // null if the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View menuItem(HomeActivity home, int index) {
        RecyclerView menu = home.findViewById(R.id.mHomeFuncRecyclerView);
        // The RecyclerView creates row views only once it is measured and laid out, so it gets an
        // exact 1080 by 1920 box. All three items must fit in it, as the next assert checks.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 1920);
        assertEquals(3, menu.getChildCount());
        return menu.getChildAt(index);
    }

    @Test
    public void menuOpensTheLoginOfEachPartWhenLoggedOut() throws Exception {
        HomeActivity home = home(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // Item 0 needs the review login, while items 1 and 2 need the ERP login.
        int[] types = {LoginActivity.TYPE_JIHE, LoginActivity.TYPE_ERP, LoginActivity.TYPE_ERP};
        int[] titles = {R.string.home_menu_question, R.string.home_menu_ordergoods, R.string.home_menu_qc};
        for (int i = 0; i < 3; i++) {
            assertEquals(home.getString(titles[i]), ((TextView) menuItem(home, i).findViewById(R.id.mFuncListName)).getText().toString());
            Intent next = tap(home, menuItem(home, i));
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            // The -1 default makes a missing extra fail instead of matching.
            assertEquals(types[i], next.getIntExtra("EXTRA_LOGIN_TYPE", -1));
        }
        // With nobody logged in, the header name stays empty.
        assertEquals("", ((TextView) home.findViewById(R.id.mHomeHeaderName)).getText().toString());
    }

    @Test
    public void loggedInHomeShowsStaffOpensPartsAndSettingsAndExitsOnDoubleBack() throws Exception {
        // Both logins are done first because the menu items check different logins; only the ERP
        // login's intent opens the Home under test.
        loginToHome(LoginActivity.TYPE_JIHE, "zhangmin", "review123");
        HomeActivity home = home(loginToHome(LoginActivity.TYPE_ERP, "zhouting", "erp123"));
        assertEquals("周婷", ((TextView) home.findViewById(R.id.mHomeHeaderName)).getText().toString());
        // The phone is shown masked, with its middle digits as stars.
        assertEquals("139****5678", ((TextView) home.findViewById(R.id.mHomePhone)).getText().toString());
        Class<?>[] parts = {StoreListActivity.class, TemplateActivity.class, QCListActivity.class};
        for (int i = 0; i < 3; i++) {
            assertEquals(parts[i].getName(), tap(home, menuItem(home, i)).getComponent().getClassName());
        }
        Intent settings = tap(home, home.findViewById(R.id.mBtnSetting));
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // Settings is built so the test can check that Home's exit finishes it too.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();

        // The first back only shows the double-back hint. The second, straight after it, finishes
        // Home and, per the last assert, the open Settings screen as well.
        home.onBackPressed();
        assertEquals(home.getString(R.string.double_back_exit_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertTrue(setting.isFinishing());
    }
}
