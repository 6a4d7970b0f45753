package com.brilalin.review2.store;

import location.PermissionRequester;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilalin.review.appframe.base.BaseActivity;
import com.brilalin.review.appframe.permission.PermissionCallback;
import com.brilalin.review.appframe.permission.PermissionUtil;
import com.brilalin.review.appframe.utils.NetWorkUtils;
import com.brilalin.review.appframe.utils.ToastUtil;
import com.brilalin.review2.HostApplication;
import com.brilalin.review2.R;
import com.brilalin.review2.home.HomeActivity;
import com.brilalin.review2.model.question.StoreListItemModel;
import com.brilalin.review2.question.detail.WaitSubmitActivity;
import com.brilalin.review2.utils.PendingSubmitStore;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import location.LocationEvent;
import location.LocationService;

import java.util.List;

import kotlin.Metadata;

import org.greenrobot.eventbus.Subscribe;

/**
 * 门店列表
 */
@Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = {"\u0000²\u0001\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0000\n\u0002\u0010\t\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0002\b\u0006\n\u0002\u0010\u000b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u0011\n\u0002\u0010\u000e\n\u0000\n\u0002\u0010\u0015\n\u0002\b\n\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010 \n\u0002\b\u0006\u0018\u0000 U2\u0014\u0012\u0004\u0012\u00020\u0002\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00020\u00030\u00012\u00020\u00022\u00020\u0004:\u0001UB\u0005¢\u0006\u0002\u0010\u0005J\u000e\u0010\u0019\u001a\b\u0012\u0004\u0012\u00020\u00020\u0003H\u0014J\n\u0010\u001a\u001a\u0004\u0018\u00010\u001bH\u0016J\n\u0010\u001c\u001a\u0004\u0018\u00010\u001dH\u0016J\b\u0010\u001e\u001a\u00020\u0007H\u0016J\b\u0010\u001f\u001a\u00020\u0007H\u0014J\b\u0010 \u001a\u00020!H\u0016J\b\u0010\"\u001a\u00020!H\u0002J\b\u0010#\u001a\u00020!H\u0016J\b\u0010$\u001a\u00020!H\u0002J\b\u0010%\u001a\u00020!H\u0002J\b\u0010&\u001a\u00020!H\u0014J\b\u0010'\u001a\u00020(H\u0002J\u0012\u0010)\u001a\u00020!2\b\u0010*\u001a\u0004\u0018\u00010\u000fH\u0016J\u0012\u0010+\u001a\u00020!2\b\u0010,\u001a\u0004\u0018\u00010-H\u0014J\b\u0010.\u001a\u00020!H\u0014J\u0012\u0010/\u001a\u00020!2\b\u0010*\u001a\u0004\u0018\u00010\u000fH\u0016J\u0012\u00100\u001a\u00020!2\b\u00101\u001a\u0004\u0018\u000102H\u0016J\u0010\u00103\u001a\u00020!2\u0006\u00104\u001a\u000205H\u0007J\u0012\u00106\u001a\u00020!2\b\u00107\u001a\u0004\u0018\u000108H\u0014J\b\u00109\u001a\u00020!H\u0014J+\u0010:\u001a\u00020!2\u0006\u0010;\u001a\u00020\u00072\f\u0010<\u001a\b\u0012\u0004\u0012\u00020>0=2\u0006\u0010?\u001a\u00020@H\u0016¢\u0006\u0002\u0010AJ\b\u0010B\u001a\u00020!H\u0014J\b\u0010C\u001a\u00020!H\u0014J\b\u0010D\u001a\u00020!H\u0016J\b\u0010E\u001a\u00020!H\u0016J\b\u0010F\u001a\u00020!H\u0002J\b\u0010G\u001a\u00020!H\u0002J\b\u0010H\u001a\u00020!H\u0002J\u0010\u0010I\u001a\u00020!2\u0006\u0010J\u001a\u00020KH\u0002J\u0012\u0010L\u001a\u00020!2\b\u0010M\u001a\u0004\u0018\u00010>H\u0002J\u0016\u0010N\u001a\u00020!2\f\u0010O\u001a\b\u0012\u0004\u0012\u0002020PH\u0016J\b\u0010Q\u001a\u00020!H\u0016J\b\u0010R\u001a\u00020!H\u0002J\b\u0010S\u001a\u00020!H\u0016J\b\u0010T\u001a\u00020!H\u0002R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082D¢\u0006\u0002\n\u0000R\u000e\u0010\b\u001a\u00020\tX\u0082\u000e¢\u0006\u0002\n\u0000R\u0010\u0010\n\u001a\u0004\u0018\u00010\u000bX\u0082\u000e¢\u0006\u0002\n\u0000R\u0010\u0010\f\u001a\u0004\u0018\u00010\rX\u0082\u000e¢\u0006\u0002\n\u0000R\u0010\u0010\u000e\u001a\u0004\u0018\u00010\u000fX\u0082\u000e¢\u0006\u0002\n\u0000R\u0010\u0010\u0010\u001a\u0004\u0018\u00010\u0011X\u0082\u000e¢\u0006\u0002\n\u0000R\u0010\u0010\u0012\u001a\u0004\u0018\u00010\u0013X\u0082\u000e¢\u0006\u0002\n\u0000R\u0010\u0010\u0014\u001a\u0004\u0018\u00010\u0015X\u0082\u000e¢\u0006\u0002\n\u0000R\u0010\u0010\u0016\u001a\u0004\u0018\u00010\u000fX\u0082\u000e¢\u0006\u0002\n\u0000R\u0010\u0010\u0017\u001a\u0004\u0018\u00010\u0018X\u0082\u000e¢\u0006\u0002\n\u0000¨\u0006V"}, d2 = {"Lcom/brilalin/review2/store/StoreListActivity;", "Lcom/brilalin/review/appframe/base/BaseActivity;", "Lcom/brilalin/review2/store/IStoreListView;", "Lcom/brilalin/review2/store/StoreListPresenter;", "Lcom/brilalin/review/appframe/permission/PermissionCallback;", "()V", "REQUEST_LOCATION_SETTING", "", "lastLocationTime", "", "mAdapter", "Lcom/brilalin/review2/store/StoreListAdapter;", "mBaiduMap", "Lcom/baidu/mapapi/map/BaiduMap;", "mLocationErrorContainer", "Landroid/view/View;", "mLocationErrorOpenBtn", "Landroid/support/v7/widget/AppCompatButton;", "mLocationErrorTips", "Landroid/widget/TextView;", "mMapView", "Lcom/baidu/mapapi/map/MapView;", "small_loading", "store_list_recycler", "Landroid/support/v7/widget/RecyclerView;", "createPresenter", "getCtx", "Landroid/app/Activity;", "getLifecycleOwner", "Landroid/arch/lifecycle/LifecycleOwner;", "getMainContentResId", "getToolbarTitle", "hideLoading", "", "hideLocationFailedView", "hideSmallLoading", "initBaiduMapView", "initStoreListView", "initView", "isReduplicativeLocation", "", "onClickFloatButton", "view", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "onDestroy", "onErrorViewClick", "onItemClick", "model", "Lcom/brilalin/review2/model/question/StoreListItemModel;", "onLocationStateEvent", "event", "Lcom/brilalin/review2/location/LocationStateEvent;", "onNewIntent", "intent", "Landroid/content/Intent;", "onPause", "onRequestPermissionsResult", "requestCode", "permissions", "", "", "grantResults", "", "(I[Ljava/lang/String;[I)V", "onRestart", "onResume", "permissionDenial", "permissionGranted", "requestLocation", "requestLocationPersimmions", "restartLocation", "setBaiduMapLoc", "location", "Lcom/baidu/location/BDLocation;", "setLocationAddress", "locationAddress", "setStoreListData", "stores", "", "showLoading", "showLocationFailedView", "showSmallLoading", "startLocation", "Companion", "app_release"})
public final class StoreListActivity extends BaseActivity<StoreListView, StoreListPresenter<StoreListView>> implements PermissionCallback, StoreListView {
    private final int REQUEST_LOCATION_SETTING = 4099;
    private long lastLocationTime;
    private StoreListAdapter mAdapter;
    private BaiduMap mBaiduMap;
    private View mLocationErrorContainer;
    private AppCompatButton mLocationErrorOpenBtn;
    private TextView mLocationErrorTips;
    private MapView mMapView;
    private View small_loading;
    private RecyclerView store_list_recycler;
    public static final StoreListActivity.Launcher Companion = new StoreListActivity.Launcher();

    @NotNull
    protected StoreListPresenter<StoreListView> createPresenter() {
        return new StoreListPresenter<>();
    }

    protected void initView() {
        this.mLocationErrorContainer = this.findViewById(R.id.home_location_failed_container);
        this.mLocationErrorOpenBtn = this.findViewById(R.id.home_location_failed_btn_open);
        this.mLocationErrorTips = this.findViewById(R.id.home_location_failed_tv_tips);
        this.small_loading = this.findViewById(R.id.small_loading);
        if(this.mLocationErrorOpenBtn != null) {
            this.mLocationErrorOpenBtn.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    if(StoreListActivity.this.mLocationErrorTips != null) {
                        // Tips are shown while system location is off: open the location settings
                        if(StoreListActivity.this.mLocationErrorTips.getVisibility() == View.VISIBLE) {
                            StoreListActivity.this.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), StoreListActivity.this.REQUEST_LOCATION_SETTING);
                            return;
                        }
                    }

                    StoreListActivity.this.requestLocation();
                }
            });
        }

        this.initBaiduMapView();
        this.initStoreListView();
    }

    protected void onNewIntent(@Nullable Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        this.requestLocationPersimmions();
        this.initView();
    }

    private final void initBaiduMapView() {
        this.mMapView = this.findViewById(R.id.bmapView);
        BaiduMap baiduMap;
        if(this.mMapView != null) {
            MapView mapView = this.mMapView;
            if(mapView != null) {
                baiduMap = mapView.getMap();
                this.mBaiduMap = baiduMap;
                if(this.mBaiduMap != null) {
                    baiduMap = this.mBaiduMap;
                    if(baiduMap != null) {
                        baiduMap.setMyLocationEnabled(true);
                    }
                }

                if(this.mBaiduMap != null) {
                    baiduMap = this.mBaiduMap;
                    if(baiduMap != null) {
                        baiduMap.setIndoorEnable(true);
                    }
                }

                return;
            }
        }

        baiduMap = null;
        this.mBaiduMap = baiduMap;
        if(this.mBaiduMap != null) {
            baiduMap = this.mBaiduMap;
            if(baiduMap != null) {
                baiduMap.setMyLocationEnabled(true);
            }
        }

        if(this.mBaiduMap != null) {
            baiduMap = this.mBaiduMap;
            if(baiduMap != null) {
                baiduMap.setIndoorEnable(true);
            }
        }

    }

    private final void initStoreListView() {
        this.store_list_recycler = this.findViewById(R.id.store_list_recycler);
        if(this.store_list_recycler != null) {
            this.store_list_recycler.setLayoutManager(new LinearLayoutManager(this.getCtx()));
        }

        this.mAdapter = new StoreListAdapter(this);
        if(this.store_list_recycler != null) {
            this.store_list_recycler.setAdapter(this.mAdapter);
        }

    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        this.hasHideFloatingAction(true);
        super.onCreate(savedInstanceState);
        this.requestLocationPersimmions();
    }

    protected void onRestart() {
        super.onRestart();
        this.restartLocation();
    }

    protected void onResume() {
        super.onResume();
        this.float_action.setVisibility(PendingSubmitStore.getInstance().hasPendingQuestions()?View.VISIBLE:View.GONE);
        if(this.mMapView != null) {
            MapView mapView = this.mMapView;
            if(mapView != null) {
                mapView.onResume();
            }
        }

    }

    protected void onPause() {
        super.onPause();
        if(this.mMapView != null) {
            MapView mapView = this.mMapView;
            if(mapView != null) {
                mapView.onPause();
            }
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        if(this.mBaiduMap != null) {
            if(this.mBaiduMap != null) {
                this.mBaiduMap.setMyLocationEnabled(false);
            }
        }

        try {
            if(Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT && this.mMapView != null) {
                if(this.mMapView != null) {
                    if(this.mMapView != null) {
                        this.mMapView.onDestroy();
                    }
                }

                this.mMapView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private final void startLocation() {
        if(NetWorkUtils.isNetWorkActive(this.getCtx())) {
            LocationService.getInstance(HostApplication.getInstance().getApplicationContext()).start();
        } else {
            ToastUtil.Companion.getInstance().showToast(R.string.network_error_retry_hint);
            this.showErrorView();
        }

    }

    public void onErrorViewClick(@Nullable View view) {
        super.onErrorViewClick(view);
        this.startLocation();
    }

    private final void restartLocation() {
        if(this.mLocationErrorContainer == null || this.mLocationErrorContainer.getVisibility() != View.VISIBLE || !PermissionUtil.isLocationEnabled(this.getCtx())) {
            if(!NetWorkUtils.isNetWorkActive(this.getCtx())) {
                this.setLocationAddress(this.getString(R.string.address_location_network_error));
            }
        } else {
            this.requestLocation();
        }

    }

    private final void requestLocation() {
        if(!this.isReduplicativeLocation()) {
            this.setLocationAddress(this.getString(R.string.in_location));
            this.showLoading();
            this.hideLocationFailedView();
            LocationService.getInstance(HostApplication.getInstance().getApplicationContext()).restart();
        }

    }

    private final void setLocationAddress(String locationAddress) {
        String address;
        if(!TextUtils.isEmpty(locationAddress) || NetWorkUtils.isNetWorkActive(this.getCtx())) {
            address = locationAddress;
        } else {
            address = this.getString(R.string.address_location_network_error);
        }

        if(address == null) {
            address = "";
        }

        boolean isEmpty;
        if(address.length() == 0) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }

        String message;
        if(isEmpty) {
            message = this.getString(R.string.location_null);
        } else {
            message = address;
        }

        ToastUtil.Companion.getInstance().showToast(message);
    }

    private final void showLocationFailedView() {
        this.hideLoading();
        if(PermissionUtil.isLocationEnabled(this.getCtx())) {
            if(this.mLocationErrorOpenBtn != null) {
                this.mLocationErrorOpenBtn.setText(this.getString(R.string.home_location_btn_relocation));
            }

            if(this.mLocationErrorTips != null) {
                this.mLocationErrorTips.setVisibility(View.GONE);
            }
        } else {
            if(this.mLocationErrorOpenBtn != null) {
                this.mLocationErrorOpenBtn.setText(this.getString(R.string.home_location_btn_open));
            }

            if(this.mLocationErrorTips != null) {
                this.mLocationErrorTips.setVisibility(View.VISIBLE);
            }
        }

        if(this.mLocationErrorContainer != null) {
            this.mLocationErrorContainer.setVisibility(View.VISIBLE);
        }

    }

    private final void hideLocationFailedView() {
        if(this.mLocationErrorContainer != null) {
            this.mLocationErrorContainer.setVisibility(View.GONE);
        }

    }

    // A request within a second of the previous one counts as a repeat
    private final boolean isReduplicativeLocation() {
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - this.lastLocationTime;
        byte minInterval = 1;
        boolean repeated;
        if(minInterval <= elapsed && 1000 >= elapsed) {
            repeated = true;
        } else {
            this.lastLocationTime = currentTime;
            repeated = false;
        }

        return repeated;
    }

    private final void requestLocationPersimmions() {
        new PermissionRequester(this.getCtx()).requestPermission(this);
    }

    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void permissionGranted() {
        this.startLocation();
    }

    public void permissionDenial() {
        this.showLocationFailedView();
    }

    @Subscribe
    public final void onLocationStateEvent(@NotNull LocationEvent event) {
        switch (event.type) {
            case LocationEvent.TYPE_ERROR:
                if(!TextUtils.isEmpty(event.message)) {
                    ToastUtil.Companion.getInstance().showToast(event.message);
                    HomeActivity.newInstance(this.getCtx());
                } else if(event.stopped) {
                    this.showLocationFailedView();
                }
                break;
            case LocationEvent.TYPE_START:
                this.showLoading();
                this.hideLocationFailedView();
                break;
            case LocationEvent.TYPE_SUCCESS:
                this.hideLoading();
                this.setBaiduMapLoc(event.location);
                this.mPresenter.loadStores(event.location);
                break;
            default:
                break;
        }

    }

    private final void setBaiduMapLoc(BDLocation location) {
        MyLocationData locationData = (new MyLocationData.Builder()).accuracy(location.getRadius()).direction(100.0F).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        if(this.mBaiduMap != null) {
            this.mBaiduMap.setMyLocationData(locationData);
        }

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(18.0F);
        if(this.mBaiduMap != null) {
            this.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }

    }

    @Nullable
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Nullable
    public Activity getCtx() {
        return this;
    }

    public void showLoading() {
        this.showLoadingDialog();
    }

    public void hideLoading() {
        this.closeLoadingDialog();
    }

    public void showSmallLoading() {
        if(this.small_loading != null) {
            this.small_loading.setVisibility(View.VISIBLE);
        }

    }

    public void hideSmallLoading() {
        if(this.small_loading != null) {
            this.small_loading.setVisibility(View.GONE);
        }

    }

    public void setStoreListData(@Nullable List<StoreListItemModel> stores) {
        if(stores == null || stores.size() <= 0) {
            if(this.store_list_recycler != null) {
                this.store_list_recycler.setVisibility(View.GONE);
            }
        } else {
            if(this.store_list_recycler != null) {
                this.store_list_recycler.setVisibility(View.VISIBLE);
            }

            if(this.mAdapter != null) {
                this.mAdapter.setStoreListData(stores);
            }
        }

    }

    public void onItemClick(@Nullable StoreListItemModel model) {
        if(this.mPresenter != null) {
            this.mPresenter.signIn(model);
        }

    }

    public void onClickFloatButton(@Nullable View view) {
        WaitSubmitActivity.newInstance(this.getCtx());
    }

    public int getMainContentResId() {
        return R.layout.activity_store_list;
    }

    protected int getToolbarTitle() {
        return R.string.title_store_list;
    }

    @Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = {"\u0000\u0018\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002¢\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006¨\u0006\u0007"}, d2 = {"Lcom/brilalin/review2/store/StoreListActivity$Companion;", "", "()V", "newInstance", "", "context", "Landroid/app/Activity;", "app_release"})
    public static final class Launcher {
        private Launcher() {
        }

        public final void newInstance(@Nullable Activity context) {
            Intent intent = new Intent(context, StoreListActivity.class);
            if(context != null) {
                context.startActivity(intent);
            }

        }
    }
}
