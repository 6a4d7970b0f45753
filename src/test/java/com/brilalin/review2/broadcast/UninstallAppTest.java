package com.brilalin.review2.broadcast;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brilalin.review2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The manifest's package receiver toasts an added or a replaced package. */
@RunWith(RobolectricTestRunner.class)
public class UninstallAppTest {

    @Test
    public void packageAddedAndReplacedAreToasted() {
        Application app = RuntimeEnvironment.getApplication();
        String[] actions = {Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED};
        int[] texts = {R.string.app_added, R.string.app_replaced};
        for (int i = 0; i < 2; i++) {
            // Robolectric registers manifest receivers by their actions only (the filter's package: scheme is dropped),
            // so the broadcast goes without the package: data Android puts on it
            app.sendBroadcast(new Intent(actions[i]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(app.getString(texts[i]), ShadowToast.getTextOfLatestToast());
        }
    }
}
