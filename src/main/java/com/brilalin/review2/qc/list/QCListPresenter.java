/*
 * Holds the filter and paging state for the order list and performs its two network calls. One
 * request fetches stores and templates together and caches them for the selector dialogs, and the
 * other fetches one page of orders with every active filter. Each selection goes in through
 * selectItem, which must come before loadOrders so the request carries it. Results go back through
 * the view: showSelectDialog for selectors, and setQCListData or loadFailed for pages. The
 * activity also writes the public fields directly.
 */
package com.brilalin.review2.qc.list;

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
import com.brilalin.review2.model.ordergoods.TemplateModle;
import com.brilalin.review2.model.ordergoods.StoreTemplateListModle;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

public class QCListPresenter<T> extends BasePresenter<QCListView> {


    /**
     * 1-based page to request next. Reset to 1 for any new query and raised by load-more.
     */
    public int pageIndex = 1;
    /**
     * Five fixed status labels used by initStatusList.
     */
    private String[] statusNames = new String[]{"门店未自审", "门店已自审,总部未审核", "总部已审核,未发货", "总部已审核发货", "订单已完成"};

    /**
     * -1 means no day picked yet; the activity then opens the picker on the current time.
     */
    public long startTime = -1;
    public long endTime = -1;
    /**
     * An empty string means no bound; it is sent as-is in the order request.
     */
    public String startDate = "";
    public String endDate = "";

    /**
     * Set to 4 or 5 by the activity before a date pick, and to 1–3 by selectItem.
     */
    public int pickerType = -1;

    /**
     * Null means no filter of that kind; loadOrders then sends an empty string.
     */
    private RecordeBaseModle storeSelected = null;
    private RecordeBaseModle statusSelected = null;
    private RecordeBaseModle templateSelected = null;


    /**
     * Cached selector lists. Once filled, loadSelectorData shows them without a network call.
     */
    private ArrayList<RecordeBaseModle> storeList = new ArrayList<>();
    public ArrayList<RecordeBaseModle> statusList = new ArrayList<>();
    private ArrayList<RecordeBaseModle> templateList = new ArrayList<>();


    /**
     * 获取选择列表数据
     *
     * @param type
     */
    public void loadSelectorData(int type) {
        // Only the store and template lists (types 1 and 3) are served from the cache. Any other
        // type, or an empty cache, goes on to the request.
        if (type == 1 && !storeList.isEmpty()) {
            markSelectedAndShow(type,storeList);
            return;
        } else if (type == 3 && !templateList.isEmpty()) {
            markSelectedAndShow(type,templateList);
            return;
        }
        getView().showLoading();
        HashMap<String, Object> param = new HashMap<>();
        // A single request returns both the store and the template lists, so opening either
        // selector fills both caches.
        CoreHttpExtendManager.creat("http://api.example/Index/interfaces").postByMap(getView().getLifecycleOwner(), "/getStoreAndTemplate", param).subscribe(new CoreHttpSubscriber<StoreTemplateListModle>() {
            @Override
            public void onSuccess(@Nullable StoreTemplateListModle storeTemplateListModle, @Nullable CoreHttpBaseModle coreHttpBaseModle) {
                getView().hideLoading();
                // A null payload shows no dialog; loading has already been hidden.
                if (storeTemplateListModle == null) {
                    return;
                }
                // An empty or null list in the response keeps the earlier cache instead of wiping
                // it.
                updateStores(storeTemplateListModle.storeList);
                updateTemplates(storeTemplateListModle.templateList);
                if (type == 1) {
                    markSelectedAndShow(type,storeList);
                } else if (type == 3) {
                    markSelectedAndShow(type,templateList);
                }
            }

            @Override
            public void onUnExpectCode(@Nullable StoreTemplateListModle storeTemplateListModle, @Nullable CoreHttpBaseModle coreHttpBaseModle) {
                getView().hideLoading();
            }

            @Override
            public void onFailed(@Nullable CoreHttpThrowable coreHttpThrowable) {
                getView().hideLoading();
            }

            @Override
            public void onFinal() {
                getView().hideLoading();
            }
        });
    }

    /**
     * Replaces the cache only when the response has at least one store.
     */
    private void updateStores(ArrayList<StoreModle> store) {
        if (store == null || store.isEmpty()) {
            return;
        }
        storeList.clear();
        storeList.addAll(store);
    }


    private void updateTemplates(ArrayList<TemplateModle> template) {
        if (template == null || template.isEmpty()) {
            return;
        }
        templateList.clear();
        templateList.addAll(template);
    }

    /**
     * Builds the five status items once. Later calls return early because the list is no longer
     * empty.
     */
    public void initStatusList() {
        if(!statusList.isEmpty()){
            return;
        }

        for (String status : statusNames) {
            StatusModle statusModle = new StatusModle();
            statusModle.status = status;
            statusList.add(statusModle);
        }
    }

    /**
     * Stores the choice for type 1, 2 or 3; any other type stores nothing. Every cached flag is
     * then cleared, so the next markSelectedAndShow starts clean.
     */
    public void selectItem(int type, RecordeBaseModle itemModle) {
        pickerType = type;
        switch (pickerType) {
            case 1: {
                storeSelected = itemModle;
            }
            break;
            case 2: {
                statusSelected = itemModle;
            }
            break;
            case 3: {
                templateSelected = itemModle;
            }
            break;
        }
        clearSelection();
    }


    private void clearSelection() {
        for (RecordeBaseModle itemModle : storeList) {
            if (itemModle == null) continue;
            itemModle.isSelected = false;
        }
        for (RecordeBaseModle itemModle : statusList) {
            if (itemModle == null) continue;
            itemModle.isSelected = false;
        }
        for (RecordeBaseModle itemModle : templateList) {
            if (itemModle == null) continue;
            itemModle.isSelected = false;
        }
    }

    /**
     * Flags the item whose id equals the stored selection before the dialog opens: store_id for
     * stores, getStatusId() for statuses and template_id for templates. Flags are never cleared
     * here, which is why selectItem clears them. Null items are skipped, and an empty or null list
     * opens no dialog.
     */
    public void markSelectedAndShow(int type, ArrayList<RecordeBaseModle> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (RecordeBaseModle itemModle : list) {
            if (itemModle == null) continue;
            switch (type) {
                case 1: {
                    if (storeSelected != null && storeSelected instanceof StoreModle && itemModle instanceof StoreModle && ((StoreModle) storeSelected).store_id.equals(((StoreModle) itemModle).store_id)) {
                        itemModle.isSelected = true;
                    }
                }
                break;
                case 2: {
                    if (statusSelected != null && statusSelected instanceof StatusModle && itemModle instanceof StatusModle && ((StatusModle) statusSelected).getStatusId().equals(((StatusModle) itemModle).getStatusId())) {
                        itemModle.isSelected = true;
                    }
                }
                break;
                case 3: {
                    if (templateSelected != null && templateSelected instanceof TemplateModle && itemModle instanceof TemplateModle && ((TemplateModle) templateSelected).template_id.equals(((TemplateModle) itemModle).template_id)) {
                        itemModle.isSelected = true;
                    }
                }
                break;
            }
        }
        getView().showSelectDialog(type, list);
    }


    /**
     * Builds the request from the current page, a fixed page size of 15, the three selections,
     * both date strings and the signed-in user's store values from AuthManager. It then posts it.
     */
    public void loadOrders(boolean needShowLoading) {
        if (needShowLoading) {
            getView().showLoading();
        }
        HashMap<String, Object> param = new HashMap<>();
        param.put("page", pageIndex);
        param.put("limit", 15);
        // Filters that are unset, or whose text is empty, are sent as empty strings rather than
        // left out.
        String store_id = "";
        String status_id = "";
        String template_name = "";
        if (storeSelected != null && storeSelected instanceof StoreModle) {
            StoreModle selectedStore = (StoreModle) storeSelected;
            if (!TextUtils.isEmpty(selectedStore.store_id)) {
                store_id = selectedStore.store_id;
            }
        }
        if (statusSelected != null && statusSelected instanceof StatusModle) {
            StatusModle selectedStatus = (StatusModle) statusSelected;
            if (!TextUtils.isEmpty(selectedStatus.status)) {
                // The status is sent as the id from getStatusId(), but only if the status text is
                // non-empty.
                status_id = selectedStatus.getStatusId();
            }
        }
        if (templateSelected != null && templateSelected instanceof TemplateModle) {
            TemplateModle selectedTemplate = (TemplateModle) templateSelected;
            if (!TextUtils.isEmpty(selectedTemplate.template_name)) {
                // The template filter sends the template's name, not its id.
                template_name = selectedTemplate.template_name;
            }
        }
        param.put("store_id", store_id);
        param.put("status", status_id);
        param.put("template_name", template_name);
        param.put("startDate", startDate);
        param.put("endDate", endDate);
        param.put("admin_store_id", AuthManager.getInstance().getStoreId());
        param.put("admin_is_headquarters", AuthManager.getInstance().getIsHeadquarters());
        param.put("manage_store_id", AuthManager.getInstance().getManageStoreId());
        // The page is frozen here, so the callbacks report the page this request asked for even if
        // pageIndex has moved since.
        final int page = pageIndex;


        CoreHttpExtendManager.creat("http://api.example/Index/interfaces").postByMap(getView().getLifecycleOwner(), "/ApiGetOrderList", param).subscribe(new CoreHttpSubscriber<ArrayList<RecoredItemModle>>() {
            @Override
            public void onSuccess(@Nullable ArrayList<RecoredItemModle> recoredItemModleArrayList, @Nullable CoreHttpBaseModle coreHttpBaseModle) {
                getView().hideLoading();
                getView().setQCListData(recoredItemModleArrayList, page);
            }

            @Override
            public void onUnExpectCode(@Nullable ArrayList<RecoredItemModle> recoredItemModleArrayList, @Nullable CoreHttpBaseModle coreHttpBaseModle) {
                getView().hideLoading();
                // A failed page is asked again by the next load-more.
                if (page > 1 && pageIndex == page) pageIndex--;
                getView().loadFailed(page);
            }

            @Override
            public void onFailed(@Nullable CoreHttpThrowable coreHttpThrowable) {
                getView().hideLoading();
                // Example: load-more raises pageIndex to 3 and that request fails, so pageIndex
                // drops to 2 and the next load-more asks for 3 again. If a refresh reset pageIndex
                // to 1 in the meantime, pageIndex no longer equals page and is left alone.
                if (page > 1 && pageIndex == page) pageIndex--;
                getView().loadFailed(page);
            }

            @Override
            public void onFinal() {
                getView().hideLoading();
            }
        });

    }
}
