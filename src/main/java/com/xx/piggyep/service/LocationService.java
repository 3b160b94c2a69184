/*
 * Runs the AMap location client in high-accuracy mode, asking for a fix every 2000 ms, from
 * onCreate until onDestroy. The city code of each successful fix is written into Constans.QUHAO
 * for other screens to read. Failed fixes are only logged and leave the previous code in place.
 * The service is started rather than bound.
 */
package com.xx.piggyep.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.LogUtils;
import com.xx.piggyep.base.Constans;

/**
 * Background location: keeps the city code of the worker's current place in Constans.QUHAO.
 */
public class LocationService extends Service implements AMapLocationListener {
    private AMapLocationClient locationClient;

    @Override
    public void onCreate() {
        super.onCreate();
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(2000);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY means that if the system kills the process, the service is recreated; that
        // runs onCreate again, which starts location again.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation == null) {
            return;
        }
        // Error code 0 is the SDK's success, yet the city code can still be empty, as
        // LocationServiceTest shows when offline.
        if (aMapLocation.getErrorCode() == 0) {
            Constans.QUHAO = aMapLocation.getCityCode();
            LogUtils.e("定位成功：" + aMapLocation.getLatitude() + "," + aMapLocation.getLongitude() + " " + Constans.QUHAO);
        } else {
            LogUtils.e("定位失败：" + aMapLocation.getErrorCode() + " " + aMapLocation.getErrorInfo());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locationClient.stopLocation();
        locationClient.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
