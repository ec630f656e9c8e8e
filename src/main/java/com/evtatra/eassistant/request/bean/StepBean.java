/*
 * Serializable data holder for one step: identifiers, a note, end time and end type, order, flow
 * number, a photo list, and several int fields named like flags or states. It holds no logic;
 * fields are set and read through plain accessors. The photo list is kept by reference rather than
 * copied.
 */
package com.evtatra.eassistant.request.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 步骤
 */

public class StepBean implements Serializable {

    private String id;
    private String code;
    private String note;
    /**
     * endTime is an int while defaultCompleteTime is a String, so these two times are not stored
     * in the same form.
     */
    private int endTime;
    private String endType;
    private String defaultCompleteTime;
    /**
     * isPass, state, isTestPhoto, isBeforePhoto, isJump and isEnd are all ints, not booleans. They
     * default to 0, and callers compare them as numbers.
     */
    private int isPass;
    private int state;
    private String orderStep;
    private int isTestPhoto; // 是否有测试图片
    private int isBeforePhoto; // 是否有前置图片
    private String flowNo;
    private String name;
    private int isJump;
    private int isEnd;
    private int residueStepTime; // 剩余时间
    /**
     * Null until set. setPhotos keeps the caller's list and getPhotos hands back that same list,
     * so edits on either side are shared.
     */
    private List<PhotoBean> photos;
    /**
     * Like the other int fields, this reads 0 when the value was never set.
     */
    private int stepResult; // 结果


    public String getCode() {
        return code;
    }

    public String getDefaultCompleteTime() {
        return defaultCompleteTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getEndType() {
        return endType;
    }

    public String getFlowNo() {
        return flowNo;
    }

    public String getId() {
        return id;
    }

    public int getIsBeforePhoto() {
        return isBeforePhoto;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public int getIsJump() {
        return isJump;
    }

    public int getIsPass() {
        return isPass;
    }

    public int getIsTestPhoto() {
        return isTestPhoto;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getOrderStep() {
        return orderStep;
    }

    public List<PhotoBean> getPhotos() {
        return photos;
    }

    public int getResidueStepTime() {
        return residueStepTime;
    }

    public int getState() {
        return state;
    }

    public int getStepResult() {
        return stepResult;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDefaultCompleteTime(String defaultCompleteTime) {
        this.defaultCompleteTime = defaultCompleteTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setEndType(String endType) {
        this.endType = endType;
    }

    public void setFlowNo(String flowNo) {
        this.flowNo = flowNo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsBeforePhoto(int isBeforePhoto) {
        this.isBeforePhoto = isBeforePhoto;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public void setIsJump(int isJump) {
        this.isJump = isJump;
    }

    public void setIsPass(int isPass) {
        this.isPass = isPass;
    }

    public void setIsTestPhoto(int isTestPhoto) {
        this.isTestPhoto = isTestPhoto;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOrderStep(String orderStep) {
        this.orderStep = orderStep;
    }

    public void setPhotos(List<PhotoBean> photos) {
        this.photos = photos;
    }

    public void setResidueStepTime(int residueStepTime) {
        this.residueStepTime = residueStepTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStepResult(int stepResult) {
        this.stepResult = stepResult;
    }
}
