/*
 * Shared helper that starts the camera, album and crop flows and draws on bitmaps. The static
 * activityRef is the only link to the receiving activity; getInstance must run before any flow so
 * that results reach the current page. Cropping writes to a new file and publishes its Uri in the
 * static cropUri, where the receiving activity reads it. The two drawing methods use no shared
 * state and always return new bitmaps.
 */
package com.evtatra.eassistant.util.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 拍照、相册选图、裁剪以及图片加字、合成。
 * There is one shared instance; every getInstance call binds it, and its TakePhoto, to the activity
 * given last. That activity receives the results: 10000 camera, 10001 album, 10003 crop.
 */
public class Photograph {
    /**
     * Created lazily by getInstance and never replaced, so every screen shares one TakePhoto and
     * one AlbumLauncher.
     */
    private static Photograph instance;
    /**
     * Weak, so a finished activity can be collected; once it is gone, the flows silently do
     * nothing.
     */
    private static WeakReference<Activity> activityRef;
    /**
     * 裁剪后图片的Uri，PictureActivity从这里读取裁剪结果
     */
    public static Uri cropUri;

    public TakePhoto takePhoto;
    public AlbumLauncher albumLauncher = new AlbumLauncher();

    private Photograph() {
        // Reads the static activityRef, which getInstance sets before constructing, so the first
        // TakePhoto starts out bound to the caller.
        takePhoto = new TakePhoto(activityRef);
    }

    public static Photograph getInstance(Activity activity) {
        // Rebinding happens on every call, so whichever activity called last receives the results.
        activityRef = new WeakReference<>(activity);
        if (instance == null) {
            instance = new Photograph();
        } else {
            // On later calls TakePhoto is re-pointed through its static setter instead of being
            // rebuilt.
            TakePhoto.setActivityRef(activityRef);
        }
        return instance;
    }

    /**
     * 打开相册
     */
    public class AlbumLauncher {
        /**
         * ACTION_PICK over external images; the chosen item's Uri comes back to the activity under
         * request code 10001.
         */
        public void launch() {
            Activity activity = activityRef.get();
            if (null != activity) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(intent, 10001);
            }
        }
    }

    /**
     * 裁剪图片，结果写入cropUri指向的文件
     */
    public void cropPhoto(Uri uri) {
        Activity activity = activityRef.get();
        if (null != activity) {
            // The output file sits beside the camera's photos, under photo/take.
            File cropFile = takePhoto.createImageFile();
            // Overwritten on every crop, so only the most recent crop's file can be read from
            // here.
            cropUri = Uri.fromFile(cropFile);
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // The source may be a FileProvider content URI, which the crop app can only read with
            // this grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("crop", "true");
            // With return-data false, the cropped image goes only to EXTRA_OUTPUT and not into the
            // result intent.
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
            activity.startActivityForResult(intent, 10003);
        }
    }

    /**
     * 在图片左上角写上文字，返回写好字的新图片(原图不变)
     */
    public Bitmap addTextToBitmap(Bitmap bitmap, String text) {
        // copy with mutable true gives a canvas-writable ARGB_8888 bitmap.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        // The text size follows the picture width, e.g. 25 px on a 600 px wide picture.
        paint.setTextSize(result.getWidth() / 24f);
        // The baseline sits at y equal to the text size, so the glyphs end just inside the top
        // edge, starting at x 0.
        canvas.drawText(text, 0, paint.getTextSize(), paint);
        return result;
    }

    /**
     * 两张图片上下拼接成一张，第一张在上
     */
    public Bitmap composeBitmaps(Bitmap first, Bitmap second) {
        // For a 400×300 picture over a 600×200 one, the result is 600×500. The second picture
        // starts at y 300, and the area right of the first picture is never drawn on.
        int width = Math.max(first.getWidth(), second.getWidth());
        int height = first.getHeight() + second.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(first, 0, 0, null);
        canvas.drawBitmap(second, 0, first.getHeight(), null);
        return result;
    }
}
