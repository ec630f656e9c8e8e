/*
 * Launches the camera so it writes a capture to a new PNG file under the external storage
 * directory photo/take, and stores that file's Uri for the caller. Storage permission is checked
 * first; if it is missing, only the permission request is made. With storage granted, the output
 * Uri is prepared before the camera permission check, and the capture starts only when camera
 * permission is already held. Whenever a permission is requested, takePhoto must be called again
 * after it is granted. The capture uses request code 10000, which PictureActivity handles by
 * reading getPhotoUri.
 */
package com.evtatra.eassistant.util.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.UUID;

public class TakePhoto {
    /**
     * Static, so every TakePhoto instance shares whichever activity was set last by the
     * constructor or setActivityRef.
     */
    private static WeakReference<Activity> activityRef;
    /**
     * Overwritten on every call that gets past the storage check, even when the camera permission
     * request prevents launching.
     */
    private Uri photoUri;

    public TakePhoto(WeakReference<Activity> activityRef) {
        TakePhoto.activityRef = activityRef;
    }

    public static void setActivityRef(WeakReference<Activity> activityRef) {
        TakePhoto.activityRef = activityRef;
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 2;
        final int CAMERA_REQUEST_CODE = 3;
        Activity activity = activityRef.get();
        if (null != activity) {
            // Without storage permission no file path is made and the camera is not started.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            } else {
                File imageFile = createImageFile(); // 标记照片保存路径
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 设置图片路径,注意这个路径对应provider里面设置的
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    photoUri = FileProvider.getUriForFile(activity, "com.evtatra.eassistant.fileprovider", imageFile);
                } else {
                    photoUri = Uri.fromFile(imageFile);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                //判断权限
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                } else {
                    // Request code 10000 is the value PictureActivity matches to pick up the
                    // capture.
                    activity.startActivityForResult(intent, 10000);
                }
            }
        }
    }

    /**
     * 拍照后产生的图片文件以及路径
     */
    public File createImageFile() {
        // Returns only a path; the file itself is not created here.
        File sdcard = Environment.getExternalStorageDirectory();
        File dir = new File(sdcard, "/photo/take");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A random UUID name gives each capture its own file.
        String fileName = UUID.randomUUID().toString() + ".png";
        return new File(dir, fileName);
    }

    /**
     * 拍照路径
     */
    public Uri getPhotoUri() {
        return photoUri;
    }

}
