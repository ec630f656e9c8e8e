/*
 * Converts a GCJ-02 coordinate back to WGS-84 in a single step: it computes the offset that the
 * GCJ-02 shift adds and subtracts it. transformLat and transformLng give that offset as a
 * polynomial-and-sine function of the distance from lon 105, lat 35. gcj02ToWgs84 scales the
 * offset to degrees. The offset is evaluated at the input point rather than at the unknown WGS-84
 * point, so the result is close but not exact.
 */
package com.evtatra.eassistant.util;

import com.amap.api.maps.model.LatLng;

/**
 *@description：地图转换
 */

public class Gcj02ConvertGps {

    static double PI = 3.14159265358979324;

    public static LatLng gcj02ToWgs84(double lat, double lon) {
        // Both offsets take the longitude difference as x and the latitude difference as y from
        // the same origin.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLng(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        double ee = 0.00669342162296594323;
        double a = 6378245.0;
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Turns the arc-length offsets into degrees, dividing by the meridian radius
        // a(1-ee)/(1-ee·sin²lat)^1.5 for latitude and by the parallel radius
        // a·cos(lat)/√(1-ee·sin²lat) for longitude.
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * PI);
        // The offsets are subtracted because the input already carries the shift.
        return new LatLng(lat - dLat, lon - dLon);
    }

    public static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x
                + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(
                x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }

    public static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y
                + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(
                y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }
}
