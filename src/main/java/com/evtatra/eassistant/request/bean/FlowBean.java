/*
 * Mutable data holder for one flow: its identifiers, appointment and vehicle fields, an integer
 * progress value, a remaining time and the current step. It has no logic; each field is set and
 * read through its own accessor. The nested StepBean is shared by reference, not copied.
 */
package com.evtatra.eassistant.request.bean;

/**
 * 进度
 */

public class FlowBean {

    private String id;
    private String flowNo;
    private String announce;// 注意事项
    private String appointDate;
    private String vin;
    private String vehType; // 测试车型
    private String licensePlate;
    private int process; // 进度
    /**
     * Both int fields default to 0 when never set, so a 0 here cannot be told apart from a value
     * that was never filled.
     */
    private int residueTime;
    /**
     * getStepBean returns this same object, so changes made through it alter this flow's step.
     */
    private StepBean stepBean;

    public String getAnnounce() {
        return announce;
    }

    public String getAppointDate() {
        return appointDate;
    }

    public String getFlowNo() {
        return flowNo;
    }

    public String getId() {
        return id;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public int getProcess() {
        return process;
    }

    public int getResidueTime() {
        return residueTime;
    }

    public StepBean getStepBean() {
        return stepBean;
    }

    public String getVehType() {
        return vehType;
    }

    public String getVin() {
        return vin;
    }

    public void setAnnounce(String announce) {
        this.announce = announce;
    }

    public void setAppointDate(String appointDate) {
        this.appointDate = appointDate;
    }

    public void setFlowNo(String flowNo) {
        this.flowNo = flowNo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public void setResidueTime(int residueTime) {
        this.residueTime = residueTime;
    }

    public void setStepBean(StepBean stepBean) {
        this.stepBean = stepBean;
    }

    public void setVehType(String vehType) {
        this.vehType = vehType;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
