/*
 * Builds an output path for a video recording in a CameraDemo folder under the shared Movies
 * directory, after checking storage, camera and audio permissions. If any of the three is missing,
 * all three are requested, a toast is shown and null is returned. The caller must call again once
 * the permissions have been granted. Null is also returned when the folder cannot be created.
 */
package com.evtatra.eassistant.util.video;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.evtatra.eassistant.TApplication;
import com.evtatra.eassistant.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoRecordUtil {

    private TApplication application;
    private Activity activity;

    public VideoRecordUtil(Activity activity) {
        this.activity = activity;
        this.application = (TApplication) activity.getApplication();
    }

    /**
     * 检查并申请摄像头、读写权限
     *
     * @return boolean
     */
    public boolean checkAndRequestPermissions() {
        boolean isSuccess = true;
        final int MAKE_VIDEO_REQUEST_CODE = 2;
        //检查权限
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
        {
            //申请权限
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, MAKE_VIDEO_REQUEST_CODE);
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 创建视屏文件路径
     * @return String
     */
    public String createVideoPath(){
        String videoPath;
        //检查权限
        if (!checkAndRequestPermissions()) {
            videoPath = null;
            ToastUtil.show2("请打开手机的读写权限");
        } else {
            //外部存储的共用目录(该目录不属于APP)
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "CameraDemo");
            //如果文件夹没有按照上面的地址创建
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                Log.d("翼测", "failed to create directory");
                videoPath = null;
            } else {
                //创建文件名称
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String mediaFileName = "VID_" + timeStamp;
                videoPath = mediaStorageDir + File.separator + mediaFileName + ".mp4";
            }
        }
        return videoPath;
    }

}
