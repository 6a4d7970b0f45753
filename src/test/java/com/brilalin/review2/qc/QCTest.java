/*
 * Runs the QC order list and the QC order detail as real activities under Robolectric against a
 * fresh StubServer, after an ERP login in setUp. Each activity is built with start or next, which
 * keeps its controller so destroy can tear it down after the test. Rows are read by forcing a
 * measure and layout on the RecyclerView, and choices are made in the selector and date-picker
 * fragments found by tag. Server state (order status, order lines) is read back through order and
 * lines to check that the screens changed it.
 */
package com.brilalin.review2.qc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brilalin.review2.R;
import com.brilalin.review2.home.HomeActivity;
import com.brilalin.review2.login.LoginActivity;
import com.brilalin.review2.ordergoods.order.ChangeNumDialog;
import com.brilalin.review2.qc.list.QCListActivity;
import com.brilalin.review2.qc.qcorderdetail.QCOrderDetailActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jzxiang.pickerview.TimePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static com.brilalin.review2.AppTestSupport.freshServer;
import static com.brilalin.review2.AppTestSupport.tapHomeMenu;
import static com.brilalin.review2.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QC list and the QC order detail, run through the activities against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class QCTest {
    /**
     * Every controller built by start is kept here, so destroy can pause, stop and destroy it
     * after each test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private StubServer server;
    /**
     * The login activity is kept because its next started intent is where the first test picks up
     * HomeActivity.
     */
    private LoginActivity login;

    @Before
    public void erpLogin() {
        server = freshServer();
        // The EXTRA_LOGIN_TYPE extra selects the ERP login for this activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("EXTRA_LOGIN_TYPE", LoginActivity.TYPE_ERP);
        login = start(LoginActivity.class, intent);
        ((EditText) login.findViewById(R.id.et_username)).setText("zhouting");
        ((EditText) login.findViewById(R.id.et_password)).setText("erp123");
        login.findViewById(R.id.btn_login).performClick();
        // The login succeeded once the activity has started another one; the first test then turns
        // that intent into HomeActivity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    @After
    public void destroy() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    @Test
    public void qcListShowsUncheckedOrdersFiltersAndDropsConfirmedOne() {
        HomeActivity home = next(login, HomeActivity.class);
        // Home menu entry 2 opens the QC list.
        tapHomeMenu(rows(home, R.id.mHomeFuncRecyclerView).get(2));
        QCListActivity qc = next(home, QCListActivity.class);
        waitForRows(qc, "CG202406200101", "CG202406180102", "CG202406170103", "CG202405080118");
        // The QC list asks the server only for orders with status 1.
        assertEquals("1", last("ApiGetOrderList").get("status"));

        qc.findViewById(R.id.select_order_unit).performClick();
        pick(qc, "静安店");
        waitForRows(qc, "CG202406170103", "CG202405080118");
        assertEquals("静安店", ((TextView) qc.findViewById(R.id.order_unit)).getText().toString());
        qc.findViewById(R.id.select_order_type).performClick();
        pick(qc, "粮油月补货");
        waitForRows(qc, "CG202406170103");
        qc.findViewById(R.id.select_order_type).performClick();
        waitFor(() -> selector(qc) != null && selector(qc).getDialog() != null);
        selector(qc).getDialog().findViewById(R.id.clear).performClick();
        waitForRows(qc, "CG202406170103", "CG202405080118");
        qc.findViewById(R.id.select_start_time).performClick();
        // This helper passes the month straight to the zero-based DatePicker, so (2024, 5, 1)
        // picks June 1, as the startDate check below confirms.
        pickDate(qc, 2024, 5, 1);
        waitForRows(qc, "CG202406170103");
        assertEquals("2024-06-01", last("ApiGetOrderList").get("startDate"));

        rows(qc, R.id.recorde_list).get(0).findViewById(R.id.btn_look).performClick();
        QCOrderDetailActivity detail = next(qc, QCOrderDetailActivity.class);
        waitFor(() -> rows(detail, R.id.goods_list).size() == 4);
        detail.findViewById(R.id.btn_status).performClick();
        // Confirming moves the order to status 2. The list then shows no rows, which is what
        // waitForRows with no numbers waits for.
        waitFor(() -> "2".equals(order("CG202406170103").get("status").getAsString()));
        waitForRows(qc);
    }

    @Test
    public void qcListRefusesStartDateAfterEndDate() {
        QCListActivity qc = start(QCListActivity.class, new Intent(RuntimeEnvironment.getApplication(), QCListActivity.class));
        waitForRows(qc, "CG202406200101", "CG202406180102", "CG202406170103", "CG202405080118");
        qc.findViewById(R.id.select_end_time).performClick();
        // Month 5 here is June, so the end date is June 10, and only one order remains.
        pickDate(qc, 2024, 5, 10);
        waitForRows(qc, "CG202405080118");
        int loads = server.requests("ApiGetOrderList").size();
        qc.findViewById(R.id.select_start_time).performClick();
        // June 15 is later than the June 10 end, so the choice is refused: the toast appears, the
        // label keeps its default text, and no new list request is made.
        pickDate(qc, 2024, 5, 15);
        assertEquals("起始时间不能大于终止时间", ShadowToast.getTextOfLatestToast());
        assertEquals("开始日期", ((TextView) qc.findViewById(R.id.select_start_time)).getText().toString());
        assertEquals(loads, server.requests("ApiGetOrderList").size());
    }

    @Test
    public void qcDetailChangesEstimateDeletesLineAndConfirms() {
        QCListActivity qc = start(QCListActivity.class, new Intent(RuntimeEnvironment.getApplication(), QCListActivity.class));
        waitForRows(qc, "CG202406200101", "CG202406180102", "CG202406170103", "CG202405080118");
        // Tapping the row itself, not only its look button, opens the detail.
        rows(qc, R.id.recorde_list).get(1).performClick();
        QCOrderDetailActivity detail = next(qc, QCOrderDetailActivity.class);
        waitFor(() -> rows(detail, R.id.goods_list).size() == 4);
        JsonObject first = lines("CG202406180102").get(0).getAsJsonObject();
        View row = rows(detail, R.id.goods_list).get(0);
        assertEquals(first.get("material_no").getAsString(), text(row, R.id.material_no));

        row.findViewById(R.id.estimate_num).performClick();
        // The estimate dialog is the latest dialog, and its field starts with the line's current
        // estimate.
        ChangeNumDialog<?> dialog = (ChangeNumDialog<?>) ShadowDialog.getLatestDialog();
        EditText value = dialog.findViewById(R.id.value);
        assertEquals(first.get("estimate_num").getAsString(), value.getText().toString());
        value.setText("7");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "7".equals(text(rows(detail, R.id.goods_list).get(0), R.id.estimate_num)));
        // The new estimate is written through to the server's order line, not only shown in the
        // row.
        assertEquals("7", lines("CG202406180102").get(0).getAsJsonObject().get("estimate_num").getAsString());

        String deleted = text(rows(detail, R.id.goods_list).get(1), R.id.material_no);
        rows(detail, R.id.goods_list).get(1).findViewById(R.id.btn_delete).performClick();
        // Deleting the second line leaves three rows and three server lines, none with the deleted
        // material number.
        waitFor(() -> rows(detail, R.id.goods_list).size() == 3);
        assertEquals(3, lines("CG202406180102").size());
        for (JsonElement l : lines("CG202406180102")) assertFalse(deleted.equals(l.getAsJsonObject().get("material_no").getAsString()));

        Button confirm = detail.findViewById(R.id.btn_status);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // Once confirmed, the button is disabled, shows the new status text, the order's status
        // becomes 2, and the delete buttons are hidden.
        waitFor(() -> !confirm.isEnabled());
        assertEquals("门店已自审,总部未审核", confirm.getText().toString());
        assertEquals("2", order("CG202406180102").get("status").getAsString());
        assertEquals(View.GONE, rows(detail, R.id.goods_list).get(0).findViewById(R.id.btn_delete).getVisibility());
    }

    /**
     * setup() runs the activity through create, start and resume, and the controller is recorded
     * for teardown.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /**
     * getNextStartedActivity consumes the intent, so each started activity can be taken only once.
     * The class check fails the test if a different screen was started.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /**
     * Robolectric does not lay out views by itself, so the list is measured and laid out at 1080
     * by 20000 px to create child views. Only attached children are returned, so rows beyond that
     * height would be missing.
     */
    private static List<View> rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Compares lists, so both order and count must match. With no numbers given, it waits for an
     * empty list.
     */
    private static void waitForRows(QCListActivity qc, String... orderNos) {
        waitFor(() -> {
            List<String> shown = new ArrayList<>();
            for (View row : rows(qc, R.id.recorde_list)) shown.add(text(row, R.id.order_no));
            return shown.equals(Arrays.asList(orderNos));
        });
    }

    private static DialogFragment selector(AppCompatActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RecordeSelectDialog");
    }

    /** Taps the choice with that name in the open store/template selector. */
    private static void pick(AppCompatActivity activity, String name) {
        waitFor(() -> selector(activity) != null && selector(activity).getDialog() != null);
        RecyclerView list = selector(activity).getDialog().findViewById(R.id.select_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.select_name))) {
                list.getChildAt(i).findViewById(R.id.select_root).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the choice is posted 100 ms after the tap
                // The choice is complete once the selector fragment has been removed.
                waitFor(() -> selector(activity) == null);
                return;
            }
        }
        throw new AssertionError("no choice " + name);
    }

    private static void pickDate(AppCompatActivity activity, int year, int month, int day) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("TimePickerDialog") != null);
        TimePickerDialog picker = (TimePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("TimePickerDialog");
        // The month is passed unchanged to the zero-based picker, so callers' month 5 means June.
        picker.getDatePicker().updateDate(year, month, day);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the picker fragment to be removed, which also covers a choice the activity
        // refuses.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("TimePickerDialog") == null);
    }

    /**
     * Returns the parameters of the latest request to that endpoint. It throws
     * IndexOutOfBoundsException when none has been made.
     */
    private java.util.Map<String, String> last(String endpoint) {
        List<StubServer.Recorded> calls = server.requests(endpoint);
        return calls.get(calls.size() - 1).params;
    }

    /**
     * Searches the server's current orders on every call, so polling it sees changes that the
     * screens make.
     */
    private JsonObject order(String orderNo) {
        for (JsonObject o : server.erp().orders()) if (orderNo.equals(o.get("order_no").getAsString())) return o;
        throw new AssertionError("no order " + orderNo);
    }

    private com.google.gson.JsonArray lines(String orderNo) {
        return order(orderNo).getAsJsonArray("lines");
    }
}
