/*
 * Reaches OrderDetailActivity the way a user does: the ERP login, the templates, the records
 * button in the toolbar, then record row 0, the newest. It checks the title, the status label and
 * the first page of lines. It then pages through SmartRefreshLayout's load-more against a server
 * that is stopped and restarted. A separate test shows the screen finishing when it is started
 * without a record.
 */
package com.brilalin.review2.ordergoods.orderdetail;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.brilalin.review2.AppTestSupport;
import com.brilalin.review2.R;
import com.brilalin.review2.ordergoods.ErpSession;
import com.brilalin.review2.ordergoods.recorde.OrderRecordeListActivity;
import com.brilalin.review2.ordergoods.template.TemplateActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.brilalin.review2.ordergoods.ErpSession.row;
import static com.brilalin.review2.ordergoods.ErpSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The newest record (CG202406200101: 徐汇店, 18 lines, status 1) opened from the records shows its lines, paged, and its status; without a record the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    @Test
    public void showsLinesPagedAndStatusLabel() {
        // Reseeded so the newest record is the one the assertions expect.
        AppTestSupport.freshServer();
        TemplateActivity templates = ErpSession.templates("zhouting", "erp123");
        Toolbar toolbar = templates.findViewById(com.brilalin.review.appframe.R.id.frame_toolbar);
        // The records button sits inside the action view of the toolbar's menu_call item.
        toolbar.getMenu().findItem(R.id.menu_call).getActionView().findViewById(R.id.menu_order_recorde).performClick();
        OrderRecordeListActivity records = ErpSession.open(ErpSession.next(templates), OrderRecordeListActivity.class);
        // Row 0 of the records list is the newest record.
        row(records.findViewById(R.id.recorde_list), 0).performClick();
        OrderDetailActivity detail = ErpSession.open(ErpSession.next(records), OrderDetailActivity.class);

        assertEquals("CG202406200101", detail.getRecoredItemModle().order_no);
        assertEquals("徐汇店-采购单-2024-06-20 09:15:00", text(detail.findViewById(android.R.id.content), R.id.detail_title));
        assertEquals("门店未自审", text(detail.findViewById(android.R.id.content), R.id.btn_status));
        RecyclerView lines = detail.findViewById(R.id.goods_list);
        // The first page holds 15 of the record's 18 lines.
        AppTestSupport.waitFor(() -> lines.getAdapter().getItemCount() == 15);
        assertEquals("WL0001", text(row(lines, 0), R.id.material_no));
        assertEquals("可口可乐", text(row(lines, 0), R.id.material_name));
        assertEquals("箱", text(row(lines, 0), R.id.unit));
        assertEquals("50.40", text(row(lines, 0), R.id.price));
        // The 151.20 total is three times the 50.40 price.
        assertEquals("151.20", text(row(lines, 0), R.id.total_price));

        SmartRefreshLayout refresh = detail.findViewById(R.id.refreshLayout);
        // a load-more that fails ends, and the next one asks for the same page
        AppTestSupport.server().stop();
        int toasts = ShadowToast.shownToastCount();
        refresh.autoLoadMore();
        AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // Restarting with a fresh server lets the retry succeed for the same page.
        AppTestSupport.freshServer();
        refresh.autoLoadMore();
        // The second page adds the last 3 lines, so 15 + 3 = 18.
        AppTestSupport.waitFor(() -> lines.getAdapter().getItemCount() == 18);
        assertEquals("WL0018", text(row(lines, 17), R.id.material_no));
        refresh.autoLoadMore();
        // A third load-more finds nothing further and marks no more data, leaving the count at 18.
        AppTestSupport.waitFor(refresh::isNoMoreData);
        assertEquals(18, lines.getAdapter().getItemCount());
    }

    @Test
    public void withoutTheOrderFinishes() {
        // Built with no intent extras, the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(OrderDetailActivity.class).setup().get().isFinishing());
    }
}
