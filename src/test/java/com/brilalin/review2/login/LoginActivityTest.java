/*
 * Drives LoginActivity through its inputs and button, and checks what each login type stores in
 * AuthManager and PreferenceUtil and which screen it opens. login and loginToHome are public so
 * other tests reach Home through a real login. login builds the screen with its type extra and
 * taps the button; loginToHome then polls the main looper until an activity is started and
 * requires it to be HomeActivity. Rejected inputs are shown to send no request to the server.
 */
package com.brilalin.review2.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brilalin.review.appframe.utils.PreferenceUtil;
import com.brilalin.review2.AppTestSupport;
import com.brilalin.review2.R;
import com.brilalin.review2.auth.AuthManager;
import com.brilalin.review2.auth.StaffInfo;
import com.brilalin.review2.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The review login (type 11) and the ERP login (type 22) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears the server's request log, so requests checks see only this test's calls.
        AppTestSupport.server().clearRequests();
    }

    /** Opens the login of a type as Home and Settings start it, types the inputs and taps login. */
    public static LoginActivity login(int type, String user, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("EXTRA_LOGIN_TYPE", type);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(user);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        // The click only starts the login; the caller waits for its result.
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    /** Logs in and waits for the Home the login opens. */
    public static Intent loginToHome(int type, String user, String password) {
        final Activity activity = login(type, user, password);
        // A one-element array lets the lambda store the polled intent, since a lambda can only use
        // effectively final locals. getNextStartedActivity removes what it returns, so the intent
        // must be kept on the poll that finds it.
        final Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        // A successful login finishes its own screen.
        assertTrue(activity.isFinishing());
        return next[0];
    }

    @Test
    public void reviewLoginSavesTokenRemembersInputsAndOpensHome() {
        loginToHome(LoginActivity.TYPE_JIHE, "zhangmin", "review123");
        assertTrue(AuthManager.getInstance().isLoggedIn());
        assertEquals("zhangmin", AuthManager.getInstance().getLoginUser());
        assertEquals("1001", AuthManager.getInstance().getUserId());
        assertEquals("zhangmin", AuthManager.getInstance().getAuthModel().login_user);
        // The review login sets no staff login; only the ERP login does that.
        assertFalse(AuthManager.getInstance().isStaffLoggedIn());
        // the next review login offers the remembered user name; the password is not kept
        assertEquals("", PreferenceUtil.getInstance().getString("PRE_INPUT_PWD"));
        // A new review login screen shows how the remembered values are filled back in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("EXTRA_LOGIN_TYPE", LoginActivity.TYPE_JIHE);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals("zhangmin", again.getUsername());
        assertEquals("", again.getPassword());
        // The title follows the login type.
        assertEquals(again.getString(R.string.title_jihe_login), again.getTitle().toString());
    }

    @Test
    public void reviewLoginRefusesEmptyInputsAndWrongPassword() {
        login(LoginActivity.TYPE_JIHE, "", "review123");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_no_username), ShadowToast.getTextOfLatestToast());
        login(LoginActivity.TYPE_JIHE, "zhangmin", "");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_no_password), ShadowToast.getTextOfLatestToast());
        // Neither empty-input attempt reached the login endpoint.
        assertTrue(AppTestSupport.server().requests("login/login").isEmpty());

        LoginActivity activity = login(LoginActivity.TYPE_JIHE, "zhangmin", "wrong");
        // Waits until the dialog shown during the request closes. getLatestDialog must not be null
        // here, so this relies on the login showing a dialog.
        AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The server's error message becomes the toast, and the screen stays open with nothing
        // started.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(AuthManager.getInstance().isLoggedIn());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void erpLoginSavesStaffWithManagedStoresAndOpensHome() {
        loginToHome(LoginActivity.TYPE_ERP, "zhouting", "erp123");
        assertTrue(AuthManager.getInstance().isStaffLoggedIn());
        // The ERP login leaves the review login unset.
        assertFalse(AuthManager.getInstance().isLoggedIn());
        StaffInfo staff = AuthManager.getInstance().getStaffInfo();
        assertEquals("21", staff.staff_id);
        assertEquals("周婷", staff.staff_name);
        List<StaffInfo.StoreInfo> stores = AuthManager.getInstance().getManageStoreList();
        // Managed stores keep the server's order; index 1 has store id 2, the store the order
        // tests pick.
        assertEquals(2, stores.size());
        assertEquals("徐汇店", stores.get(0).store_name);
        assertEquals("2", stores.get(1).store_id);
        assertEquals("zhouting", PreferenceUtil.getInstance().getString("PRE_INPUT_ERP_USER_NAME"));
        // As with the review login, only the user name is remembered.
        assertEquals("", PreferenceUtil.getInstance().getString("PRE_INPUT_ERP_PWD"));
    }
}
