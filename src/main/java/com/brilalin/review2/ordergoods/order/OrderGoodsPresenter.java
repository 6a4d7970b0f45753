/*
 * Backs the order-goods screen with server requests. It loads one page of the template's goods
 * list, loads and caches the full material list, checks and then saves a chosen material into the
 * template, changes an item's number or unit, and turns the template into an order for a chosen
 * store. Each request shows the view's loading state and hides it when the request ends. The
 * check-then-save chain is the exception: it keeps loading shown until the list reload that
 * follows a save. setSelectedMaterial must come before checkAndAddMaterial, and setStore before
 * transferTemplateOrder, or those calls only show a toast.
 */
package com.brilalin.review2.ordergoods.order;

import com.brilalin.review.appframe.base.BasePresenter;
import com.brilalin.review.appframe.corehttp.entrance.CoreHttpExtendManager;
import com.brilalin.review.appframe.corehttp.util.CoreHttpBaseModle;
import com.brilalin.review.appframe.corehttp.util.CoreHttpSubscriber;
import com.brilalin.review.appframe.corehttp.util.CoreHttpThrowable;
import com.brilalin.review.appframe.utils.ToastUtil;
import com.brilalin.review2.R;
import com.brilalin.review2.auth.AuthManager;
import com.brilalin.review2.auth.StaffInfo;
import com.brilalin.review2.model.ordergoods.MaterialItemModle;
import com.brilalin.review2.model.ordergoods.OrderGoodsItemModle;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

public class OrderGoodsPresenter<T> extends BasePresenter<IOrderGoodsView> {

    /**
     * Public and read by every list request. Inside this class it is only reset to 1 after a save,
     * or lowered by one after a failed page load.
     */
    public int page = 1;
    /**
     * Material chosen in the material window. It is read by checkAndAddMaterial and read again
     * when saveMaterial starts, so changing it between the two requests changes what gets saved.
     */
    private MaterialItemModle selectedMaterial;
    /**
     * Store the template order is placed for; transferTemplateOrder does nothing but toast while
     * it is null.
     */
    private StaffInfo.StoreInfo saveOrderGoodsStore;
    /*存储所有商品清单**/
    private ArrayList<MaterialItemModle> materialList = new ArrayList<>();
    /**
     * Set true as changeNumOrUnit starts and cleared by every outcome of that request, onFinal
     * included; nothing in this class reads it.
     */
    public boolean isChangingNum = false;//改数量/单位请求进行中

    public void setStore(StaffInfo.StoreInfo store) {
        saveOrderGoodsStore = store;
    }

    public void setSelectedMaterial(MaterialItemModle material) {
        this.selectedMaterial = material;
    }

    //商品清单列表
    public void loadOrderGoodsList(boolean isShowLoading) {
        // With isShowLoading false no loading is shown, but every outcome below still calls
        // hideLoading.
        if (isShowLoading) {
            getView().showLoading();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("template_id", getView().getTemplateItemModle().template_id);
        params.put("page", page);
        params.put("pageSize", 15);
        // The page is copied before the call, so the callbacks know which page this response
        // answers even if page has changed since.
        final int requested = page;
        CoreHttpExtendManager.creat("http://shop.example/Index/interfaces")
                .postByMap(getView().getLifecycleOwner(), "/getTemplateDetailList", params)
                .subscribe(new CoreHttpSubscriber<ArrayList<OrderGoodsItemModle>>() {
                    @Override
                    public void onSuccess(@Nullable ArrayList<OrderGoodsItemModle> data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        onListLoaded(data, httpBaseModle);
                    }

                    @Override
                    public void onUnExpectCode(@Nullable ArrayList<OrderGoodsItemModle> data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        onListUnexpected(data, httpBaseModle);
                    }

                    // onSuccess and onUnExpectCode forward to these two helpers. The rows reach
                    // the view as received, null included, and no merging with earlier pages is
                    // done here.
                    public void onListLoaded(@Nullable ArrayList<OrderGoodsItemModle> data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        getView().hideLoading();
                        // The page number this request asked for is handed to the view along
                        // with the rows.
                        getView().setOrderGoodsData(data, requested);
                    }

                    public void onListUnexpected(@Nullable ArrayList<OrderGoodsItemModle> data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        getView().hideLoading();
                        // A failed page is asked again by the next load-more.
                        if (requested > 1 && page == requested) page--;
                        getView().loadFailed(requested);
                    }

                    @Override
                    public void onFailed(@Nullable CoreHttpThrowable throwable) {
                        getView().hideLoading();
                        // Same rollback as onListUnexpected. If page 3 was requested and page is
                        // still 3, it drops to 2, so raising it again asks for 3 once more. A
                        // failed page 1, or a failure after a save reset page to 1, leaves page as
                        // it is.
                        if (requested > 1 && page == requested) page--;
                        getView().loadFailed(requested);
                    }

                    @Override
                    public void onFinal() {
                        getView().hideLoading();
                    }

                });
    }

    //所有物料列表
    public void loadMaterialList() {
        // The list is fetched only while the cache is empty. Once filled, later calls reopen the
        // window from memory with no request. An empty response leaves the cache empty, so the
        // next call asks again.
        if (!materialList.isEmpty()) {
            getView().showMaterialListWindow(materialList);
            return;
        }
        getView().showLoading();
        // The material list request sends no parameters.
        HashMap<String, Object> params = new HashMap<>();
        CoreHttpExtendManager.creat("http://shop.example/Index/interfaces")
                .postByMap(getView().getLifecycleOwner(), "/getMaterialList", params)
                .subscribe(new CoreHttpSubscriber<ArrayList<MaterialItemModle>>() {
                    @Override
                    public void onSuccess(@Nullable ArrayList<MaterialItemModle> data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        onMaterialsLoaded(data, httpBaseModle);
                    }

                    @Override
                    public void onUnExpectCode(@Nullable ArrayList<MaterialItemModle> data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        onMaterialsUnexpected(data, httpBaseModle);
                    }

                    public void onMaterialsLoaded(@Nullable ArrayList<MaterialItemModle> data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        getView().hideLoading();
                        // Clearing before addAll replaces the cache instead of appending to it,
                        // and the window receives the same list object that stays cached.
                        materialList.clear();
                        materialList.addAll(data);
                        getView().showMaterialListWindow(materialList);

                    }

                    public void onMaterialsUnexpected(@Nullable ArrayList<MaterialItemModle> data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        getView().hideLoading();
                    }

                    @Override
                    public void onFailed(@Nullable CoreHttpThrowable throwable) {
                        getView().hideLoading();
                    }

                    @Override
                    public void onFinal() {
                        getView().hideLoading();
                    }

                });
    }

    //添加物料--检查物料接口
    public void checkAndAddMaterial() {
        // Without a selection only a toast is shown and no request goes out.
        if (selectedMaterial == null) {
            ToastUtil.Companion.getInstance().showToast(R.string.toast_not_select_material);
            return;
        }
        getView().showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("template_id", getView().getTemplateItemModle().template_id);
        params.put("material_no", selectedMaterial.material_no);
        CoreHttpExtendManager.creat("http://shop.example/Index/interfaces")
                .postByMap(getView().getLifecycleOwner(), "/checkMaterial", params)
                .subscribe(new CoreHttpSubscriber() {
                    @Override
                    public void onSuccess(@Nullable Object data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        onCheckPassed((JsonElement) data, httpBaseModle);
                    }

                    @Override
                    public void onUnExpectCode(@Nullable Object data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        onCheckUnexpected((JsonElement) data, httpBaseModle);
                    }

                    // A passed check goes straight to saveMaterial without hiding loading, so the
                    // loading state carries over into the save.
                    public void onCheckPassed(@Nullable JsonElement data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        saveMaterial();
                    }

                    public void onCheckUnexpected(@Nullable JsonElement data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        getView().hideLoading();
                    }

                    @Override
                    public void onFailed(@Nullable CoreHttpThrowable throwable) {
                        getView().hideLoading();
                    }

                    // Kept empty so the loading shown for the check is not hidden before
                    // saveMaterial runs; failure paths hide it themselves.
                    @Override
                    public void onFinal() {
                    }

                });
    }


    //商品清单列表添加物料接口
    private void saveMaterial() {
        // Checked again because the selection can be set to null while the check request is in
        // flight. Loading is hidden here since the check left it shown.
        if (selectedMaterial == null) {
            getView().hideLoading();
            ToastUtil.Companion.getInstance().showToast(R.string.toast_not_select_material);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("template_id", getView().getTemplateItemModle().template_id);
        params.put("material_no", selectedMaterial.material_no);
        params.put("last_num", "0");// 默认填0
        final MaterialItemModle material = selectedMaterial;
        CoreHttpExtendManager.creat("http://shop.example/Index/interfaces")
                .postByMap(getView().getLifecycleOwner(), "/saveMaterial", params)
                .subscribe(new CoreHttpSubscriber() {
                    @Override
                    public void onSuccess(@Nullable Object data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        onSaved((JsonElement) data, httpBaseModle);
                    }

                    @Override
                    public void onUnExpectCode(@Nullable Object data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        onSaveUnexpected((JsonElement) data, httpBaseModle);
                    }

                    public void onSaved(@Nullable JsonElement data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        // Names the material this request sent, whatever is selected now.
                        ToastUtil.Companion.getInstance().showToast(getView().getCtx().getResources().getString(R.string.toast_add_material_success, material.material_name));
                        // After a save the list is reloaded from page 1 with loading shown, and
                        // that reload's outcome ends the loading state carried over from the
                        // check.
                        page = 1;
                        loadOrderGoodsList(true);
                    }

                    public void onSaveUnexpected(@Nullable JsonElement data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        getView().hideLoading();
                    }

                    @Override
                    public void onFailed(@Nullable CoreHttpThrowable throwable) {
                        getView().hideLoading();
                    }

                    // Nothing is hidden here; on success the loading state is handed on to the
                    // list reload.
                    @Override
                    public void onFinal() {
                    }

                });
    }

    //统一改数量/单位接口
    public void changeNumOrUnit(String lastNum, final HashMap<String, String> unit, final OrderGoodsItemModle item, final int changeType) {
        // The flag goes up before the request, so it covers the whole round trip.
        isChangingNum = true;
        getView().showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("template_id", item.template_id);
        params.put("last_num", lastNum);
        params.put("material_no", item.material_no);
        // The server gets the first value of the unit map, or the text undefined when no map is
        // given. With more than one entry, which value comes first follows HashMap iteration
        // order, not insertion order.
        params.put("unit", unit != null ? unit.values().toArray()[0].toString() : "undefined");
        CoreHttpExtendManager.creat("http://shop.example/Index/interfaces")
                .postByMap(getView().getLifecycleOwner(), "/changeNum", params)
                .subscribe(new CoreHttpSubscriber() {
                    @Override
                    public void onSuccess(@Nullable Object data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        onChanged((JsonElement) data, httpBaseModle);
                    }

                    @Override
                    public void onUnExpectCode(@Nullable Object data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        onChangeUnexpected((JsonElement) data, httpBaseModle);
                    }

                    // Only a success writes back: the passed item is updated in place with the new
                    // unit map and number, then the view is told to redraw. The failure paths
                    // leave the item unchanged.
                    public void onChanged(@Nullable JsonElement data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        isChangingNum = false;
                        getView().hideLoading();
                        // CHANGE_TYPE_NUM shows the number toast and CHANGE_TYPE_UNIT the unit toast. Any
                        // other value shows no toast, but the item is still updated.
                        if (changeType == IOrderGoodsView.CHANGE_TYPE_NUM) {
                            ToastUtil.Companion.getInstance().showToast(getView().getCtx().getResources().getString(R.string.toast_change_num_success, item.material_name));
                        } else if (changeType == IOrderGoodsView.CHANGE_TYPE_UNIT) {
                            ToastUtil.Companion.getInstance().showToast(getView().getCtx().getResources().getString(R.string.toast_change_unit_success, item.material_name));
                        }
                        //更新item数值，单位
                        item.select_unit = unit;
                        item.last_num = String.valueOf(lastNum);
                        getView().notifyData();
                    }

                    public void onChangeUnexpected(@Nullable JsonElement data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        isChangingNum = false;
                        getView().hideLoading();
                    }

                    @Override
                    public void onFailed(@Nullable CoreHttpThrowable throwable) {
                        isChangingNum = false;
                        getView().hideLoading();
                    }

                    @Override
                    public void onFinal() {
                        // Clears the flag and hides loading here as well, matching the outcome
                        // callbacks.
                        isChangingNum = false;
                        getView().hideLoading();
                    }

                });
    }

    /**
     * 使用该商品清单下单接口
     * */
    public void transferTemplateOrder() {
        // Checked before any loading is shown, so a missing store gives only a toast.
        if (saveOrderGoodsStore == null) {
            ToastUtil.Companion.getInstance().showToast(R.string.toast_no_select_store);
            return;
        }
        getView().showLoading();
        HashMap<String, Object> params = new HashMap<>();
        // The staff id comes from the shared AuthManager instance, the store from setStore and the
        // template from the view.
        params.put("staff_id", AuthManager.getInstance().getStaffId());
        params.put("store_id", saveOrderGoodsStore.store_id);
        params.put("template_id", getView().getTemplateItemModle().template_id);
        CoreHttpExtendManager.creat("http://shop.example/Index/interfaces")
                .postByMap(getView().getLifecycleOwner(), "/transTemplateDetail", params)
                .subscribe(new CoreHttpSubscriber() {
                    @Override
                    public void onSuccess(@Nullable Object data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        onTransferred((JsonElement) data, httpBaseModle);
                    }

                    @Override
                    public void onUnExpectCode(@Nullable Object data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        onTransferUnexpected((JsonElement) data, httpBaseModle);
                    }

                    public void onTransferred(@Nullable JsonElement data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        getView().hideLoading();
                        ToastUtil.Companion.getInstance().showToast(R.string.toast_trans_template_order_success);
                        // After the toast, the screen is closed by calling finish on the view's
                        // context.
                        getView().getCtx().finish();
                    }

                    public void onTransferUnexpected(@Nullable JsonElement data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        getView().hideLoading();
                    }

                    @Override
                    public void onFailed(@Nullable CoreHttpThrowable throwable) {
                        getView().hideLoading();
                    }

                    @Override
                    public void onFinal() {
                        getView().hideLoading();
                    }

                });
    }
}
