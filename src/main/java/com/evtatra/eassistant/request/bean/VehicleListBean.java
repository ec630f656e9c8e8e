/*
 * Models one entry in a vehicle list: vehicle type, announcement, appointment date and time slot,
 * VIN, plate, a UI selection flag, inspection status ints and a flow number. It is Parcelable, and
 * the Parcel constructor and writeToParcel must stay in step, using the same field order and the
 * same inverted encoding of isSelect. A round trip also turns a null flowNo into an empty string.
 */
package com.evtatra.eassistant.request.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车辆列表中的一项
 */
public class VehicleListBean extends BaseBean implements Parcelable{
    private String vehType;

    private String announce;
    private String appointDate; // 预约日期
    private String appointTime; // 预约时间段
    private String vin;
    private String licensePlate;
    private boolean isSelect; // 是否选中标识
    private int isTest; // 是否检查过
    private int testProcess; // 检查进度
    private int testState; // 检查结果
    private String flowNo;

    public VehicleListBean() {
    }

    protected VehicleListBean(Parcel in) {
        vehType = in.readString();
        announce = in.readString();
        appointDate = in.readString();
        appointTime = in.readString();
        vin = in.readString();
        licensePlate = in.readString();
        // 0 means selected here because writeToParcel writes 0 for true and 1 for false; changing
        // one side alone would flip every selection after unparceling.
        isSelect = in.readInt() == 0;
        isTest = in.readInt();
        testProcess = in.readInt();
        testState = in.readInt();
        flowNo = in.readString();
    }

    public static final Creator<VehicleListBean> CREATOR = new Creator<VehicleListBean>() {
        @Override
        public VehicleListBean createFromParcel(Parcel in) {
            return new VehicleListBean(in);
        }

        @Override
        public VehicleListBean[] newArray(int size) {
            return new VehicleListBean[size];
        }
    };

    /**
     * Sets only the four appointment-related fields; vin, licensePlate and flowNo stay null,
     * isSelect stays false and the three int status fields stay 0.
     */
    public VehicleListBean(String vehType, String announce, String date, String appoint_time) {
        this.vehType = vehType;
        this.announce = announce;
        this.appointDate = date;
        this.appointTime = appoint_time;
    }

    public String getAnnounce() {
        return announce;
    }

    /**
     * Returns appointTime; this accessor pair and getDate/setDate keep their own names rather than
     * the field names.
     */
    public String getAppoint_time() {
        return appointTime;
    }

    public String getDate() {
        return appointDate;
    }

    public String getFlowNo() {
        return flowNo;
    }

    public String getVin() {
        return vin;
    }

    public String getVehType() {
        return vehType;
    }

    /**
     * Returns the stored int unchanged, not a boolean, so callers compare the value themselves.
     */
    public int isTest() {
        return isTest;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public int getTestProcess() {
        return testProcess;
    }

    public int getTestState() {
        return testState;
    }

    public void setAnnounce(String announce) {
        this.announce = announce;
    }

    public void setAppoint_time(String appoint_time) {
        this.appointTime = appoint_time;
    }

    public void setDate(String date) {
        this.appointDate = date;
    }

    public void setFlowNo(String flowNo) {
        this.flowNo = flowNo;
    }

    public void setVin(String carVin) {
        this.vin = carVin;
    }

    public void setVehType(String vehType) {
        this.vehType = vehType;
    }

    public void setTest(int test) {
        isTest = test;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setTestProcess(int testProcess) {
        this.testProcess = testProcess;
    }

    public void setTestState(int testState) {
        this.testState = testState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vehType);
        dest.writeString(announce);
        dest.writeString(appointDate);
        dest.writeString(appointTime);
        dest.writeString(vin);
        dest.writeString(licensePlate);
        dest.writeInt(isSelect ? 0 : 1);
        dest.writeInt(isTest);
        dest.writeInt(testProcess);
        dest.writeInt(testState);
        // A null flowNo is written as an empty string, so after a round trip getFlowNo returns ""
        // instead of null; any other value comes back unchanged.
        dest.writeString(flowNo == null ? "" : flowNo);
    }
}
