/*
 * Parcelable snapshot of vehicle data: state of charge, an alarm value, online state, real-time
 * text, range, latitude and longitude, and a token-check value. It can be built empty, from all
 * eight values, or from a Parcel. writeToParcel writes the fields in the same order the Parcel
 * constructor reads them back, and CREATOR lets the framework rebuild an instance from a Parcel.
 */
package com.evtatra.eassistant.request.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TestingVehicleInfoBeanDelete extends BaseBean {

    /**
     * Kept as a float and sent with writeFloat, so fractions such as 55.5 survive the round trip.
     */
    private float soc; // 剩余电量百分比
    private int maxAlarm;
    /**
     * isOnline, maxAlarm, range and tokenVerify are ints. The no-arg constructor leaves them at 0.
     */
    private int isOnline;
    private String realTime;
    private int range;
    /**
     * Latitude and longitude travel as doubles through writeDouble and readDouble, so no precision
     * is lost in the parcel round trip.
     */
    private double latitude;
    private double longitude;
    private int tokenVerify;

    /**
     * Leaves every field at its default: 0 for numbers and null for realTime.
     */
    public TestingVehicleInfoBeanDelete() {

    }

    public TestingVehicleInfoBeanDelete(float soc, int maxAlarm, int isOnline, String realTime,
                                        int range, double latitude, double longitude, int tokenVerify) {
        this.soc = soc;
        this.maxAlarm = maxAlarm;
        this.isOnline = isOnline;
        this.realTime = realTime;
        this.range = range;
        this.latitude = latitude;
        this.longitude = longitude;
        this.tokenVerify = tokenVerify;
    }

    /**
     * Reads float, int, int, string, int, double, double, int, matching writeToParcel. A change to
     * one side's order makes every later field read the wrong bytes. Unlike the Parcel constructor
     * in StepListBean, this one is public.
     */
    public TestingVehicleInfoBeanDelete(Parcel in) {
        soc = in.readFloat();
        maxAlarm = in.readInt();
        isOnline = in.readInt();
        realTime = in.readString();
        range = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        tokenVerify = in.readInt();
    }

    /**
     * Android finds the unparceling factory by this exact field name, so it must stay CREATOR.
     */
    public static final Parcelable.Creator<TestingVehicleInfoBeanDelete> CREATOR = new Parcelable.Creator<TestingVehicleInfoBeanDelete>() {
        @Override
        public TestingVehicleInfoBeanDelete createFromParcel(Parcel in) {
            return new TestingVehicleInfoBeanDelete(in);
        }

        @Override
        public TestingVehicleInfoBeanDelete[] newArray(int size) {
            return new TestingVehicleInfoBeanDelete[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getMaxAlarm() {
        return maxAlarm;
    }

    public int getRange() {
        return range;
    }

    public String getRealTime() {
        return realTime;
    }

    public float getSoc() {
        return soc;
    }

    public int getTokenVerify() {
        return tokenVerify;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMaxAlarm(int maxAlarm) {
        this.maxAlarm = maxAlarm;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public void setRealTime(String realTime) {
        this.realTime = realTime;
    }

    public void setSoc(float soc) {
        this.soc = soc;
    }

    public void setTokenVerify(int tokenVerify) {
        this.tokenVerify = tokenVerify;
    }

    /**
     * The field order here must match the Parcel constructor; the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(soc);
        dest.writeInt(maxAlarm);
        dest.writeInt(isOnline);
        dest.writeString(realTime);
        dest.writeInt(range);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(tokenVerify);
    }
}
