/*
 * Plain holder pairing mil, soc and capacity text with lists of composed pictures keyed by
 * integer; it has no logic beyond its accessors.
 */
package com.evtatra.eassistant.request.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class ComposePicCache {

    private String mil;
    private String soc;
    private String capacity;

    /**
     * 对应实车物流项的合成图片
     */
    private HashMap<Integer, ArrayList<LogisticsPic>> composePictures;

    public String getCapacity() {
        return capacity;
    }

    /**
     * Returns the stored map itself, not a copy, so a caller that edits it changes this cache's
     * contents.
     */
    public HashMap<Integer, ArrayList<LogisticsPic>> getComposePictures() {
        return composePictures;
    }

    public String getMil() {
        return mil;
    }

    public String getSoc() {
        return soc;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    /**
     * Keeps the caller's map reference, so changes the caller makes afterwards show through this
     * cache.
     */
    public void setComposePictures(HashMap<Integer, ArrayList<LogisticsPic>> composePictures) {
        this.composePictures = composePictures;
    }

    public void setMil(String mil) {
        this.mil = mil;
    }

    public void setSoc(String soc) {
        this.soc = soc;
    }
}
