/*
 * Drives the store list screen through its StoreListView. loadStores posts the location and login
 * credentials to the store list endpoint, parses the reply into store items and pushes them to the
 * view, or pushes null on failure. signIn posts the chosen store's id, and on a reply with a store
 * it shows a toast and opens the question list for the store the server returned. The signingIn
 * flag is shared by signIn and its callbacks, so only one sign-in request runs at a time.
 */
package com.brilalin.review2.store;

import android.text.TextUtils;

import com.brilalin.review.appframe.base.BasePresenter;
import com.brilalin.review.appframe.corehttp.entrance.CoreHttpManager;
import com.brilalin.review.appframe.corehttp.util.CoreHttpBaseModle;
import com.brilalin.review.appframe.corehttp.util.CoreHttpSubscriber;
import com.brilalin.review.appframe.corehttp.util.CoreHttpThrowable;
import com.brilalin.review.appframe.utils.ToastUtil;
import com.brilalin.review2.R;
import com.brilalin.review2.auth.AuthManager;
import com.brilalin.review2.model.question.SignInModel;
import com.brilalin.review2.model.question.StoreListItemModel;
import com.brilalin.review2.question.list.QuestionListActivity;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.List;

/**
 * 门店列表
 */
public class StoreListPresenter<T> extends BasePresenter<StoreListView> {

    /**
     * Set when a sign-in request starts and cleared in each of its completion paths, so while it
     * is true further signIn calls return at once and a double tap sends one request.
     */
    private boolean signingIn = false;

    /**
     * 获取门店列表
     */
    public void loadStores(BDLocation location) {

        getView().showSmallLoading();

        HashMap<String, Object> params = new HashMap<>();
        // location must be non-null, since its longitude and latitude are read directly.
        params.put("lng", location.getLongitude());
        params.put("lat", location.getLatitude());
        params.put("login_user", AuthManager.getInstance().getLoginUser());
        params.put("token", AuthManager.getInstance().getAccessToken());

        // The request is tied to the view's lifecycle owner; the untyped subscriber delivers raw
        // data, which is cast to a JsonElement and parsed by hand.
        CoreHttpManager.INSTANCE.postByMap(getView().getLifecycleOwner(), "index/storeList", params)
                .subscribe(new CoreHttpSubscriber() {
                    @Override
                    public void onSuccess(@Nullable Object data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        handleLoadStoresSuccess((JsonElement) data, httpBaseModle);
                    }

                    @Override
                    public void onUnExpectCode(@Nullable Object data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        handleLoadStoresFailure((JsonElement) data, httpBaseModle);
                    }

                    @Override
                    public void onFinal() {
                        getView().hideSmallLoading();
                    }

                    @Override
                    public void onFailed(@Nullable CoreHttpThrowable coreHttpThrowable) {
                        getView().hideSmallLoading();
                        // A transport failure clears the list by passing null and shows a retry
                        // hint toast.
                        getView().setStoreListData(null);
                        ToastUtil.Companion.getInstance().showToast(R.string.network_error_retry_hint);
                    }
                });
    }

    private void handleLoadStoresSuccess(@Nullable JsonElement data, @Nullable CoreHttpBaseModle httpBaseModle) {
        getView().hideSmallLoading();
        // 获取数据
        Gson gson = new Gson();
        // Deserializes the JSON array into store items; a null element gives a null list, which is
        // passed on as it is.
        List<StoreListItemModel> storeData = gson.fromJson(data, new TypeToken<List<StoreListItemModel>>() {
        }.getType());
        getView().setStoreListData(storeData);
    }

    private void handleLoadStoresFailure(@Nullable JsonElement data, @Nullable CoreHttpBaseModle httpBaseModle) {
        getView().hideSmallLoading();
        // A non-success code clears the list without a toast, unlike a transport failure.
        getView().setStoreListData(null);
    }

    public void signIn(final StoreListItemModel item) {

        if (signingIn) {
            return;
        }

        signingIn = true;
        getView().showSmallLoading();
        HashMap<String, Object> params = new HashMap<>();
        // Only the store id is sent; the tapped item's name and manager are kept for use once the
        // reply arrives.
        params.put("store", item.store_id);
        params.put("login_user", AuthManager.getInstance().getLoginUser());
        params.put("token", AuthManager.getInstance().getAccessToken());

        CoreHttpManager.INSTANCE.postByMap(getView().getLifecycleOwner(), "index/signIn", params)
                .subscribe(new CoreHttpSubscriber<SignInModel>() {

                    @Override
                    public void onSuccess(@Nullable SignInModel data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        // Unlike loadStores, this endpoint's data is parsed straight into
                        // SignInModel by the subscriber.
                        handleSignInSuccess(data, httpBaseModle, item);
                    }

                    @Override
                    public void onUnExpectCode(@Nullable SignInModel data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        handleSignInFailure(data, httpBaseModle);
                    }

                    @Override
                    public void onFinal() {
                        // Every exit path resets signingIn so the next tap can sign in again.
                        signingIn = false;
                        getView().hideSmallLoading();
                    }

                    @Override
                    public void onFailed(@Nullable CoreHttpThrowable coreHttpThrowable) {
                        signingIn = false;
                        getView().hideSmallLoading();
                        ToastUtil.Companion.getInstance().showToast(R.string.network_error_retry_hint);
                    }
                });
    }

    private void handleSignInSuccess(@Nullable SignInModel data, @Nullable CoreHttpBaseModle httpBaseModle,
                                     StoreListItemModel item) {

        signingIn = false;
        getView().hideSmallLoading();

        // When the reply has no store id, only the flag and the loading indicator are reset; there
        // is no toast and no navigation.
        if (data == null || TextUtils.isEmpty(data.store)) {
            return;
        }

        String toastText;
        // The server may return a different store than the one tapped. When the ids match, the
        // toast names the tapped store if it has a name, and that name is copied into data;
        // otherwise a generic toast is shown and store_name is set to null, so no name of the
        // tapped store is passed on.
        if (data.store.equals(item.store_id)) {
            if (TextUtils.isEmpty(item.store_name)) {
                toastText = getView().getCtx().getResources().getString(R.string.toast_sign_in_success);
            } else {
                toastText = item.store_name + " " +
                        getView().getCtx().getResources().getString(R.string.toast_sign_in_store_success);
            }
            data.store_name = item.store_name;
        } else {
            // For example, tapping store 12 when the reply says 15 opens the question list for 15
            // with a null name.
            toastText = getView().getCtx().getResources().getString(R.string.toast_sign_in_success);
            data.store_name = null;
        }
        ToastUtil.Companion.getInstance().showToast(toastText);

        // The manager always comes from the tapped item, even when the server returned another
        // store.
        openQuestionList(data, item.store_manager);
    }

    private void handleSignInFailure(@Nullable SignInModel data, @Nullable CoreHttpBaseModle httpBaseModle) {
        signingIn = false;
        getView().hideSmallLoading();
    }

    private void openQuestionList(SignInModel data, String storeManager) {
        // Navigation uses the view's context, and the store id and name come from the sign-in
        // reply.
        QuestionListActivity.newInstance(getView().getCtx(), data.store, data.store_name, storeManager);
    }
}
