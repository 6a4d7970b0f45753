/*
 * Launches the app's launcher activity in Robolectric with native graphics. It follows each
 * activity that gets started and answers each showing alert dialog with its negative button, until
 * a HomeActivity is current or 30 seconds pass. Each screen reached is printed with its visible
 * texts and any new toast, through start and texts. Once Home is reached, its window is drawn into
 * a PNG under target; if Home is not reached, the run fails with an AssertionError.
 */
package com.brilalin.review2;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilalin.review2.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in its host the way Android starts it (README). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * The toast already printed. start compares by identity, so each toast is printed once even
     * while ShadowToast keeps returning the same latest one.
     */
    private static android.widget.Toast lastToast;

    @Test
    public void start() throws Exception {
        AppTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // Grants every permission the manifest requests, so no screen on the way stops at a
        // permission request.
        shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        Activity current = start(launch);
        long end = System.currentTimeMillis() + 30000;
        while (!(current instanceof HomeActivity) && System.currentTimeMillis() < end) {
            // Runs pending main-looper work, so callbacks from the current screen can show dialogs
            // or start activities before they are checked.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // getLatestDialog keeps returning the last dialog after it closes; the isShowing check
            // keeps a dismissed one from being clicked again.
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
                System.out.println("  -> " + ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).getText());
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // built once; the previous activity object is not finished here.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                current = start(next);
            }
            Thread.sleep(20);
        }
        if (!(current instanceof HomeActivity)) {
            throw new AssertionError("Home was not reached");
        }
        View root = current.getWindow().getDecorView();
        // createBitmap needs a width and height above zero, so this relies on the decor view
        // having been laid out by the time Home is reached.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + png.getAbsolutePath());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name a component, and asSubclass throws ClassCastException if that
        // component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("screen: " + type.getSimpleName() + " " + texts(activity.getWindow().getDecorView()));
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        return activity;
    }

    /** The texts a person sees on a screen. */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // Walks the tree depth first, and a view that is not VISIBLE ends its whole branch, so a
        // GONE layout hides its children's texts. A Button counts because it is a TextView: a row
        // holding TextView A and Button B gives [A, B].
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
