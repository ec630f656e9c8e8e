/*
 * Callback through which a picture screen hands over a decoded bitmap, either alone or in a map
 * keyed by an integer slot.
 */
package com.evtatra.eassistant.util.photo;

import android.graphics.Bitmap;

import java.util.Map;

public interface ObtainPictureListener {

    void onBitmapsObtained(Map<Integer, Bitmap> bitmaps);

    void onBitmapObtained(Bitmap bitmap);

}
