/*
 * Runs repeated AMap location updates and writes every successful fix into the application object,
 * both as received and converted to WGS-84. startLocation requests location permission if neither
 * fine nor coarse is granted, then creates a new client that polls every 5 seconds in
 * high-accuracy mode and starts it. requestPermissions returns at once, so the client starts
 * before the user answers. stop halts the current client. calculateDistance and convertFromGps are
 * standalone helpers around AMap's distance and GPS-to-AMap conversion. convertFromGps uses the
 * application reference.
 */
package com.evtatra.eassistant.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.evtatra.eassistant.TApplication;

public class MapLocation {
    /**
     * Public and null until startLocation runs; each startLocation call replaces it.
     */
    public AMapLocationClient locationClient;
    private TApplication application;


    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Both points are built before the error code is checked, and a failed fix just
            // discards them.
            LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            LatLng wgsLatLng = Gcj02ConvertGps.gcj02ToWgs84(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            // Failed fixes, which carry no position, and fixes arriving after the application
            // reference is null are ignored.
            if (application != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                // The unconverted AMap coordinate goes to the destination setter and the WGS-84
                // coordinate to the current setter.
                application.setDestinationLatLng(latLng);
                application.setCurrentLatLng(wgsLatLng);
            }
        }
    };

    public MapLocation(TApplication application) {
        this.application = application;
    }

    /**
     * 计算gps点的距离
     *
     * @param startPoint
     * @param endPoint
     * @return
     */
    public float calculateDistance(LatLng startPoint, LatLng endPoint) {
        // Returns the straight-line distance in metres between the two points, as computed by
        // AMapUtils.
        return AMapUtils.calculateLineDistance(
                startPoint, endPoint);
    }

    /**
     * 坐标转换
     *
     * @return
     */
    public LatLng convertFromGps(LatLng latLng) {
        // 坐标转换
        CoordinateConverter converter = new CoordinateConverter(application.getApplicationContext());
        CoordinateConverter.isAMapDataAvailable(latLng.latitude, latLng.longitude);
        // CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);
        // sourceLatLng待转换坐标点
        converter.coord(latLng);
        // 执行转换操作
        return converter.convert();
    }

    /**
     * 停止定位
     */
    public void stop() {
        // Does nothing if startLocation has not yet created a client; the client is stopped but
        // kept.
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    /**
     * 开始定位
     */
    public void startLocation(Activity activity) {
        requestLocationPermission(activity);
        // Each call builds a new client; a client from an earlier call is not stopped here.
        locationClient = new AMapLocationClient(application.getApplicationContext());
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Continuous updates rather than a single fix, one every 5000 ms as set on the next line.
        locationOption.setOnceLocation(false);
        locationOption.setInterval(5000);

        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //设置定位回调监听
        locationClient.setLocationListener(locationListener);
        //启动定位
        locationClient.startLocation();
    }

    /**
     * 请求地图定位权限
     */
    public void requestLocationPermission(Activity activity) {
        // The request is made only when both fine and coarse are denied, so a grant of either one
        // skips it; the result reaches the Activity with request code 1.
        if (ActivityCompat.checkSelfPermission(
                activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(
                        activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                ) {
            //请求权限
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, 1);
        }
    }


}
