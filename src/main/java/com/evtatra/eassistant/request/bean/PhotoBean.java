/*
 * One photo a step requires: its name, code and demo image path, plus the taken picture and a
 * taken flag.
 */
package com.evtatra.eassistant.request.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 步骤中须拍摄的图片
 */

public class PhotoBean implements Serializable {

    private String name;                // 图片名称
    private String code;                // 图片编号
    private String demoImg;             // 示例图片
    /**
     * Because the bitmap is transient, a copy restored by Java serialization has picture null even
     * when hasPicture is true.
     */
    private transient Bitmap picture;   // 图片(不参与序列化)
    /**
     * Kept separately from picture so the taken state survives serialization when the bitmap does
     * not.
     */
    private boolean hasPicture;         // 是否已拍摄

    public String getCode() {
        return code;
    }

    public String getDemoImg() {
        return demoImg;
    }

    public String getName() {
        return name;
    }

    public Bitmap getPicture() {
        return picture;
    }

    public boolean isHasPicture() {
        return hasPicture;
    }

    public void setDemoImg(String demoImg) {
        this.demoImg = demoImg;
    }

    public void setHasPicture(boolean hasPicture) {
        this.hasPicture = hasPicture;
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
    }
}
