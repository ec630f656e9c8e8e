/*
 * Shows the photos a test step requires, collects each shot, saves it to external storage and
 * uploads the set. The step arrives as an intent extra, and loadStepPhotos builds name and file
 * arrays indexed by photo position. Bitmaps from the picture callback or from onActivityResult
 * fill a slot through saveBitmapToFile. Upload requires every slot filled and the latest step id
 * unchanged since onCreate; request callbacks post codes to the handler, which updates the UI on
 * the main thread. A distance broadcast either refreshes the distance hint or forces the offline
 * warning.
 */
package com.evtatra.eassistant.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.model.LatLng;
import com.evtatra.eassistant.R;
import com.evtatra.eassistant.TApplication;
import com.evtatra.eassistant.adapter.PictureAdapter;
import com.evtatra.eassistant.database.dao.StepDao;
import com.evtatra.eassistant.request.UploadPreparedPicRequest;
import com.evtatra.eassistant.request.bean.PhotoBean;
import com.evtatra.eassistant.request.bean.StepBean;
import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.strategy.PreparedPictureHasUploadedStatus;
import com.evtatra.eassistant.strategy.controller.OrderStatusController;
import com.evtatra.eassistant.util.ToastUtil;
import com.evtatra.eassistant.util.photo.ObtainPictureListener;
import com.evtatra.eassistant.util.photo.PictureActivity;
import com.evtatra.eassistant.widget.ProgressDialog;
import com.evtatra.eassistant.widget.TypicalTypeDialog;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class UploadPictureActivity extends PictureActivity implements ObtainPictureListener {

    @BindView(R.id.lsv_picture)
    ListView lsvPictures;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.ic_picture_background)
    ImageView icPictureBackground;

    private TApplication app;
    private PictureAdapter pictureAdapter;
    private List<PhotoBean> photos;
    private StepBean step;
    private boolean testing;
    private String[] pictureNames;
    private File[] pictureFiles;
    private ProgressDialog progressDialog;
    private TypicalTypeDialog timeoutDialog;
    private StepDao stepDao;
    /**
     * Latest step id captured in onCreate; uploadPictures compares it with the current one to tell
     * whether the step moved on while this page was open.
     */
    String initialStepId;
    private TypicalTypeDialog warningDialog;
    private DistanceReceiver distanceReceiver;

    /**
     * Handles the update_activity_state broadcast, registered in onCreate and unregistered in
     * onDestroy.
     */
    private class DistanceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                boolean isReplace = intent.getExtras().getBoolean("isReplace");
                Log.i("翼测", "拍照页面流程情况 : " + isReplace);
                // A true isReplace shows the offline warning and leaves the distance text as it
                // was.
                if (isReplace) {
                    showOfflineWarning();
                    return;
                }
            }
            // Otherwise the hint is rebuilt from the application's current values. For example, an
            // effective distance of 50 and a distance of 32 give a hint that the limit is 50 m and
            // the current distance is 32 m.
            int distance = app.getDistance();
            int effectiveDistance = app.getEffectiveDistance();
            LatLng latLng = app.getOriginLatLng();
            // No stored position, or a latitude or longitude of exactly 0, means the terminal has no
            // position fix, so the distance would be meaningless.
            if (latLng != null && latLng.latitude != 0 && latLng.longitude != 0) {
                tvDistance.setText("您与车距离应在" + effectiveDistance + "米内，目前距离：" + distance + "米");
            } else {
                tvDistance.setText("终端定位异常，请确保终端在线");
            }
        }
    }

    /**
     * Created while the activity is constructed, so request callbacks post here to touch dialogs,
     * views and finish on that thread. The codes are 10000 for upload succeeded, 10001 for a
     * failure with a message string in obj, and 10002 for an upload rejected with error code 100.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Marks the latest step with state 3 in the step table before leaving,
                    // whichever branch below runs.
                    stepDao.updateStateByStepId(stepDao.searchLatestStepId(), 3);
                    // In testing mode the caller receives result 14002 with pictureUploaded true;
                    // otherwise the shared order status controller moves to the uploaded state.
                    if (testing) {
                        Intent intent = new Intent();
                        intent.putExtra("pictureUploaded", true);
                        setResult(14002, intent);
                    } else {
                        OrderStatusController.getInstance().setStatus(new PreparedPictureHasUploadedStatus());
                    }
                    finish();
                    break;
                case 10001:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.show2((String) msg.obj);
                    break;
                case 10002:
                    showOfflineWarning();
                    break;
            }
        }
    };

    // 更新距离提示和定位状态
    private void updateDistanceText() {
        // Shows the same hint as DistanceReceiver once at creation, before any broadcast arrives.
        // When the application has no stored position, the text is left unchanged.
        if (app != null && app.getOriginLatLng() != null && tvDistance != null) {
            if (app.getOriginLatLng().latitude != 0 && app.getOriginLatLng().longitude != 0) {
                tvDistance.setText("您与车距离应在" + app.getEffectiveDistance() + "米内，目前距离：" + app.getDistance() + "米");
            } else {
                tvDistance.setText("终端定位异常，请确保终端在线");
            }
        }
    }

    /**
     * 向Adapter中添加已拍摄的照片
     *
     * @param index 已拍摄照片的position
     * @param map   已拍摄的照片bitmap的map
     */
    private void applyPicture(int index, Map<Integer, Bitmap> map) {
        // index is the key of the new bitmap and also its position in photos and pictureFiles.
        // Saving last fills pictureFiles[index], which the upload check needs.
        photos.get(index).setHasPicture(true);
        photos.get(index).setPicture(map.get(index));
        pictureAdapter.notifyDataSetChanged();
        saveBitmapToFile(map.get(index), index);
    }

    // 注册监听距离变化广播
    private void registerDistanceReceiver() {
        // The receiver is kept in a field so onDestroy can unregister the same instance.
        IntentFilter ift = new IntentFilter("update_activity_state");
        distanceReceiver = new DistanceReceiver();
        registerReceiver(distanceReceiver, ift);
    }

    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
    }

    private void uploadPictures() {
        // Every slot must hold a saved file. For example, with three photos and slot 1 never
        // saved, the loop toasts at slot 1 and nothing is sent.
        for (File file : pictureFiles) {
            if (file == null) {
                ToastUtil.show2("图片不能为空");
                return;
            }
        }
        // TextUtils.equals treats two nulls as equal. A different id means the step advanced after
        // this page opened, so the user is told the step timed out and the page closes on confirm.
        if (!TextUtils.equals(initialStepId, stepDao.searchLatestStepId())) {
            timeoutDialog = new TypicalTypeDialog(this).setTitleText("提示").setMessageText("拍照步骤已超时，请退出当前页面，继续下一步操作").hideCancel().setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timeoutDialog.dismiss();
                    finish();
                }
            });
            timeoutDialog.show();
            return;
        }
        showProgress();
        // Names and files are passed as the arrays built in loadStepPhotos, so index i of each
        // refers to the same photo.
        new UploadPreparedPicRequest(getApplicationContext()).setPhotos(pictureNames, pictureFiles).setCallBackListener(new RequestCallBackListener() {
            @Override
            public void onFailure(int errorCode, String message) {
                // 100: 已在其他手机上进入检测流程
                if (errorCode == 100) {
                    handler.obtainMessage(10002).sendToTarget();
                } else {
                    handler.obtainMessage(10001, message).sendToTarget();
                }
            }

            @Override
            public void onSuccess(String response) {
                handler.obtainMessage(10000).sendToTarget();
            }
        }).send();
    }

    private void showOfflineWarning() {
        // The dialog has no cancel button. Confirming starts HomeActivity with NEW_TASK and
        // CLEAR_TASK, which removes this activity and the rest of its task.
        warningDialog = new TypicalTypeDialog(UploadPictureActivity.this).setTitleText("警告").setMessageText("因有其他手机强制进入流程检测或因检测流程被终止，您当前手机被迫下线，请重新选择车型进行检测").hideCancel().setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningDialog.dismiss();
                Intent intent = new Intent(UploadPictureActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        warningDialog.show();
    }

    /**
     * 加载站点步骤中须拍摄的照片
     */
    private void loadStepPhotos() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Without extras, a stepBean, or at least one photo, the arrays stay null and the list
            // gets no adapter.
            step = (StepBean) getIntent().getExtras().getSerializable("stepBean");
            if (step != null) {
                photos = step.getPhotos();
                if (photos != null && photos.size() != 0) {
                    pictureNames = new String[photos.size()];
                    // testing is read only here, so it stays false when the step has no photos.
                    testing = getIntent().getBooleanExtra("isTesting", false);
                    pictureFiles = new File[photos.size()];
                    for (int i = 0; i < photos.size(); i++) {
                        pictureNames[i] = photos.get(i).getName();
                        // Each entry starts with a placeholder image: codes containing
                        // SELECT_FROM_ALBUM get the select_photo drawable, and all others get
                        // take_photo.
                        if (photos.get(i).getCode().contains("SELECT_FROM_ALBUM")) {
                            photos.get(i).setPicture(BitmapFactory.decodeResource(getResources(), R.drawable.select_photo));
                        } else {
                            photos.get(i).setPicture(BitmapFactory.decodeResource(getResources(), R.drawable.take_photo));
                        }
                    }
                    pictureAdapter = new PictureAdapter(this, photograph, photos);
                    lsvPictures.setAdapter(pictureAdapter);
                }
            }
        }
    }

    @Override
    public void onBitmapObtained(Bitmap bitmap) {

    }

    @Override
    public void onBitmapsObtained(Map<Integer, Bitmap> bitmaps) {
        // Only the first key is used, so the map is expected to carry one position; an empty map
        // makes the iterator throw.
        int position = bitmaps.keySet().iterator().next();
        photos.get(position).setHasPicture(true);
        photos.get(position).setPicture(bitmaps.get(position));
        pictureAdapter.refresh();
        saveBitmapToFile(bitmaps.get(position), position);
    }

    public void saveBitmapToFile(Bitmap bitmap, int position) {
        try {
            // Writes one file per position in the external storage root, so position 2 goes to
            // pic2. Retaking a photo overwrites its earlier file.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "pic" + position;
            File file = new File(path);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] photoBytes = baos.toByteArray();
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                fileOutputStream.write(photoBytes);
            }
            baos.close();
            // The slot is set only after a complete write. A write that fails after the file was
            // opened leaves it damaged, so the slot is emptied and the upload asks for the photo.
            pictureFiles[position] = file;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            pictureFiles[position] = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes pair with request codes. 12001/12002 takes the first entry of the
        // application's overlay bitmaps, and 13001/13002 takes the first entry of its tile
        // bitmaps.
        if (requestCode == 12001 && resultCode == 12002) {
            Map<Integer, Bitmap> overlayMap = app.getOverlayBitmaps();
            applyPicture(overlayMap.keySet().iterator().next(), overlayMap);
        }
        if (requestCode == 13001 && resultCode == 13002) {
            Map<Integer, Bitmap> tileMap = app.getTileBitmaps();
            applyPicture(tileMap.keySet().iterator().next(), tileMap);
        }
    }

    @OnClick({R.id.btn_upload, R.id.ic_return})
    public void onClick(View view) {
        // Both ids arrive here through the view binder. Upload runs the checks in uploadPictures,
        // and return just closes the page.
        switch (view.getId()) {
            case R.id.btn_upload:
                uploadPictures();
                break;
            case R.id.ic_return:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_picture);
        app = (TApplication) getApplication();
        stepDao = StepDao.getInstance(new WeakReference<Context>(getApplicationContext()));
        // Captured before any user action, so a step change during this page's lifetime is
        // detected on upload.
        initialStepId = stepDao.searchLatestStepId();
        // Views must be bound before Glide, loadStepPhotos and updateDistanceText, which all use
        // them.
        ButterKnife.bind(this);
        Glide.with(this).load(R.drawable.ic_prepare_test).into(icPictureBackground);
        setPictureListener(this, true);
        loadStepPhotos();
        updateDistanceText();
        registerDistanceReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check skips unregistering when onCreate ended before the receiver was registered,
        // since unregisterReceiver throws for a receiver that is not registered.
        if (distanceReceiver != null) {
            unregisterReceiver(distanceReceiver);
        }
        photos = null;
        pictureFiles = null;
        pictureNames = null;
    }
}
