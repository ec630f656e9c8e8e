/*
 * Base activity that turns camera, gallery and crop results into a decoded bitmap for a listener.
 * A camera result (10000) takes the Uri from the shared Photograph's TakePhoto. A gallery pick
 * (10001) also resolves a filesystem path into imagePath. Both hand the Uri to
 * Photograph.cropPhoto. The crop result (10003) is decoded and passed to the listener, which
 * setPictureListener must have supplied beforehand. photograph is fetched in onCreate and again in
 * onResume, and imageUri is shared between the request step and the crop step.
 */
package com.evtatra.eassistant.util.photo;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.evtatra.eassistant.R;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public abstract class PictureActivity extends Activity {

    /**
     * Key under which the cropped bitmap is placed when multipleSelect is true.
     */
    private int selectIndex;
    private boolean multipleSelect;
    private ObtainPictureListener listener;

    /**
     * Resolved path of the last gallery pick; stays null when no Uri branch matches or the query
     * finds no row.
     */
    public String imagePath;
    /**
     * Source of the current crop; below API N the crop result is read back from this same Uri.
     */
    private Uri imageUri;
    public Photograph photograph;

    /**
     * Reads the DATA column of the first matching row, returning null when the cursor is null or
     * empty.
     */
    private String queryDataPath(Uri uri, String selection) {
        String imagePath = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return imagePath;
    }

    //处理onActivityResult返回的Intent
    private void handleResultIntent(Intent data) {
        imagePath = null;
        //获取Intent中的数据
        imageUri = data.getData();
        // Document Uris carry an id that must be mapped to a media or downloads row before the
        // DATA column can be queried.
        if (DocumentsContract.isDocumentUri(this, imageUri)) {
            //document的Uri是一个特殊模式的Uri，需要进一步解析
            String docId = DocumentsContract.getDocumentId(imageUri);
            //Uri中的authority值与相关provider一致
            if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
                // With a document id of the form type:number, the selection becomes "_id=" plus
                // the number, so a docId "image:2375" queries "_id=2375".
                String id = docId.split(":")[1]; //String[] - [image,2375];
                //_id 是普通模式，而不是Document模式
                String selection = MediaStore.Images.Media._ID + "=" + id;
                //Uri格式为 content://media/external/images/media/3
                imagePath = queryDataPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.downloads.documents".equals(imageUri.getAuthority())) {
                // A downloads document id is parsed as a long and appended to the public downloads
                // Uri; a non-numeric id makes Long.valueOf throw.
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                imagePath = queryDataPath(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
            imagePath = queryDataPath(imageUri, null);
        } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            imagePath = imageUri.getPath();
        }
        // Cropping starts from the Uri whether or not imagePath was resolved.
        photograph.cropPhoto(imageUri);
    }

    //设置选中的index
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    //设置结果集监听 以及是否多选
    public void setPictureListener(ObtainPictureListener listener, boolean multipleSelect) {
        this.listener = listener;
        this.multipleSelect = multipleSelect;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled capture, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10000:
                    imageUri = photograph.takePhoto.getPhotoUri();
                    photograph.cropPhoto(imageUri);
                    break;
                case 10001:
                    handleResultIntent(data);
                    break;
                case 10003:
                    Bitmap bitmap = null;
                    try {
                        // On API N and later the cropped image is read from Photograph.cropUri;
                        // earlier versions read imageUri instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            bitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(Photograph.cropUri));
                        } else {
                            bitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(imageUri));
                        }
                        if (multipleSelect) {
                            // Even in multiple-select mode each crop delivers a fresh map holding
                            // exactly one entry, keyed by the current selectIndex.
                            Map<Integer, Bitmap> bitmapMap = new HashMap<>();
                            bitmapMap.put(selectIndex, bitmap);
                            listener.onBitmapsObtained(bitmapMap);
                        } else {
                            listener.onBitmapObtained(bitmap);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        photograph = Photograph.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another picture screen (the preview) binds the shared Photograph to itself, so it is
        // fetched again on every resume.
        photograph = Photograph.getInstance(this);
    }
}
