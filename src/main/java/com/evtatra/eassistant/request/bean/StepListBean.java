/*
 * Parcelable summary of one step for a list: name, state, pass value, start and end time text,
 * order and remaining time. The Parcel constructor and writeToParcel handle the same seven fields
 * in the same order, and CREATOR lets the framework rebuild instances from a Parcel. A new field
 * must be written and read at the same position in both, or every later value shifts.
 */
package com.evtatra.eassistant.request.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 步骤列表
 */

public class StepListBean extends BaseBean {

    private String name;
    private int state;
    private int isPass;
    private String startTime;
    private String endTime;
    private String orderStep;
    private int residueTime;

    /**
     * Creates an empty bean to be filled through setters; ints start at 0 and strings at null.
     */
    public StepListBean() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: string, int, int, string, string, string,
     * int. Reordering either side breaks the round trip.
     */
    protected StepListBean(Parcel in) {
        name = in.readString();
        state = in.readInt();
        isPass = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
        orderStep = in.readString();
        residueTime = in.readInt();
    }

    /**
     * Android looks up a static field with this exact name to unparcel the type, so it must keep
     * the name CREATOR.
     */
    public static final Parcelable.Creator<StepListBean> CREATOR = new Parcelable.Creator<StepListBean>() {
        @Override
        public StepListBean createFromParcel(Parcel in) {
            return new StepListBean(in);
        }

        @Override
        public StepListBean[] newArray(int size) {
            return new StepListBean[size];
        }
    };

    public StepListBean(String name, int state, int isPass, String startTime, String endTime, String orderStep, int residueTime) {
        this.name = name;
        this.state = state;
        this.isPass = isPass;
        this.startTime = startTime;
        this.endTime = endTime;
        this.orderStep = orderStep;
        this.residueTime = residueTime;
    }


    @Override
    public int describeContents() {
        // 0 signals that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getIsPass() {
        return isPass;
    }

    public String getName() {
        return name;
    }

    public String getOrderStep() {
        return orderStep;
    }

    public int getResidueTime() {
        return residueTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIsPass(int isPass) {
        this.isPass = isPass;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderStep(String orderStep) {
        this.orderStep = orderStep;
    }

    public void setResidueTime(int residueTime) {
        this.residueTime = residueTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Writes the fields in the same order the Parcel constructor reads them; the flags argument is
     * not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeInt(state);
        parcel.writeInt(isPass);
        parcel.writeString(startTime);
        parcel.writeString(endTime);
        parcel.writeString(orderStep);
        parcel.writeInt(residueTime);
    }
}
