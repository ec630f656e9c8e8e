/*
 * Collects one or two photos for one picture slot together with SOC, mileage and, optionally,
 * battery capacity. It stamps the readings onto the photo and uploads the readings. The grid shows
 * a list of LogisticsPic tiles; while fewer than two photos exist, the list ends with a
 * placeholder tile (flag true), and the application's ready flag mirrors that. Tapping save runs
 * validateInput and then composeAndSave, which stamps text on one photo or merges two, stores the
 * result on the application, and calls uploadData. The request callbacks reach the UI through
 * handler messages 10000 to 10002. On success the tile list and inputs are cached per slot, and
 * the activity finishes with result 12002.
 */
package com.evtatra.eassistant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.TApplication;
import com.evtatra.eassistant.adapter.GridViewAdapter;
import com.evtatra.eassistant.request.UserInputRequest;
import com.evtatra.eassistant.request.bean.ComposePicCache;
import com.evtatra.eassistant.request.bean.LogisticsPic;
import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.util.ToastUtil;
import com.evtatra.eassistant.util.photo.ObtainPictureListener;
import com.evtatra.eassistant.util.photo.Photograph;
import com.evtatra.eassistant.util.photo.PictureActivity;
import com.evtatra.eassistant.widget.ProgressDialog;
import com.evtatra.eassistant.widget.TypicalTypeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 汽车图片合成页面
 *         图片合成功能：拍摄的两帧图片合成一张图片。单张拍摄不需要合成图片。
 *         不管是不是合成图片都需要在图片上加入该车的参数信息。
 */
public class PictureComposeActivity extends PictureActivity implements ObtainPictureListener {

    @BindView(R.id.et_soc)
    EditText etSoc;
    @BindView(R.id.et_mileage)
    EditText etMileage;
    @BindView(R.id.et_battery_capacity)
    EditText etBatteryCapacity;
    @BindView(R.id.ll_battery_capacity)
    LinearLayout llBatteryCapacity;
    @BindView(R.id.gridView)
    GridView gridView;
    @BindView(R.id.rl_return)
    RelativeLayout rlReturn;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Accepts one or more digits only, so "12.5", "-3" and an empty string all fail.
     */
    private String numberPattern = "^\\d+$";
    private String picTitle;
    /**
     * Slot key from the intent, used both for the overlay bitmap map and for the per-slot tile
     * cache.
     */
    private int picPosition;
    /**
     * Read from the "batteryCapacity" extra; it controls both the capacity row's visibility and
     * whether validateInput checks that field.
     */
    private boolean batteryCapacityEnabled;

    private GridViewAdapter gridViewAdapter;
    private ArrayList<LogisticsPic> logisticsPics;
    private Photograph photograph2;
    private ComposePicCache composePicCache;
    private TApplication app;

    private TypicalTypeDialog typicalDialog;
    private ProgressDialog progressDialog;

    /**
     * The handler is created while the activity is built on the main thread, so handleMessage runs
     * there; the request callbacks post here instead of touching views themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000: // 上传成功
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // 上传成功后，缓存该用户输入的所有数据
                    HashMap<Integer, ArrayList<LogisticsPic>> composePics = new HashMap<>();
                    // The other positions' cached lists are kept; this position's list replaces its own.
                    if (app.getComposePicCache() != null && app.getComposePicCache().getComposePictures() != null) {
                        composePics.putAll(app.getComposePicCache().getComposePictures());
                    }
                    composePics.put(picPosition, logisticsPics);
                    // composePicCache is the new object made in readIntentExtras, so the
                    // application's cache is replaced as a whole rather than edited in place.
                    composePicCache.setComposePictures(composePics);
                    composePicCache.setSoc(etSoc.getText().toString());
                    composePicCache.setMil(etMileage.getText().toString());
                    composePicCache.setCapacity(etBatteryCapacity.getText().toString());
                    app.setComposePicCache(composePicCache);
                    // The result Intent carries no extras; the composed picture was already stored
                    // on the application in composeAndSave.
                    setResult(12002, new Intent());
                    finish();
                    break;
                case 10001: // 上传失败
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // msg.obj is the message string passed from onFailure.
                    ToastUtil.show2((String) msg.obj);
                    break;
                case 10002: // 当前手机被迫下线
                    showWarningDialog();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_operate);
        ButterKnife.bind(this);
        app = (TApplication) getApplication();
        photograph2 = Photograph.getInstance(PictureComposeActivity.this);
        setPictureListener(this, false);
        // readIntentExtras must run before refreshView, which shows the title and capacity row,
        // and before initPictures, which looks up the cache by picPosition.
        readIntentExtras();
        refreshView();
        initPictures();
    }

    /**
     * Removing and then adding at the same index keeps the list size and the other tiles'
     * positions; flag false marks the new tile as a real photo.
     */
    private void replacePicture(int position, Bitmap bitmap) {
        logisticsPics.remove(position);
        logisticsPics.add(position, new LogisticsPic(bitmap, false));
        gridViewAdapter.updatePictures(logisticsPics);
    }

    private boolean validateInput() {
        // In the flows here, a one-element list holds only the placeholder, because deleting a
        // photo re-adds the placeholder through updatePictureList.
        if (logisticsPics.size() == 1) {
            ToastUtil.show2("请拍摄图片后再提交");
            return false;
        } else if (TextUtils.isEmpty(etSoc.getText().toString())) {
            ToastUtil.show2("请填写SOC值");
            return false;
        } else if (!etSoc.getText().toString().matches(numberPattern)) {
            ToastUtil.show2("SOC值只能填写纯数字");
            return false;
        } else if (TextUtils.isEmpty(etMileage.getText().toString())) {
            ToastUtil.show2("请填写里程值");
            return false;
        } else if (!etMileage.getText().toString().matches(numberPattern)) {
            ToastUtil.show2("里程只能填写纯数字");
            return false;
        } else if (Double.parseDouble(etSoc.getText().toString()) > 100) {
            ToastUtil.show2("请填写正确的SOC值");
            return false;
        } else if (batteryCapacityEnabled) { // 如果额定电容那里是可以编辑的
            if (TextUtils.isEmpty(etBatteryCapacity.getText().toString())) {
                ToastUtil.show2("请填写额定电容值");
                return false;
            } else if (!etBatteryCapacity.getText().toString().matches(numberPattern)) {
                ToastUtil.show2("电容值只能填写纯数字");
                return false;
            }
        }
        return true;
    }

    /**
     * Left empty because this screen uses only the single-bitmap callback.
     */
    @Override
    public void onBitmapsObtained(Map<Integer, Bitmap> bitmaps) {
    }

    @Override
    public void onBitmapObtained(Bitmap bitmap) {
        LogisticsPic logisticsPic = new LogisticsPic(bitmap, false);
        // New photos go to the front so the placeholder stays last. First shot: [placeholder]
        // becomes [p1, placeholder], size 2, nothing removed. Second shot: [p2, p1, placeholder],
        // size 3, so the placeholder is dropped and ready becomes false.
        logisticsPics.add(0, logisticsPic);
        updatePictureList(true, logisticsPics.size());
    }

    /**
     * selected is true after a photo is added and false after one is removed; pictureSize is
     * consulted only in the added branch.
     */
    public void updatePictureList(boolean selected, int pictureSize) {
        if (selected) {
            if (pictureSize > 2) {
                logisticsPics.remove(logisticsPics.size() - 1);
                app.setReady(false);
            }
        } else {
            // The ready check keeps a second placeholder from being appended when one is already
            // last; adding at index size appends.
            if (!app.isReady()) {
                Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.take_photo);
                logisticsPics.add(logisticsPics.size(), new LogisticsPic(defaultBitmap, true));
                app.setReady(true);
            }
        }
        gridViewAdapter.updatePictures(logisticsPics);
    }

    private void refreshView() {
        tvTitle.setText(picTitle);
        if (batteryCapacityEnabled) {
            llBatteryCapacity.setVisibility(View.VISIBLE);
        } else {
            llBatteryCapacity.setVisibility(View.GONE);
        }
    }

    private void readIntentExtras() {
        composePicCache = new ComposePicCache();
        // Without extras, picTitle stays null, picPosition is 0 and the capacity row stays hidden.
        if (getIntent() != null && getIntent().getExtras() != null) {
            picTitle = getIntent().getExtras().getString("picTitle", "车辆图片");
            picPosition = getIntent().getExtras().getInt("picPosition");
            batteryCapacityEnabled = getIntent().getExtras().getBoolean("batteryCapacity");
        }
    }


    @OnClick({R.id.rl_return, R.id.tv_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_return:
                finish();
                break;
            case R.id.tv_save:
                if (validateInput()) {
                    composeAndSave();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is handled; its two result codes mean that a tile was replaced or
        // deleted.
        if (requestCode == 13001) {
            if (resultCode == 13002) { // 图片被替换
                Map<Integer, Bitmap> tileBitmaps = app.getTileBitmaps();
                // Takes the first key of the application's tile map, so the map is expected to
                // hold the one replaced entry; an empty map makes next() throw
                // NoSuchElementException.
                int replacedPosition = tileBitmaps.keySet().iterator().next();
                Bitmap replacement = tileBitmaps.get(replacedPosition);
                replacePicture(replacedPosition, replacement);
            } else if (resultCode == 14004) { // 图片被删除
                // The delete result must carry a valid index, since remove with the default of -1
                // throws IndexOutOfBoundsException.
                int deletedPhotoPosition = data.getIntExtra("deletedPhotoPosition", -1);
                logisticsPics.remove(deletedPhotoPosition);
                // Passing false re-adds the placeholder if the deleted photo was one of two, e.g.
                // [p2, p1] becomes [p1, placeholder].
                updatePictureList(false, logisticsPics.size());
            }
        }
    }

    private void composeAndSave() {
        // For SOC 80 and mileage 1200, the text reads "Soc为80%----总里程为1200Km".
        String info = "Soc为" + etSoc.getText().toString() + "%----总里程为" + etMileage.getText().toString() +"Km";
        // Ready means the list is [photo, placeholder], so index 0 is the only real photo;
        // otherwise indexes 0 and 1 hold two photos, newest first.
        if (app.isReady()) { // 单张拍摄时不需要合成，直接在原图上加参数信息
            Bitmap screenshot = photograph2.addTextToBitmap(logisticsPics.get(0).getProductPic(), info);
            Map<Integer, Bitmap> screenShots = new HashMap<>();
            screenShots.put(picPosition, screenshot);
            // Replaces the application's overlay map with a one-entry map keyed by this slot.
            app.setOverlayBitmaps(screenShots);
        } else if (!app.isReady()) {
            Bitmap screenshot = photograph2.composeBitmaps(logisticsPics.get(0).getProductPic(), logisticsPics.get(1).getProductPic());
            screenshot = photograph2.addTextToBitmap(screenshot, info);
            Map<Integer, Bitmap> screenShots = new HashMap<>();
            screenShots.put(picPosition, screenshot);
            app.setOverlayBitmaps(screenShots);
        }
        // The upload sends only the three text values; the stamped bitmap stays on the
        // application.
        uploadData();
    }

    private void showProgress() {
        // Each call creates a new dialog, and the field points at the newest one, which is the one
        // the handler dismisses.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
    }

    private void uploadData() {
        showProgress();
        new UserInputRequest(getApplicationContext())
                .setInputValues(etMileage.getText().toString(), etSoc.getText().toString(), etBatteryCapacity.getText().toString())
                .setCallBackListener(new RequestCallBackListener() {
                    @Override
                    public void onSuccess(String bodyStr) {
                        handler.obtainMessage(10000).sendToTarget();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Code 100 leads to the forced-offline dialog instead of a toast.
                        if (code == 100){
                            handler.obtainMessage(10002).sendToTarget();
                        }else {
                            handler.obtainMessage(10001, message).sendToTarget();
                        }
                    }
                })
                .send();
    }

    private void initPictures() {
        // This local variable hides the field, so the field keeps the fresh cache from
        // readIntentExtras, and the cached values are read from this local copy.
        ComposePicCache composePicCache = app.getComposePicCache();
        if (composePicCache == null) {
            logisticsPics = new ArrayList<>();
            Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.take_photo);
            logisticsPics.add(new LogisticsPic(defaultBitmap, true));
            gridViewAdapter = new GridViewAdapter(this, photograph2, logisticsPics);
            gridView.setAdapter(gridViewAdapter);
        } else { // 有值
            if (composePicCache.getComposePictures() != null) { // 是否有合成的图片缓存
                HashMap<Integer, ArrayList<LogisticsPic>> tempComposePics = app.getComposePicCache().getComposePictures();
                if (tempComposePics.get(picPosition) != null) {
                    // The cached list object itself is reused, so adding, replacing or deleting
                    // tiles here changes the application's cache even before any upload succeeds.
                    logisticsPics = tempComposePics.get(picPosition);// 有合成图片缓存获取当前列表
                } else {
                    logisticsPics = new ArrayList<>();
                    Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.take_photo);
                    logisticsPics.add(new LogisticsPic(defaultBitmap, true));
                }
            } else {
                logisticsPics = new ArrayList<>();
                Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.take_photo);
                logisticsPics.add(new LogisticsPic(defaultBitmap, true));
            }
            gridViewAdapter = new GridViewAdapter(this, photograph2, logisticsPics);
            gridView.setAdapter(gridViewAdapter);
            // Only non-empty cached values are restored, so empty ones leave the fields as the
            // layout set them.
            if (!TextUtils.isEmpty(composePicCache.getSoc())){
                etSoc.setText(composePicCache.getSoc());
            }
            if (!TextUtils.isEmpty(composePicCache.getMil())) {
                etMileage.setText(composePicCache.getMil());
            }
            if (!TextUtils.isEmpty(composePicCache.getCapacity())) {
                etBatteryCapacity.setText(composePicCache.getCapacity());
            }

        }
        // Ready means the list ends with the placeholder tile, whichever way it was built.
        app.setReady(logisticsPics.get(logisticsPics.size() - 1).isFlag());
    }

    private void showWarningDialog() {
        // Returns early so that no dialog is shown for an activity that is already closing.
        if (isFinishing()) {
            return;
        }
        typicalDialog = new TypicalTypeDialog(this)
                .setTitleText("警告")
                .setMessageText("因有其他手机强制进入流程检测或因检测流程被终止，您当前手机被迫下线，请重新选择车型进行检测")
                .hideCancel()
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        typicalDialog.dismiss();
                        Intent intent = new Intent(PictureComposeActivity.this, HomeActivity.class);
                        // NEW_TASK together with CLEAR_TASK empties the whole back stack, leaving
                        // HomeActivity alone; this screen closes that way without calling finish.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                })
        ;
        typicalDialog.show();
    }
}
