/*
 * Exercises OrderGoodsActivity on template 2 against a freshly seeded server, checking both the
 * screen and the server's template lines and orders. setUp logs in as the ERP user, opens the
 * templates from Home, taps template row 1 and waits until its four lines load. The pickers are
 * DialogFragments found by tag, and the quantity and unit editors are AlertDialogs read through
 * ShadowDialog. line reads the server's copy of a line, so each change can be waited for on both
 * sides.
 */
package com.brilalin.review2.ordergoods.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.brilalin.review2.AppTestSupport;
import com.brilalin.review2.R;
import com.brilalin.review2.ordergoods.ErpSession;
import com.brilalin.review2.ordergoods.template.TemplateActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

import static com.brilalin.review2.ordergoods.ErpSession.row;
import static com.brilalin.review2.ordergoods.ErpSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order goods on template 2 (饮料周补货, 4 lines): pickers, add, quantity, unit, search, submit. */
@RunWith(RobolectricTestRunner.class)
public class OrderGoodsActivityTest {
    /**
     * Per-test handle on the server, reseeded in setUp, so lines and orders added by one test do
     * not reach the next.
     */
    private StubServer server;
    private OrderGoodsActivity screen;
    private RecyclerView lines;

    @Before
    public void setUp() {
        server = AppTestSupport.freshServer();
        TemplateActivity templates = ErpSession.templates("zhouting", "erp123");
        // Template row 1 opens template 2.
        row(templates.findViewById(R.id.templateRecycler), 1).performClick();
        screen = ErpSession.open(ErpSession.next(templates), OrderGoodsActivity.class);
        lines = screen.findViewById(R.id.goods_list);
        AppTestSupport.waitFor(() -> lines.getAdapter().getItemCount() == 4);
    }

    /**
     * Advances the main looper's clock by 150 ms, running tasks posted with a delay up to that
     * long, not only those due now as idle does.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    private View pickerRow(String tag, int listId, int position) {
        // The picker fragment may not be added yet when the click returns, so its tag is polled
        // for before its dialog's list is read.
        AppTestSupport.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Dialog dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        return row(dialog.findViewById(listId), position);
    }

    private JsonObject line(String materialNo) {
        // Reads the server's current lines of template 2 on each call, and returns null for a
        // material number that is not there.
        for (JsonObject l : server.erp().templateLines("2")) if (materialNo.equals(l.get("material_no").getAsString())) return l;
        return null;
    }

    @Test
    public void picksAddsChangesSearchesAndSubmits() {
        // Submitting before any store is picked is refused with a toast.
        screen.findViewById(R.id.goods_submit).performClick();
        assertEquals("请先选择门店", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.select_store).performClick();
        // Store row 1 is the second managed store, store id 2, which the submitted order must
        // carry.
        pickerRow("ManagerStoreListDialog", R.id.store_list, 1).performClick();
        settle();
        assertEquals("静安店", text(screen.findViewById(android.R.id.content), R.id.select_store_name));

        screen.findViewById(R.id.select_goods).performClick();
        // Material row 4 is not yet on the template, so adding it grows the list from 4 lines to
        // 5.
        pickerRow("MaterialListDialog", R.id.material_list, 4).performClick();
        settle();
        assertEquals("WL0005海天生抽", text(screen.findViewById(android.R.id.content), R.id.select_goods_name));
        screen.findViewById(R.id.goods_add).performClick();
        AppTestSupport.waitFor(() -> lines.getAdapter().getItemCount() == 5);
        assertEquals("海天生抽", text(row(lines, 4), R.id.goods_name));
        // The added line starts at quantity 0 on the server.
        assertEquals("0", line("WL0005").get("last_num").getAsString());
        screen.findViewById(R.id.goods_add).performClick();
        // Adding the same material again is refused with a toast, and the server still has 5
        // lines.
        AppTestSupport.waitFor(() -> "该物料已在清单中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, server.erp().templateLines("2").size());

        // quantity of 可口可乐 (1 箱): the dialog opens with 1, plus makes 2, sure sends it
        row(lines, 0).findViewById(R.id.edit_num).performClick();
        AlertDialog numDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText value = numDialog.findViewById(R.id.value);
        assertEquals("1", value.getText().toString());
        // Up adds 1, so 1 becomes 2, and the positive button sends it.
        numDialog.findViewById(R.id.up).performClick();
        numDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the server line and the row are waited on, since each updates only after the
        // request returns.
        AppTestSupport.waitFor(() -> "2".equals(line("WL0001").get("last_num").getAsString()));
        AppTestSupport.waitFor(() -> "2".equals(text(row(lines, 0), R.id.edit_num)));

        // unit: 箱(24罐) -> 罐, the quantity stays
        row(lines, 0).findViewById(R.id.order_unit).performClick();
        ListView units = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The unit dialog lists two units, and item 1 is picked.
        assertEquals(2, units.getAdapter().getCount());
        // performItemClick takes the row view, its position and its id; the id given here is 1.
        units.performItemClick(units.getAdapter().getView(1, null, units), 1, 1);
        AppTestSupport.waitFor(() -> "罐".equals(line("WL0001").get("order_unit").getAsString()));
        // Changing the unit leaves the quantity at 2.
        assertEquals("2", line("WL0001").get("last_num").getAsString());
        AppTestSupport.waitFor(() -> "罐".equals(text(row(lines, 0), R.id.order_unit)));

        Toolbar toolbar = screen.findViewById(com.brilalin.review.appframe.R.id.frame_toolbar);
        // The search box lives in the action view of a toolbar menu item, not in the content view.
        EditText search = toolbar.getMenu().findItem(R.id.menu_order_goods).getActionView().findViewById(R.id.edit_search);
        search.setText("雪碧");
        // Filtering by a name leaves one line; clearing the search brings back all 5, the added
        // one included.
        AppTestSupport.waitFor(() -> lines.getAdapter().getItemCount() == 1);
        assertEquals("雪碧", text(row(lines, 0), R.id.goods_name));
        search.setText("");
        AppTestSupport.waitFor(() -> lines.getAdapter().getItemCount() == 5);

        // Taken before submitting, so the test can check that exactly one order is added.
        int before = server.erp().orders().size();
        screen.findViewById(R.id.goods_submit).performClick();
        // The screen finishes after a successful submit.
        AppTestSupport.waitFor(screen::isFinishing);
        assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> orders = server.erp().orders();
        JsonObject made = orders.get(orders.size() - 1);
        assertEquals(before + 1, orders.size());
        // Store id 2 is the store picked from row 1, and template id 2 is the opened template.
        assertEquals("2", made.get("store_id").getAsString());
        assertEquals("2", made.get("template_id").getAsString());
        assertEquals("1", made.get("status").getAsString());
        assertEquals(4, made.getAsJsonArray("lines").size()); // the added line has quantity 0
    }

    @Test
    public void quantityDialogKeepsQuantitiesValid() {
        row(lines, 0).findViewById(R.id.edit_num).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText value = dialog.findViewById(R.id.value);
        // Down from 1 gives 0; a further down stays at 0 and shows a toast instead of going
        // negative.
        dialog.findViewById(R.id.down).performClick();
        assertEquals("0", value.getText().toString());
        dialog.findViewById(R.id.down).performClick();
        assertEquals("0", value.getText().toString());
        assertEquals("数量不能小于0", ShadowToast.getTextOfLatestToast());
        // Steps are whole units on decimal values too: 1.5 minus 1 is 0.5.
        value.setText("1.5");
        dialog.findViewById(R.id.down).performClick();
        assertEquals("0.5", value.getText().toString());
        // An empty value counts as 0, so up gives 1.
        value.setText("");
        dialog.findViewById(R.id.up).performClick();
        assertEquals("1", value.getText().toString());

        // DecimalTextWatcher(4, 4): at most 4 digits either side of the point
        value.setText("123456.123456");
        // Both parts are cut to four digits, so 123456.123456 becomes 1234.1234.
        assertEquals("1234.1234", value.getText().toString());
        value.setText(".5");
        // A leading point gets a 0 in front of it.
        assertEquals("0.5", value.getText().toString());
        value.setText("1.2.3");
        // A second point is dropped and its digits kept, so 1.2.3 becomes 1.23.
        assertEquals("1.23", value.getText().toString());

        // SearchSubmitListener: done on an empty value is refused with a toast; on a value it hides the keyboard
        value.setText("");
        value.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("数量不能为空", ShadowToast.getTextOfLatestToast());
        value.setText("3");
        value.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Done on a valid value leaves the dialog open; only its buttons close it.
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling sends no changeNum request, and the server line keeps quantity 1.
        assertTrue(server.requests("changeNum").isEmpty());
        assertEquals("1", line("WL0001").get("last_num").getAsString());
    }
}
