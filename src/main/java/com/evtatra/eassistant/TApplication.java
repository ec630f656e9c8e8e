/*
 * Keeps app-wide values in plain fields with getters and setters, on the single Application
 * instance of the process, so anything holding it shares them. These values are route points, a
 * selected name, zoom level, distances, two bitmap maps keyed by integer, a ComposePicCache and a
 * ready flag. onCreate runs once at process start. It opens the database through DatabaseHelper,
 * creates the MapLocation, sets up SpeechUtility, creates the ToastUtil instance and registers
 * PgyCrashManager. Nothing here synchronises access to the fields.
 */
package com.evtatra.eassistant;

import android.app.Application;
import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;
import com.evtatra.eassistant.database.DatabaseHelper;
import com.evtatra.eassistant.request.bean.ComposePicCache;
import com.evtatra.eassistant.util.MapLocation;
import com.evtatra.eassistant.util.ToastUtil;
import com.iflytek.cloud.SpeechUtility;
import com.pgyersdk.crash.PgyCrashManager;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 应用自定义Application
 */

public class TApplication extends Application {
    private ComposePicCache composePicCache;
    private MapLocation mapLocation;
    private LatLng originLatLng;
    private LatLng destinationLatLng;
    private LatLng currentLatLng;
    private String selectedName;
    /**
     * Starts at 20 until setZoomLevel replaces it.
     */
    private float zoomLevel = 20;
    private int distance;
    private int effectiveDistance;
    private Map<Integer, Bitmap> tileBitmaps;
    private Map<Integer, Bitmap> overlayBitmaps;
    /**
     * Starts true until setReady(false) is called.
     */
    private boolean ready = true;

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    public String getSelectedName() {
        return selectedName;
    }

    public void setOriginLatLng(LatLng originLatLng) {
        this.originLatLng = originLatLng;
    }

    public LatLng getOriginLatLng() {
        return originLatLng;
    }

    public void setDestinationLatLng(LatLng destinationLatLng) {
        this.destinationLatLng = destinationLatLng;
    }

    public LatLng getDestinationLatLng() {
        return destinationLatLng;
    }

    public void setCurrentLatLng(LatLng currentLatLng) {
        this.currentLatLng = currentLatLng;
    }

    public LatLng getCurrentLatLng() {
        return currentLatLng;
    }

    public void setComposePicCache(ComposePicCache composePicCache) {
        this.composePicCache = composePicCache;
    }

    public void setTileBitmaps(Map<Integer, Bitmap> tileBitmaps) {
        this.tileBitmaps = tileBitmaps;
    }

    public Map<Integer, Bitmap> getTileBitmaps() {
        return tileBitmaps;
    }

    public void setOverlayBitmaps(Map<Integer, Bitmap> overlayBitmaps) {
        this.overlayBitmaps = overlayBitmaps;
    }

    public Map<Integer, Bitmap> getOverlayBitmaps() {
        return overlayBitmaps;
    }

    public ComposePicCache getComposePicCache() {
        return composePicCache;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    /**
     * Takes a float but stores an int; the cast truncates toward zero, so 123.9f is kept as 123
     * and -1.5f as -1. NaN becomes 0, and values past the int range become Integer.MAX_VALUE or
     * MIN_VALUE.
     */
    public void setDistance(float distance) {
        this.distance = (int) distance;
    }

    public int getDistance() {

        return distance;
    }

    public void setEffectiveDistance(int effectiveDistance) {
        this.effectiveDistance = effectiveDistance;
    }

    public int getEffectiveDistance() {
        return effectiveDistance;
    }

    public MapLocation getMapLocation() {
        // onCreate already assigns mapLocation, so this branch only builds one if it has not been
        // set yet.
        if (mapLocation == null) {
            mapLocation = new MapLocation(this);
        }
        return mapLocation;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化数据库
        DatabaseHelper helper = DatabaseHelper.getInstance(new WeakReference<>(getApplicationContext()));
        // Calling getWritableDatabase here opens the database at start-up instead of on its first
        // use.
        helper.getWritableDatabase();

        // 初始化定位
        mapLocation = new MapLocation(this);

        // 初始化讯飞sdk
        String sdkAppId = "YOUR_IFLYTEK_APP_ID";
        // SpeechUtility takes its settings as a parameter string of the form "appid=" followed by
        // the id.
        String param = "appid=" + sdkAppId;
        SpeechUtility.createUtility(getApplicationContext(), param);

        // 全局应用存在一个Toast实例
        ToastUtil.getInstance(this);
        // The ToastUtil instance returned above is not kept here; this line then registers this
        // Application with PgyCrashManager.
        PgyCrashManager.register(this);
    }
}
