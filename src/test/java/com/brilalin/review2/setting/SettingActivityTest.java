/*
 * Tests that the settings screen takes its title from R.string.title_setting. It also checks that
 * each of its two rows starts a LoginActivity whose type and title match the row: switch_jihe_user
 * gives TYPE_JIHE with title_jihe_login, and switch_erp_user gives TYPE_ERP with title_erp_login.
 */
package com.brilalin.review2.setting;

import android.content.Intent;

import com.brilalin.review2.AppTestSupport;
import com.brilalin.review2.R;
import com.brilalin.review2.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Each settings row opens the login of its type. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void eachRowOpensTheLoginOfItsType() {
        AppTestSupport.server();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        assertEquals(setting.getString(R.string.title_setting), setting.getTitle().toString());
        int[] rows = {R.id.switch_jihe_user, R.id.switch_erp_user};
        int[] titles = {R.string.title_jihe_login, R.string.title_erp_login};
        // rows and titles are parallel arrays, so index i pairs a row with its expected title; i
        // == 0 selects TYPE_JIHE.
        for (int i = 0; i < 2; i++) {
            setting.findViewById(rows[i]).performClick();
            // Each click's intent is popped and used to build a new LoginActivity, so the type it
            // reports comes from the extras that row put on the intent.
            Intent next = shadowOf(setting).getNextStartedActivity();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            assertEquals(i == 0 ? LoginActivity.TYPE_JIHE : LoginActivity.TYPE_ERP, login.getLoginType());
            assertEquals(setting.getString(titles[i]), login.getTitle().toString());
        }
    }
}
