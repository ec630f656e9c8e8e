package com.evtatra.eassistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.TApplication;
import com.evtatra.eassistant.util.photo.Photograph;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片预览页面
 * Shows the picture from the "picture" extra under the "title" extra. With "isCanDeletePhoto" it
 * offers delete (result 14004 with "deletedPhotoPosition"); with "isSelectPicFromAlbum" it offers
 * picking another picture from the album, which goes back through
 * TApplication.setTileBitmaps under "picturePosition" with result 13002.
 */
public class PicturePreviewActivity extends Activity {

    private int picturePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);
        TextView titleText = (TextView) findViewById(R.id.tv_preview_title);
        ImageView pictureView = (ImageView) findViewById(R.id.iv_preview_picture);
        Button deleteButton = (Button) findViewById(R.id.btn_preview_delete);
        Button reselectButton = (Button) findViewById(R.id.btn_preview_reselect);

        Intent intent = getIntent();
        titleText.setText(intent.getStringExtra("title"));
        pictureView.setImageBitmap((Bitmap) intent.getParcelableExtra("picture"));
        picturePosition = intent.getIntExtra("picturePosition", 0);
        if (intent.getBooleanExtra("isCanDeletePhoto", false)) {
            deleteButton.setVisibility(View.VISIBLE);
        }
        if (intent.getBooleanExtra("isSelectPicFromAlbum", false)) {
            reselectButton.setVisibility(View.VISIBLE);
        }

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("deletedPhotoPosition", picturePosition);
                setResult(14004, data);
                finish();
            }
        });
        reselectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开相册，结果回到本页面(请求码10001)
                Photograph.getInstance(PicturePreviewActivity.this).albumLauncher.launch();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                // The caller reads the new picture from the application, keyed by its position.
                Map<Integer, Bitmap> tileBitmaps = new HashMap<>();
                tileBitmaps.put(picturePosition, bitmap);
                ((TApplication) getApplication()).setTileBitmaps(tileBitmaps);
                setResult(13002);
                finish();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
