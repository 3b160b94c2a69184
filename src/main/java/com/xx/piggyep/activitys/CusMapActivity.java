/*
 * Shows a map for the customer address passed in the "address" extra and lets the user open that
 * address in an external map app. onCreate creates the map view, configures the map in initView,
 * then starts an asynchronous geocode of the address. The geocode callback adds markers, stores
 * the resolved point in latitude and longitude, and centers the camera on it. The button opens a
 * chooser whose three entries each check for an installed package, then build a URI from the
 * address and those stored coordinates. The lifecycle overrides pass each event on to the MapView,
 * which it needs in order to draw, pause and release the map.
 */
package com.xx.piggyep.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xx.piggyep.R;
import com.xx.piggyep.base.Constans;

import java.util.ArrayList;
import java.util.List;

public class CusMapActivity extends AppCompatActivity implements AMapLocationListener, AMap.OnMapLoadedListener{
    private MapView mMapView = null;
    private AMap aMap;
    private QMUITopBarLayout toolbar;
    private Button map_btn;
    private MyLocationStyle myLocationStyle;
    /**
     * Both stay 0.0 until the geocode callback fills them, so a navigation URI built before that
     * callback carries zero coordinates.
     */
    double latitude;
    double longitude;
    private String address;
    /**
     * Package names that isAppInstalled looks for before the dialog launches the matching map app.
     */
    public static final String BAIDUMAP_PACKAGENAME = "com.baidu.BaiduMap";// 百度导航包名
    public static final String QQMAP_PACKAGENAME = "com.tencent.map";// 腾讯
    public static final String AUTONAVI_PACKAGENAME = "com.autonavi.minimap";// 高德dao航包名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cusmap);
        mMapView = findViewById(R.id.my_map);
        // Must run before initView, because initView calls mMapView.getMap() and moves the camera
        // on the map this call sets up.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        initView();
        // getStringExtra returns null when the extra is absent; the same string feeds the geocode
        // query and every navigation URI below.
        address = getIntent().getStringExtra("address");
        LogUtils.e("address===" + Constans.QUHAO+"_"+address);
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        GeocodeQuery query = new GeocodeQuery(address,"");

        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }

                    @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                LogUtils.e(new Gson().toJson(geocodeResult));
                // If the list is empty, no marker is added, the fields keep their previous
                // values and the camera stays where it is.
                List<GeocodeAddress> geocodeAddressList=geocodeResult.getGeocodeAddressList();
                LogUtils.e(new Gson().toJson(geocodeAddressList));
                if (geocodeAddressList.isEmpty()) return;
                // More than one result takes the loop below: every candidate gets a marker and
                // overwrites latitude and longitude, so with three results the camera and the
                // navigation URIs end up using the third.
                if (geocodeAddressList.size()==1){//精确搜索成功
                    GeocodeAddress recode=geocodeAddressList.get(0);
                    LatLonPoint latLonPoint=recode.getLatLonPoint();
                    latitude=latLonPoint.getLatitude();
                    longitude=latLonPoint.getLongitude();
                    MarkerOptions markerOption = new MarkerOptions()
                            .position(new LatLng(latitude, longitude))
                            .icon(BitmapDescriptorFactory
                                    .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_loacl_point)));
                    markerOption.title("客户地址");
                    aMap.addMarker(markerOption);
                    LogUtils.e("recode2===" + latitude+"_"+longitude);
                }else {
                    //模糊搜索成功
                    for (int j=0;j<geocodeAddressList.size();j++){
                        GeocodeAddress recode=geocodeAddressList.get(j);
                        LatLonPoint latLonPoint=recode.getLatLonPoint();
                        latitude=latLonPoint.getLatitude();
                        longitude=latLonPoint.getLongitude();
                        MarkerOptions markerOption = new MarkerOptions()
                                .position(new LatLng(latitude, longitude))
                                .icon(BitmapDescriptorFactory
                                        .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_loacl_point)));
                        markerOption.title("客户地址");
                        aMap.addMarker(markerOption);
                        LogUtils.e("recode3===" +latitude+"_"+longitude);

                    }
                }
                // Zoom 16 centers closely on the resolved point, replacing the zoom 13 set in
                // initView.
                LatLng centerPosi=new LatLng(latitude,longitude);
                CameraUpdate camera= CameraUpdateFactory.newLatLngZoom(centerPosi,16);
                aMap.moveCamera(camera);
            }
        });
        // Returns at once; markers and coordinates appear only when onGeocodeSearched runs.
        geocodeSearch.getFromLocationNameAsyn(query);
    }

    private void initView(){
        toolbar=findViewById(R.id.map_topbar);
        toolbar.setTitle("地图");
        map_btn=findViewById(R.id.map_btn);
        map_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            showListDialog();
            }
        });
        // Requires mMapView to be created already; the null check keeps an existing map instead of
        // fetching it again.
        if (aMap == null)aMap = mMapView.getMap();
        CameraUpdate cu = CameraUpdateFactory.zoomTo(13);
        aMap.moveCamera(cu);
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(5);//设置定位蓝点的展现模式
        myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示，非必需设置。
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mMapView.onSaveInstanceState(outState);
    }


    private void showListDialog() {
        // The order of these labels must match the case numbers in the switch, since `which` is
        // the tapped position.
        final String[] items = {"百度地图","高德地图", "腾讯地图"};
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(CusMapActivity.this);
        listDialog.setTitle("选择地图app");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If the chosen app's package is not installed, only a toast is shown and nothing
                // is launched.
                switch (which){
                    case 0:
                        if (isAppInstalled(CusMapActivity.this,BAIDUMAP_PACKAGENAME)) {

                            Intent intent = new Intent();
                            // This URI carries only the address text, not the geocoded
                            // coordinates.
                            intent.setData(Uri
                                    .parse("baidumap://map/geocoder?src=andr.baidu.openAPIdemo&address="+address));
                            startActivity(intent);
                        }else{
                            ToastUtils.showShort("未安装百度地图");
                        }
                        break;
                    case 1:
                        if (isAppInstalled(CusMapActivity.this,AUTONAVI_PACKAGENAME)) {

                            Intent intent = new Intent();
                            // This URI sends the address as the place name together with the
                            // stored latitude and longitude.
                            intent.setAction("android.intent.action.VIEW");
                            intent.addCategory("android.intent.category.DEFAULT");
                            //appname这个参数是自定应用名称的
                            intent.setData(Uri.parse("androidamap://viewMap?sourceApplication=appname&poiname="+address+"&lat="+latitude+"&lon="+longitude+"&dev=0"));
                            startActivity(intent);
                        }else{
                            ToastUtils.showShort("未安装高德地图");
                        }
                        break;
                    case 2:
                        if (isAppInstalled(CusMapActivity.this,QQMAP_PACKAGENAME)) {

                            Intent intent = new Intent();
                            // Plans a driving route to the address, with the destination as
                            // "lat,lon"; for example 31.2 and 121.5 give tocoord=31.2,121.5.
                            intent.setData(Uri
                                    .parse("qqmap://map/routeplan?type=drive&to="+address+"&tocoord="+latitude+","+longitude+"&referer=YOUR-QQMAP-KEY"));
                            startActivity(intent);
                        }else{
                            ToastUtils.showShort("未安装腾讯地图");
                        }
                        break;
                }

            }
        });
        listDialog.show();
    }
    /**
     * 判断APP是否安装
     * @param context
     * @param packageName
     * @return
     */
    public boolean isAppInstalled(Context context, String packageName) {

        // Collects the name of every installed package and tests for an exact match; a null
        // package list leaves pName empty, so the result is false.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

    }

    @Override
    public void onMapLoaded() {

    }
}
