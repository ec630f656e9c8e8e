/*
 * Bundles what one order carries: an integer type, plus a video event, a random event with tip
 * text, vehicle real data and a step. The class holds no logic, so which fields are filled for a
 * given type depends on the code that builds and reads it.
 */
package com.evtatra.eassistant.request.bean;

import java.io.Serializable;

public class OrderBean implements Serializable {

    /**
     * Defaults to 0 when never set.
     */
    private int type;
    private VideoEventBean videoEvent;

    /**
     * Reference fields stay null until set, so readers must check each one before use.
     */
    private RandomEventBean randomEvent;
    private String randomEventTip;

    private VehicleInfoBean realData;
    private StepBean stepBean;


    public RandomEventBean getRandomEvent() {
        return randomEvent;
    }

    public String getRandomEventTip() {
        return randomEventTip;
    }

    public VehicleInfoBean getRealData() {
        return realData;
    }

    public StepBean getStepBean() {
        return stepBean;
    }

    public int getType() {
        return type;
    }

    public VideoEventBean getVideoEvent() {
        return videoEvent;
    }

    public void setRandomEvent(RandomEventBean randomEvent) {
        this.randomEvent = randomEvent;
    }

    public void setRandomEventTip(String randomEventTip) {
        this.randomEventTip = randomEventTip;
    }

    public void setRealData(VehicleInfoBean realData) {
        this.realData = realData;
    }

    public void setStepBean(StepBean stepBean) {
        this.stepBean = stepBean;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoEvent(VideoEventBean videoEvent) {
        this.videoEvent = videoEvent;
    }
}
