/*
 * Pairs one Bitmap with a boolean flag; the constructor sets both, and the setters replace either
 * one.
 */
package com.evtatra.eassistant.request.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 物流项目图片
 */

public class LogisticsPic implements Serializable {

    private Bitmap productPic;
    private boolean flag;

    public LogisticsPic(Bitmap productPic, boolean flag) {
        this.productPic = productPic;
        this.flag = flag;
    }

    /**
     * Returns the stored Bitmap itself, not a copy.
     */
    public Bitmap getProductPic() {
        return productPic;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setProductPic(Bitmap productPic) {
        this.productPic = productPic;
    }
}
