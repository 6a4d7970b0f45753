/*
 * Keeps the filter and paging state of the order record list and requests the data from the order
 * service. Store and template options are fetched together in one request and cached; status
 * options come from a fixed text table. Each option dialog opens through showOptionDialog, which
 * flags the stored choice by id, and selectOption records a new choice. loadRecords then sends the
 * page, limit, filters, date strings and the user's store data from AuthManager. Results and
 * failures return to the view tagged with the page that was requested, and a failed load-more
 * rolls pageNo back.
 */
package com.brilalin.review2.ordergoods.recorde;

import android.text.TextUtils;

import com.brilalin.review.appframe.base.BasePresenter;
import com.brilalin.review.appframe.corehttp.entrance.CoreHttpExtendManager;
import com.brilalin.review.appframe.corehttp.util.CoreHttpBaseModle;
import com.brilalin.review.appframe.corehttp.util.CoreHttpSubscriber;
import com.brilalin.review.appframe.corehttp.util.CoreHttpThrowable;
import com.brilalin.review2.auth.AuthManager;
import com.brilalin.review2.model.ordergoods.RecordeBaseModle;
import com.brilalin.review2.model.ordergoods.RecoredItemModle;
import com.brilalin.review2.model.ordergoods.StatusModle;
import com.brilalin.review2.model.ordergoods.StoreModle;
import com.brilalin.review2.model.ordergoods.StoreTemplateListModle;
import com.brilalin.review2.model.ordergoods.TemplateModle;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderRecordeListPresenter<T> extends BasePresenter<RecordeListView> {


    /**
     * 1-based page to request next. The activity resets it to 1 on a filter change or refresh and
     * increments it for load-more.
     */
    public int pageNo = 1;

    /**
     * Display texts of the five record statuses, in order. buildStatusList wraps each one in a
     * StatusModle.
     */
    private String[] statusTexts = {"门店未自审", "门店已自审,总部未审核", "总部已审核,未发货", "总部已审核发货", "订单已完成"};

    /**
     * -1 means no bound has been picked, and the picker then opens on the current time. The millis
     * serve only the picker; the yyyy-MM-dd strings below are what loadRecords sends, and they are
     * empty by default.
     */
    public long startTime = -1;
    public long endTime = -1;
    public String startDate = "";
    public String endDate = "";
    /**
     * The activity sets 4 or 5 before a date pick so onDateSet knows which bound it received;
     * selectOption also writes its type (1 to 3) here.
     */
    public int pickerType = -1;

    //选择参数
    private RecordeBaseModle selectedStore = null;
    /**
     * The three choices stay null until something is picked. For a null choice or one of the wrong
     * class, loadRecords sends an empty string.
     */
    private RecordeBaseModle selectedStatus = null;
    private RecordeBaseModle selectedTemplate = null;

    private ArrayList<RecordeBaseModle> storeList = new ArrayList<>();
    /**
     * Public because the activity passes it straight to showOptionDialog after calling
     * buildStatusList.
     */
    public ArrayList<RecordeBaseModle> statusList = new ArrayList<>();
    private ArrayList<RecordeBaseModle> templateList = new ArrayList<>();

    /**
     * @desc 加载门店和模版列表
     */
    public void loadOptions(int selectType) {

        // Types 1 (store) and 3 (template) share one request that returns both lists, so once the
        // needed list is cached the dialog opens without a request. Any other type still fetches
        // but opens no dialog.
        if (selectType == 1 && !storeList.isEmpty()) {
            showOptionDialog(selectType, storeList);
            return;
        }

        if (selectType == 3 && !templateList.isEmpty()) {
            showOptionDialog(selectType, templateList);
            return;
        }

        // The loading dialog is hidden on success, on an unexpected code, on failure and again in
        // the final callback.
        getView().showLoading();

        HashMap<String, Object> map = new HashMap<>();
        CoreHttpExtendManager.creat("http://orders.example/Index/interfaces")
                .postByMap(getView().getLifecycleOwner(), "/getStoreAndTemplate", map)
                .subscribe(new CoreHttpSubscriber<StoreTemplateListModle>() {
                    @Override
                    public void onSuccess(@Nullable StoreTemplateListModle data, @Nullable CoreHttpBaseModle msg) {
                        handleOptions(data, msg);
                    }

                    @Override
                    public void onUnExpectCode(@Nullable StoreTemplateListModle data, @Nullable CoreHttpBaseModle msg) {
                        handleOptionsFailure(data, msg);
                    }

                    @Override
                    public void onFailed(@Nullable CoreHttpThrowable ct) {
                        getView().hideLoading();
                    }

                    @Override
                    public void onFinal() {
                        getView().hideLoading();
                    }

                    public void handleOptions(@Nullable StoreTemplateListModle data, @Nullable CoreHttpBaseModle msg) {
                        getView().hideLoading();
                        // A null payload keeps the cached lists and opens no dialog.
                        if (data == null)
                            return;
                        saveStores(data.storeList);
                        saveTemplates(data.templateList);
                        if (selectType == 1)
                            showOptionDialog(selectType, storeList);
                        else if (selectType == 3)
                            showOptionDialog(selectType, templateList);
                    }

                    public void handleOptionsFailure(@Nullable StoreTemplateListModle data, @Nullable CoreHttpBaseModle msg) {
                        getView().hideLoading();
                    }
                });
    }

    /**
     * An empty or null list from the server leaves the previous cache as it was instead of
     * clearing it.
     */
    private void saveStores(ArrayList<StoreModle> stores) {
        if (stores == null || stores.isEmpty())
            return;
        storeList.clear();
        storeList.addAll(stores);
    }

    private void saveTemplates(ArrayList<TemplateModle> templates) {

        if (templates == null || templates.isEmpty())
            return;
        templateList.clear();
        templateList.addAll(templates);

    }


    //构造记录状态列表
    public void buildStatusList() {

        // The list is built only once, so repeated taps reuse the same StatusModle objects, and
        // their isSelected flags persist between dialogs until clearSelection runs.
        if (statusList.isEmpty() == false)
            return;

        for (String status : statusTexts) {
            StatusModle statusModle = new StatusModle();
            statusModle.status = status;
            statusList.add(statusModle);
        }
    }

    //选择参数
    public void selectOption(int selectType, RecordeBaseModle itemModle) {

        // pickerType is overwritten with the option type here; the date flow sets it again before
        // each pick.
        this.pickerType = selectType;

        switch (this.pickerType) {
            case 1:
                selectedStore = itemModle;
                break;

            case 2:
                selectedStatus = itemModle;
                break;
            case 3:
                selectedTemplate = itemModle;
                break;

        }

        // Every flag is reset after a choice. The next showOptionDialog then marks only the
        // entries whose id matches the stored choice.
        clearSelection();
    }

    private void clearSelection() {
        for (RecordeBaseModle modle : storeList) {
            if (modle == null)
                continue;

            modle.isSelected = false;
        }

        for (RecordeBaseModle modle : statusList) {
            if (modle == null)
                continue;

            modle.isSelected = false;
        }

        for (RecordeBaseModle modle : templateList) {
            if (modle == null)
                continue;

            modle.isSelected = false;
        }
    }


    /**
     * Marks the entries whose id equals the stored choice for this type and hands the list to the
     * view. It only sets flags to true, so it relies on clearSelection having run after the
     * previous choice. An empty or null list shows no dialog.
     */
    public void showOptionDialog(int selectType, ArrayList<RecordeBaseModle> data) {

        if (data == null || data.isEmpty())
            return;

        for (RecordeBaseModle modle : data) {
            if (modle == null) {
                continue;
            }

            switch (selectType) {
                case 1:
                    if (selectedStore != null && selectedStore instanceof StoreModle) {
                        StoreModle selectStoreModle = (StoreModle) selectedStore;
                        if (modle instanceof StoreModle) {
                            StoreModle storeModleItem = (StoreModle) modle;
                            if (selectStoreModle.store_id.equals(storeModleItem.store_id))
                                modle.isSelected = true;
                        }
                    }
                    break;

                case 2://订单状态
                    if (selectedStatus != null && selectedStatus instanceof StatusModle) {
                        StatusModle selectStatusModle = (StatusModle) selectedStatus;
                        if (modle instanceof StatusModle) {
                            StatusModle statusModleItem = (StatusModle) modle;
                            if (selectStatusModle.getStatusId().equals(statusModleItem.getStatusId()))
                                modle.isSelected = true;
                        }
                    }
                    break;

                case 3://模版名称
                    if (selectedTemplate != null && selectedTemplate instanceof TemplateModle) {
                        TemplateModle selectTemplateModle = (TemplateModle) selectedTemplate;
                        if (modle instanceof TemplateModle) {
                            TemplateModle templateModleItem = (TemplateModle) modle;
                            if (selectTemplateModle.template_id.equals(templateModleItem.template_id))
                                modle.isSelected = true;
                        }
                    }
                    break;

            }
        }

        getView().showSelectDialog(selectType, data);
    }


    //刷新订单
    public void loadRecords(boolean showLoading) {

        // showLoading is false for pull-to-refresh and load-more, where the refresh layout shows
        // its own progress.
        if (showLoading)
            getView().showLoading();

        // Each request asks for 15 rows.
        int limit = 15;

        String storeId = "";
        String status = "";
        String templateName = "";

        if (selectedStore != null && selectedStore instanceof StoreModle) {
            StoreModle selectStoreModle = (StoreModle) selectedStore;
            storeId = TextUtils.isEmpty(selectStoreModle.store_id) ? "" : selectStoreModle.store_id;
        }

        if (selectedStatus != null && selectedStatus instanceof StatusModle) {
            StatusModle selectStatusModle = (StatusModle) selectedStatus;
            // The status filter sends getStatusId() rather than the display text, and an empty
            // string when the text is empty.
            status = TextUtils.isEmpty(selectStatusModle.status) ? "" : selectStatusModle.getStatusId();
        }

        if (selectedTemplate != null && selectedTemplate instanceof TemplateModle) {
            TemplateModle selectTemplateModle = (TemplateModle) selectedTemplate;
            templateName = TextUtils.isEmpty(selectTemplateModle.template_name) ? "" : selectTemplateModle.template_name;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("page", pageNo);
        map.put("limit", limit);

        map.put("store_id", storeId);
        map.put("status", status);
        map.put("template_name", templateName);

        map.put("startDate", startDate);
        map.put("endDate", endDate);

        // The logged-in user's store id, headquarters flag and managed store id are sent with
        // every query.
        map.put("admin_store_id", AuthManager.getInstance().getStoreId());
        map.put("admin_is_headquarters", AuthManager.getInstance().getIsHeadquarters());
        map.put("manage_store_id", AuthManager.getInstance().getManageStoreId());
        // Captured so the callbacks tag the result with the page this request asked for, even if
        // pageNo changes before the response arrives.
        final int page = pageNo;

        CoreHttpExtendManager.creat("http://orders.example/Index/interfaces")
                .postByMap(getView().getLifecycleOwner(), "/ApiGetOrderList", map)
                .subscribe(new CoreHttpSubscriber<ArrayList<RecoredItemModle>>() {
                    @Override
                    public void onSuccess(@Nullable ArrayList<RecoredItemModle> data, @Nullable CoreHttpBaseModle msg) {
                        handleRecords(data, msg);
                    }

                    @Override
                    public void onUnExpectCode(@Nullable ArrayList<RecoredItemModle> data, @Nullable CoreHttpBaseModle msg) {
                        handleRecordsFailure(data, msg);
                    }

                    @Override
                    public void onFailed(@Nullable CoreHttpThrowable ct) {
                        getView().hideLoading();
                        // A network failure follows the same path as an unexpected code, so the
                        // page rollback and loadFailed run for it too.
                        handleRecordsFailure(null, null);
                    }

                    @Override
                    public void onFinal() {
                        getView().hideLoading();
                    }

                    public void handleRecords(@Nullable ArrayList<RecoredItemModle> data, @Nullable CoreHttpBaseModle msg) {
                        getView().hideLoading();
                        // The view replaces the list for a page of 1 or less and appends for
                        // higher pages.
                        getView().setRecordListData(data, page);
                    }

                    // Example: load-more raises pageNo from 2 to 3 and page 3 fails. pageNo drops
                    // back to 2, so the next load-more asks for page 3 again. If a refresh has
                    // already reset pageNo to 1, the pageNo == page test leaves it alone.
                    public void handleRecordsFailure(@Nullable ArrayList<RecoredItemModle> data, @Nullable CoreHttpBaseModle msg) {
                        getView().hideLoading();
                        //失败的页下次加载更多时重新请求
                        if (page > 1 && pageNo == page) pageNo--;
                        getView().loadFailed(page);
                    }

                });


    }
}
