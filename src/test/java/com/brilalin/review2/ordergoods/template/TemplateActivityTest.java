/*
 * Checks the template list reached as an ERP user: the first page's rows, paging through
 * SmartRefreshLayout's load-more until nothing more comes, opening order goods for the last
 * template, and starting the records screen from the toolbar action. Requests are read from a
 * shared StubServer whose log is cleared first.
 */
package com.brilalin.review2.ordergoods.template;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.brilalin.review2.AppTestSupport;
import com.brilalin.review2.R;
import com.brilalin.review2.model.ordergoods.TemplateItemModle;
import com.brilalin.review2.ordergoods.ErpSession;
import com.brilalin.review2.ordergoods.order.OrderGoodsActivity;
import com.brilalin.review2.ordergoods.recorde.OrderRecordeListActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** Templates from Home item 1, paged; a template opens order goods, the toolbar action the records. */
@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {

    @Test
    public void listsPagesAndOpensOrderGoodsAndRecords() {
        // The server comes from server() rather than freshServer(), so its request log is cleared
        // here. Without that, get(1) below could be a request from an earlier test.
        StubServer server = AppTestSupport.server();
        server.clearRequests();
        TemplateActivity templates = ErpSession.templates("zhouting", "erp123");
        RecyclerView list = templates.findViewById(R.id.templateRecycler);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 15);
        assertEquals("全品类补货", ((TextView) ErpSession.row(list, 0).findViewById(R.id.template_name)).getText().toString());
        assertEquals("上海鲜达食品有限公司", ((TextView) ErpSession.row(list, 0).findViewById(R.id.supplier)).getText().toString());

        SmartRefreshLayout refresh = templates.findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        // The second page adds two templates, giving 17 rows.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 17);
        // The second getTemplateList request must ask for page 2.
        assertEquals("2", server.requests("getTemplateList").get(1).params.get("page"));
        refresh.autoLoadMore();
        // A third load brings nothing, so the layout reports no more data and the count stays at
        // 17.
        AppTestSupport.waitFor(refresh::isNoMoreData);
        assertEquals(17, list.getAdapter().getItemCount());

        // Row 16 is the last of the 17 and carries template_id 17.
        ErpSession.row(list, 16).findViewById(R.id.start_order_goods).performClick();
        TemplateItemModle picked = ErpSession.open(ErpSession.next(templates), OrderGoodsActivity.class).getTemplateItemModle();
        assertEquals("17", picked.template_id);

        // The records action lives inside menu_call's action view, the same place the records test
        // clicks.
        Toolbar toolbar = templates.findViewById(com.brilalin.review.appframe.R.id.frame_toolbar);
        toolbar.getMenu().findItem(R.id.menu_call).getActionView().findViewById(R.id.menu_order_recorde).performClick();
        assertEquals(OrderRecordeListActivity.class.getName(), ErpSession.next(templates).getComponent().getClassName());
    }
}
