/*
 * Launches the system video capture intent so that it writes into a fresh file. It then turns the
 * capture result into this page's own result for its caller. videoPath is fixed in onCreate and
 * read again in onActivityResult, so the path sent back is the file the camera was told to write.
 */
package com.evtatra.eassistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.evtatra.eassistant.util.video.VideoRecordUtil;

import java.io.File;

/**
 * 录制视频页面
 * Records through the phone's camera app into a new file from VideoRecordUtil.createVideoPath().
 * A finished recording returns result 11002 with the file path in "videoPath"; otherwise the page
 * closes with no result.
 */
public class VideoRecordActivity extends Activity {
    /**
     * Request code for the camera app's reply; it is distinct from the result code this page
     * returns to its caller.
     */
    private static final int VIDEO_CAPTURE_REQUEST_CODE = 11003;
    private static final int VIDEO_RECORD_RESULT_CODE = 11002;

    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // null means the permissions are missing or the folder could not be made.
        videoPath = new VideoRecordUtil(this).createVideoPath();
        if (videoPath == null) {
            finish();
            return;
        }
        File videoFile = new File(videoPath);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        Uri videoUri;
        // 与TakePhoto相同：API 24及以上通过FileProvider把文件交给相机
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The camera app needs write access to the content URI, because it writes the video
            // into it.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // FileProvider throws IllegalArgumentException if the file lies outside the paths
            // configured for this authority.
            videoUri = FileProvider.getUriForFile(this, "com.evtatra.eassistant.fileprovider", videoFile);
        } else {
            videoUri = Uri.fromFile(videoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        startActivityForResult(intent, VIDEO_CAPTURE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled recording arrives with RESULT_CANCELED and gets no
        // result set, so the caller sees the default RESULT_CANCELED.
        if (requestCode == VIDEO_CAPTURE_REQUEST_CODE && resultCode == RESULT_OK) {
            Intent result = new Intent();
            result.putExtra("videoPath", videoPath);
            setResult(VIDEO_RECORD_RESULT_CODE, result);
        }
        // The page finishes whatever the outcome; it exists only to relay this one recording.
        finish();
    }
}
