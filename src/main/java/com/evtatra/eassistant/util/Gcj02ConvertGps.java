package com.evtatra.eassistant.util;

import com.amap.api.maps.model.LatLng;

/**
 *@description：地图转换
 */

public class Gcj02ConvertGps {

    static double PI = 3.14159265358979324;

    /**
     * Converts in a single step: it subtracts the forward offset computed at the GCJ-02 point
     * itself, so the result is approximate.
     */
    public static LatLng gcj02ToWgs84(double lat, double lon) {
        // Inputs are offsets from 105°E, 35°N. At exactly that point both are 0, so transformLat
        // gives -100 and transformLng gives 300 before scaling.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLng(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        double ee = 0.00669342162296594323;
        double a = 6378245.0;
        // a is the ellipsoid semi-major axis in metres and ee its squared eccentricity. The next
        // lines divide by the meridian and prime-vertical radii to turn metre offsets into
        // degrees.
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * PI);
        return new LatLng(lat - dLat, lon - dLon);
    }

    public static double transformLng(double lat, double lon) {
        double lat_temp = lat;
        double lon_temp = lon;
        double ret = 300.0 + lat_temp + 2.0 * lon_temp + 0.1 * lat_temp * lat_temp
                + 0.1 * lat_temp * lon_temp + 0.1 * Math.sqrt(Math.abs(lat_temp));
        ret += (20.0 * Math.sin(6.0 * lat_temp * PI) + 20.0 * Math.sin(2.0 * lat_temp * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lat_temp * PI) + 40.0 * Math.sin(lat_temp / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(lat_temp / 12.0 * PI) + 300.0 * Math.sin(
                lat_temp / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }

    public static double transformLat(double lat, double lon) {
        double lat_temp = lat;
        double lon_temp = lon;
        double ret = -100.0 + 2.0 * lat_temp + 3.0 * lon_temp + 0.2 * lon_temp * lon_temp
                + 0.1 * lat_temp * lon_temp + 0.2 * Math.sqrt(Math.abs(lat_temp));
        ret += (20.0 * Math.sin(6.0 * lat_temp * PI) + 20.0 * Math.sin(2.0 * lat_temp * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lon_temp * PI) + 40.0 * Math.sin(lon_temp / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(lon_temp / 12.0 * PI) + 320 * Math.sin(
                lon_temp * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }
}
