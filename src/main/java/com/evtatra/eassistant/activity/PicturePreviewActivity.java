/*
 * Previews one picture and returns the caller's choice as an activity result. Deleting returns
 * only the position. Replacing goes through PictureActivity's camera or album flow, which ends in
 * onBitmapObtained; that method stores the bitmap in the application and then finishes.
 * picturePosition is read once in onCreate and is the key for both results, so the caller learns
 * which tile changed in either case.
 */
package com.evtatra.eassistant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.TApplication;
import com.evtatra.eassistant.util.photo.ObtainPictureListener;
import com.evtatra.eassistant.util.photo.PictureActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片预览页面
 * Shows the picture from the "picture" extra under the "title" extra. With "isCanDeletePhoto" it
 * offers delete (result 14004 with "deletedPhotoPosition"). It always offers replacing the
 * picture: a new photo, or with "isSelectPicFromAlbum" another picture from the album, each then
 * cropped; the new picture goes back through TApplication.setTileBitmaps under "picturePosition"
 * with result 13002.
 */
public class PicturePreviewActivity extends PictureActivity implements ObtainPictureListener {

    /**
     * Index of the previewed tile in the caller's list, taken from the intent; defaults to 0 when
     * the extra is absent.
     */
    private int picturePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);
        setPictureListener(this, false);
        TextView titleText = (TextView) findViewById(R.id.tv_preview_title);
        ImageView pictureView = (ImageView) findViewById(R.id.iv_preview_picture);
        Button deleteButton = (Button) findViewById(R.id.btn_preview_delete);
        Button reselectButton = (Button) findViewById(R.id.btn_preview_reselect);

        Intent intent = getIntent();
        titleText.setText(intent.getStringExtra("title"));
        // A missing "picture" extra gives null, and the ImageView then shows nothing.
        pictureView.setImageBitmap((Bitmap) intent.getParcelableExtra("picture"));
        picturePosition = intent.getIntExtra("picturePosition", 0);
        // The delete button is only ever made visible here, so without the flag it stays as the
        // layout declares it.
        if (intent.getBooleanExtra("isCanDeletePhoto", false)) {
            deleteButton.setVisibility(View.VISIBLE);
        }
        // Final because the anonymous click listener below reads it.
        final boolean selectFromAlbum = intent.getBooleanExtra("isSelectPicFromAlbum", false);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("deletedPhotoPosition", picturePosition);
                // 14004 lets the caller tell a deletion apart from a replacement, which uses
                // 13002.
                setResult(14004, data);
                finish();
            }
        });
        reselectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开相册或相机，结果回到本页面，裁剪后交给onBitmapObtained
                if (selectFromAlbum) {
                    photograph.albumLauncher.launch();
                } else {
                    photograph.takePhoto.takePhoto();
                }
            }
        });
    }

    @Override
    public void onBitmapObtained(Bitmap bitmap) {
        // The caller reads the new picture from the application, keyed by its position.
        Map<Integer, Bitmap> tileBitmaps = new HashMap<>();
        // The map always holds exactly one entry, keyed by this page's position.
        tileBitmaps.put(picturePosition, bitmap);
        ((TApplication) getApplication()).setTileBitmaps(tileBitmaps);
        // No data intent is attached, so the caller must fetch the bitmap from TApplication rather
        // than from the result.
        setResult(13002);
        finish();
    }

    @Override
    public void onBitmapsObtained(Map<Integer, Bitmap> bitmaps) {
    }
}
