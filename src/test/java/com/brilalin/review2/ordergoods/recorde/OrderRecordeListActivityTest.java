/*
 * Drives the order-record list through Robolectric against a StubServer. Each test logs in through
 * ErpSession, taps the records action in the templates toolbar, and then works the filter dialogs,
 * the date pickers and the list's paging. Every filter step goes through choose or pickDate: they
 * click the control, find the dialog fragment by its tag, act on it and wait for it to close.
 * choose also waits for a new ApiGetOrderList request. assertShown then compares the shown order
 * numbers with the server's own orders that pass a predicate built up step by step, so each later
 * filter is checked together with the earlier ones.
 */
package com.brilalin.review2.ordergoods.recorde;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Button;

import com.brilalin.review2.AppTestSupport;
import com.brilalin.review2.R;
import com.brilalin.review2.model.ordergoods.RecoredItemModle;
import com.brilalin.review2.ordergoods.ErpSession;
import com.brilalin.review2.ordergoods.orderdetail.OrderDetailActivity;
import com.brilalin.review2.ordergoods.template.TemplateActivity;
import com.google.gson.JsonObject;
import com.jzxiang.pickerview.TimePickerDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import stubserver.StubServer;

import static com.brilalin.review2.ordergoods.ErpSession.row;
import static com.brilalin.review2.ordergoods.ErpSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order records opened from the templates' toolbar action, filtered by store, status, template and dates. */
@RunWith(RobolectricTestRunner.class)
public class OrderRecordeListActivityTest {
    /**
     * Replaced in setUp before every test, so request counts and order data start from
     * freshServer's state each time.
     */
    private StubServer server;
    /**
     * screen and list are only set by open, so every test must call open before choose, pickDate
     * or assertShown.
     */
    private OrderRecordeListActivity screen;
    private RecyclerView list;

    @Before
    public void setUp() {
        server = AppTestSupport.freshServer();
    }

    /**
     * Logs in, opens the records screen from the templates toolbar and waits until the first page
     * has rows, so no filter is used before the initial load has arrived.
     */
    private void open(String name, String password) {
        TemplateActivity templates = ErpSession.templates(name, password);
        Toolbar toolbar = templates.findViewById(com.brilalin.review.appframe.R.id.frame_toolbar);
        // The records action sits inside the action view of menu_call rather than being a menu
        // item of its own, so it is found on that view and clicked.
        toolbar.getMenu().findItem(R.id.menu_call).getActionView().findViewById(R.id.menu_order_recorde).performClick();
        screen = ErpSession.open(ErpSession.next(templates), OrderRecordeListActivity.class);
        list = screen.findViewById(R.id.recorde_list);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    /** Opens a filter and taps its choice, or 清除 for a negative position. */
    private void choose(int filterId, int position) {
        // The count is taken before the click so that the wait below can tell a new list request
        // apart from the ones already made.
        int requests = server.requests("ApiGetOrderList").size();
        screen.findViewById(filterId).performClick();
        // The selector appears asynchronously, so the test waits for the fragment tag before
        // casting and using its dialog.
        AppTestSupport.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("RecordeSelectDialog") != null);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("RecordeSelectDialog");
        (position < 0 ? dialog.getDialog().findViewById(R.id.clear) : row(dialog.getDialog().findViewById(R.id.select_list), position)).performClick();
        // Advances the main looper by 150 ms so delayed work posted by the tap can run. The wait
        // then needs both a new list request and a closed latest dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        AppTestSupport.waitFor(() -> server.requests("ApiGetOrderList").size() > requests && !ShadowDialog.getLatestDialog().isShowing());
    }

    private String pickDate(int buttonId, int year, int month, int day) {
        screen.findViewById(buttonId).performClick();
        AppTestSupport.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("TimePickerDialog") != null);
        TimePickerDialog picker = (TimePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("TimePickerDialog");
        // DatePicker months are zero-based, so month - 1 is passed: pickDate(..., 2024, 6, 30)
        // sets June 30.
        picker.getDatePicker().updateDate(year, month - 1, day);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Returns the button's label so callers can check how the chosen date is written,
        // including when the choice is refused.
        return ((Button) screen.findViewById(buttonId)).getText().toString();
    }

    /** The list shows exactly the orders of the server that pass the filter. */
    private void assertShown(Predicate<JsonObject> filter) {
        // Sets are compared, so row order does not matter. Repeated order numbers would collapse
        // into one entry.
        Set<String> expected = new HashSet<>(), shown = new HashSet<>();
        for (JsonObject o : server.erp().orders()) if (filter.test(o)) expected.add(o.get("order_no").getAsString());
        // The list refreshes asynchronously, so the test waits for the expected count before
        // reading the rows.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == expected.size());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) shown.add(text(row(list, i), R.id.order_no));
        assertEquals(expected, shown);
    }

    /**
     * Gson's get returns null for an absent key, so a missing field fails here with a
     * NullPointerException.
     */
    private static String field(JsonObject o, String name) {
        return o.get(name).getAsString();
    }

    @Test
    public void filtersByStoreTemplateDatesAndStatusThenOpensDetail() {
        // Before any filter, this user's list holds only rows from the two stores checked below.
        open("zhouting", "erp123");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            String store = text(row(list, i), R.id.store_name);
            assertTrue(store, store.equals("徐汇店") || store.equals("静安店"));
        }
        choose(R.id.select_order_unit, 0);     // 徐汇店
        assertEquals("徐汇店", text(screen.findViewById(android.R.id.content), R.id.order_unit));
        // The first store choice is checked against the server orders whose store_id is 1.
        Predicate<JsonObject> store = o -> field(o, "store_id").equals("1");
        assertShown(store);
        choose(R.id.select_order_type, 1);     // 饮料周补货
        assertEquals("饮料周补货", text(screen.findViewById(android.R.id.content), R.id.order_type));
        Predicate<JsonObject> template = store.and(o -> field(o, "template_name").equals("饮料周补货"));
        assertShown(template);
        assertEquals("结束日期:2024-06-30", pickDate(R.id.select_end_time, 2024, 6, 30));
        assertEquals("开始日期:2024-06-01", pickDate(R.id.select_start_time, 2024, 6, 1));
        // add_ts is compared as a string against the bound 2024-06-31, so a value such as
        // "2024-06-30 18:00" sorts below it and is kept, while anything starting with 2024-07 is
        // excluded.
        Predicate<JsonObject> dates = template.and(o -> field(o, "add_ts").compareTo("2024-06-01") >= 0 && field(o, "add_ts").compareTo("2024-06-31") < 0);
        assertShown(dates);
        // Status 1 is what the first status choice is checked against.
        choose(R.id.select_order_status, 0);   // 门店未自审
        assertShown(dates.and(o -> field(o, "status").equals("1")));

        // a start after the end is refused
        pickDate(R.id.select_start_time, 2024, 7, 1);
        // After the refused start date, the toast appears and the label still shows the earlier
        // start of June 1.
        assertEquals("起始时间不能大于终止时间", ShadowToast.getTextOfLatestToast());
        assertEquals("开始日期:2024-06-01", ((Button) screen.findViewById(R.id.select_start_time)).getText().toString());

        // The first row left after all the filters opens the detail, and the parcelable extra it
        // passes must carry that order's number.
        row(list, 0).findViewById(R.id.btn_look).performClick();
        RecoredItemModle opened = ErpSession.next(screen).getParcelableExtra("EXTRA_RECORED_ITEM_MODEL");
        assertEquals("CG202406180102", opened.order_no);
    }

    @Test
    public void refreshingTheStatusChoicesKeepsThem() {
        open("zhouting", "erp123");
        screen.findViewById(R.id.select_order_status).performClick();
        AppTestSupport.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("RecordeSelectDialog") != null);
        RecordeSelectDialog dialog = (RecordeSelectDialog) screen.getSupportFragmentManager().findFragmentByTag("RecordeSelectDialog");
        SwipeRefreshLayout pull = dialog.getDialog().findViewById(R.id.refreshLayout);
        // Setting refreshing before calling onRefresh mimics the pull gesture, so the wait for
        // isRefreshing to become false shows that the dialog's refresh has finished.
        pull.setRefreshing(true);
        dialog.onRefresh();
        AppTestSupport.waitFor(() -> !pull.isRefreshing());
        // After the refresh the selector still offers five status choices.
        assertEquals(5, ((RecyclerView) dialog.getDialog().findViewById(R.id.select_list)).getAdapter().getItemCount());
    }

    @Test
    public void headquartersSeesEveryStore() {
        open("admin", "admin888");
        // The admin login's first list request carries admin_is_headquarters = 1.
        assertEquals("1", server.requests("ApiGetOrderList").get(0).params.get("admin_is_headquarters"));
        assertEquals(15, list.getAdapter().getItemCount());
        // The third store choice must also be offered to the headquarters account.
        choose(R.id.select_order_unit, 2);     // 浦东店, not managed by a store staff
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("浦东店", text(row(list, 0), R.id.store_name));
    }

    @Test
    public void clearingAFilterAfterTheLastPageLoadsFurtherPagesAgain() {
        open("admin", "admin888");
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        choose(R.id.select_order_unit, 1);     // 静安店: one page
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 6);
        refresh.autoLoadMore();
        // The second store's orders fit on one page, so load-more ends in no-more-data.
        AppTestSupport.waitFor(refresh::isNoMoreData);
        choose(R.id.select_order_unit, -1);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 15);
        // autoLoadMore returning true shows that the layout accepted a new load once the filter
        // was cleared.
        assertTrue(refresh.autoLoadMore());
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == server.erp().orders().size());
    }
}
