/*
 * Serializable holder for one vehicle's live status: online flag, latitude and longitude, highest
 * alarm level, drivable range, a real-time timestamp string and battery charge, all filled and
 * read through plain setters and getters.
 */
package com.evtatra.eassistant.request.bean;

import java.io.Serializable;

/**
 * 车辆的详情
 */

public class VehicleInfoBean implements Serializable {
    /**
     * Kept as an int rather than a boolean; this class gives no meaning to particular values.
     */
    private int isOnline; // 在线状态
    private double lat; // 车辆纬度
    private double lng; // 车辆经度
    private int maxAlarm; // 最高报警级别
    private double range; // 可行驶里程
    /**
     * Stored as the raw string it was set with; no date parsing happens here.
     */
    private String realTime; // 实时时间
    private double soc; // 电池电量

    public int getIsOnline() {
        return isOnline;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getMaxAlarm() {
        return maxAlarm;
    }

    public double getRange() {
        return range;
    }

    public String getRealTime() {
        return realTime;
    }

    public double getSoc() {
        return soc;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setMaxAlarm(int maxAlarm) {
        this.maxAlarm = maxAlarm;
    }

    public void setRange(double range) {
        this.range = range;
    }

    public void setRealTime(String realTime) {
        this.realTime = realTime;
    }

    public void setSoc(double soc) {
        this.soc = soc;
    }
}
