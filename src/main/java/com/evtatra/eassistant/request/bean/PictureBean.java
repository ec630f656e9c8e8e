/*
 * Describes one picture slot: its name, the captured Bitmap, a sample image URL, a note, whether
 * the step should have a photo, and whether special handling is needed. The only public
 * constructor takes all six values at once, and the setters then let any of them change.
 */
package com.evtatra.eassistant.request.bean;

import android.graphics.Bitmap;

/**
 * 图片
 */

public class PictureBean {

    private String pictureName; // 图片名称
    private Bitmap picture;
    private String demoImgUrl;  // 示例图片

    private String imgNote;     // 拍照说明
    private boolean hasPicture; // 本步骤是否应该有拍照
    private boolean isNeedSpecialOperate;   // 是否需要特殊操作

    /**
     * Private, so code outside this class can only create an instance through the six-argument
     * constructor.
     */
    private PictureBean() {

    }

    public PictureBean(String pictureName, Bitmap picture, String demoImgUrl, String imgNote,
                       boolean hasPicture, boolean isNeedSpecialOperate) {
        this.pictureName = pictureName;
        this.picture = picture;
        this.demoImgUrl = demoImgUrl;
        this.imgNote = imgNote;
        this.hasPicture = hasPicture;
        this.isNeedSpecialOperate = isNeedSpecialOperate;
    }

    public String getDemoImgUrl() {
        return demoImgUrl;
    }

    public String getImgNote() {
        return imgNote;
    }

    public Bitmap getPicture() {
        return picture;
    }

    public String getPictureName() {
        return pictureName;
    }

    /**
     * The getter for hasPicture is named isHasPicture, with "is" added in front of the field name.
     */
    public boolean isHasPicture() {
        return hasPicture;
    }

    /**
     * The getter keeps the field's "is" prefix, but the setter below drops it, as
     * setNeedSpecialOperate; both act on the same field.
     */
    public boolean isNeedSpecialOperate() {
        return isNeedSpecialOperate;
    }

    public void setDemoImgUrl(String demoImgUrl) {
        this.demoImgUrl = demoImgUrl;
    }

    public void setHasPicture(boolean hasPicture) {
        this.hasPicture = hasPicture;
    }

    public void setImgNote(String imgNote) {
        this.imgNote = imgNote;
    }

    public void setNeedSpecialOperate(boolean needSpecialOperate) {
        isNeedSpecialOperate = needSpecialOperate;
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }
}
