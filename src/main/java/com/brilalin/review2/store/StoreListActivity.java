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

import org.greenrobot.eventbus.Subscribe;

/**
 * 门店列表
 */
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
