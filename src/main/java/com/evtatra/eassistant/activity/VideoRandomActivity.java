/*
 * Shows one video task passed in by the previous screen, lets the user record a video for it
 * within a time limit, and uploads the result. onCreate binds the views and reads the task from
 * the intent, which fills the prompt, loads the example image, speaks the note and starts the
 * countdown. Tapping the record icon opens VideoRecordActivity, and its result sets the file and
 * the cover. The commit button uploads that file, and the request callbacks post messages to the
 * handler, which dismisses the progress dialog and either shows the error or stops the timer and
 * closes the page. The countdown finishing or a confirmed back press also closes it.
 */
package com.evtatra.eassistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.TApplication;
import com.evtatra.eassistant.database.dao.VideoEventDao;
import com.evtatra.eassistant.request.UploadVideoRequest;
import com.evtatra.eassistant.request.bean.PhotoBean;
import com.evtatra.eassistant.request.bean.VideoEventBean;
import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.util.LogUtil;
import com.evtatra.eassistant.util.ToastUtil;
import com.evtatra.eassistant.util.XfPlay;
import com.evtatra.eassistant.util.time.TimeCountBean;
import com.evtatra.eassistant.util.time.TimeCountUtil;
import com.evtatra.eassistant.util.video.VideoRecordUtil;
import com.evtatra.eassistant.widget.ProgressDialog;
import com.evtatra.eassistant.widget.SketchMapDialog;
import com.evtatra.eassistant.widget.TypicalTypeDialog;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class VideoRandomActivity extends Activity implements TimeCountUtil.TimeCountListener {
    //返回标志位
    private static final int VIDEO_RANDOM_REQUEST_CODE = 11001;
    /**
     * Only a result with this code from the recording screen, for a request made with the code
     * above, is taken as a recorded video.
     */
    private static final int VIDEO_RANDOM_RESULT_CODE = 11002;

    @BindView(R.id.iv_take_video)
    ImageView ivTakePhoto;

    @BindView(R.id.iv_video_example)
    ImageView ivVideoExample;

    @BindView(R.id.tv_video_advice_time)
    TextView tvVideoResidueTime;
    @BindView(R.id.tv_take_video_prompt)
    TextView tvTakeVideoPrompt;

    private TApplication application;
    private VideoEventDao videoEventDao;
    /**
     * Built from the task's example image path so the example dialog can show it; it stays null
     * when no task arrived.
     */
    private PhotoBean demoPhoto;
    private VideoEventBean videoEvent;

    private TimeCountUtil timeCounter;
    private ProgressDialog progressDialog;

    private TypicalTypeDialog warningDialog;//警告弹窗

    /**
     * Path and file of the last recorded video; both stay null until a recording result arrives,
     * and a null file blocks the upload.
     */
    private String videoPath;
    private File videoFile;

    /**
     * Created as the activity is constructed, so messages posted here from the upload callbacks
     * are handled on that thread's looper, where the dialog, toasts and finish are touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1000 comes from a failed upload and carries the error text in obj.
                case 1000:
                    if (null != progressDialog) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.show2(((String) msg.obj));
                    break;
                // Message 1001 comes from a successful upload; the timer is stopped, cancelled and
                // dropped before the page closes, so success leaves no countdown running.
                case 1001:
                    if (null != progressDialog) {
                        progressDialog.dismiss();
                    }
                    if (null != timeCounter) {
                        Log.e("随机事件", "倒计时停止");
                        timeCounter.stop();
                        timeCounter.cancel();
                        timeCounter = null;
                    }
                    Log.e("随机事件", "视频事件上传视频完毕，页面关闭");
                    ToastUtil.show2("上传成功");
                    finish();
                    break;
            }
        }
    };

    @OnClick({R.id.iv_video_example_icon, R.id.iv_take_video_icon, R.id.btn_commit_video})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_example_icon:
                // The dialog opens only when a task arrived with a non-empty example image path.
                if (null != demoPhoto && !TextUtils.isEmpty(demoPhoto.getDemoImg())) {
                    new SketchMapDialog(this, demoPhoto, false, true).show();
                } else {
                    ToastUtil.show2("暂无拍摄示例");
                }
                break;
            case R.id.iv_take_video_icon:
                VideoRecordUtil videoRecordUtil = new VideoRecordUtil(this);
                // If the check returns false, the tap ends with a toast and the recorder is not
                // opened.
                boolean result = videoRecordUtil.checkAndRequestPermissions();
                if (!result) {
                    ToastUtil.show2("请到权限管理中打开拍摄，音频，读写权限后，重新进入页面后再次尝试！");
                    return;
                }
                Intent intent = new Intent(this, VideoRecordActivity.class);
                // An earlier recording's path is passed along under the same extra name that the
                // result uses.
                if (!TextUtils.isEmpty(videoPath)) {
                    intent.putExtra("videoPath", videoPath);
                }
                startActivityForResult(intent, VIDEO_RANDOM_REQUEST_CODE);
                break;
            case R.id.btn_commit_video:
                uploadVideo();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_random);
        ButterKnife.bind(this);

        application = ((TApplication) getApplication());
        // The DAO gets the application context through a weak reference rather than this activity.
        videoEventDao = VideoEventDao.getInstance(new WeakReference<>(getApplicationContext()));
        loadIntentData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The counter is stopped, so no tick or onFinish reaches the closed page.
        if (null != timeCounter) {
            timeCounter.stop();
        }
        timeCounter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            //物理返回键
            case KeyEvent.KEYCODE_BACK:
                // The back key is always consumed here; a press while the warning dialog is
                // already open does nothing more, and only the dialog's confirm button finishes
                // the page.
                if (null == warningDialog) {
                    warningDialog = new TypicalTypeDialog(this)
                            .setTitleText("警告")
                            .setMessageText("您确定要退出该随机事件么")
                            .setCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    warningDialog.dismiss();
                                    // Clearing the field lets the next back press build a fresh
                                    // dialog.
                                    warningDialog = null;
                                }
                            }).setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    warningDialog.dismiss();
                                    warningDialog = null;
                                    finish();
                                }
                            });
                    warningDialog.show();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 加载上一个页面传递的数据
     */
    private void loadIntentData() {
        if (getIntent() != null) {
            // Without this serializable extra, nothing is shown and no countdown starts, leaving
            // the page open with no time limit.
            videoEvent = (VideoEventBean) getIntent().getSerializableExtra("videoRandomEvent");
            if (videoEvent != null) {
                demoPhoto = new PhotoBean();
                demoPhoto.setDemoImg(videoEvent.getDemoImg());//用于示例图片

                /*设置地图显示比例*/
                application.setZoomLevel(videoEvent.getTime());

                showEventInfo(videoEvent);
            }
        }
    }


    /**
     * 上传视频
     */
    private void uploadVideo() {
        if (videoFile == null) {
            ToastUtil.show2("请拍摄视频后，再进行上传");
        } else {
            // An empty latest id from the DAO stops the upload before any dialog is shown.
            String videoId = videoEventDao.searchLatestVideoId();
            if (TextUtils.isEmpty(videoId)) {
                ToastUtil.show2("最新步骤已下发，请退出当前页面执行最新步骤");
                return;
            }
            // The dialog opened here is dismissed by the handler on either outcome.
            showProgressDialog();
            new UploadVideoRequest(getApplicationContext()).setVideoFile(videoFile).setCallBackListener(new RequestCallBackListener() {
                @Override
                public void onSuccess(String message) {
                    handler.obtainMessage(1001).sendToTarget();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    handler.obtainMessage(1000, errorMsg).sendToTarget();
                }
            }).send();
        }

    }


    /**
     * 展示视频事件信息
     *
     * @param videoEvent 视频事件对象
     */
    private void showEventInfo(VideoEventBean videoEvent) {
        // If the prompt view is unbound, the method returns before speaking the note or starting
        // the countdown.
        if (tvTakeVideoPrompt == null) {
            LogUtil.getInstance().logInfo("setView出错");
            return;
        }
        tvTakeVideoPrompt.setText(videoEvent.getNote());

        //加载视频示例
        if (!TextUtils.isEmpty(videoEvent.getDemoImg())) {
            // The example image path from the task is appended to a fixed server prefix and loaded
            // as a bitmap into the example view.
            String url = "http://server.example" + videoEvent.getDemoImg();
            Glide.with(this).load(url).asBitmap().into(ivVideoExample);
        }
        //播报任务详情
        XfPlay.speak(this, videoEvent.getNote());

        startCountDown(videoEvent);
    }

    /**
     * 加载已保存的视频的封面图片
     *
     * @param videoPath 视频地址
     */
    private void showVideoCover(String videoPath) {
        if (ivTakePhoto == null) {
            LogUtil.getInstance().logInfo("getVideoCover出错");
            return;
        }
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(videoPath);// videoPath 本地视频的路径
        // With no time given, the retriever returns a representative frame, used as the cover
        // shown in the take-video image view.
        Bitmap bitmap = media.getFrameAtTime();
        ivTakePhoto.setImageBitmap(bitmap);
        try {
            media.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示即将创建的ProcessDialog
     */
    private void showProgressDialog() {
        // Each call makes a new dialog and overwrites the field, so only the latest one is
        // reachable for dismissal.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
    }


    /**
     * 倒计时回调方法
     *
     * @param timeBean   包含时分秒信息的对象
     * @param notifyFlag 创建计时器时传入的标志，此处不用
     */
    @Override
    public void onTick(TimeCountBean timeBean, boolean notifyFlag) {
        if (tvVideoResidueTime == null) {
            LogUtil.getInstance().logInfo("timeCountDown中的tvVideoResidueTime为空");
            return;
        }
        tvVideoResidueTime.setText("步骤限时 " + timeBean.getMinuteText() + " : " + timeBean.getSecondsText());
        // The text turns red once fewer than ten seconds remain, for example at 0 : 09; nothing in
        // this file sets it back.
        if (timeBean.getMinute() == 0 && timeBean.getSeconds() < 10) {
            tvVideoResidueTime.setTextColor(Color.RED);
        }
    }

    /**
     * 倒计时完成后的回调方法
     *
     * @param notifyFlag 创建计时器时传入的标志，此处不用
     */
    @Override
    public void onFinish(boolean notifyFlag) {
        // The page closes whatever notifyFlag says.
        finish();
    }


    /**
     * 开始倒计时
     *
     * @param event 视频事件对象
     */
    private void startCountDown(VideoEventBean event) {
        // The task's remaining time is treated as seconds and split for the timer; for example,
        // 135 gives 2 minutes and 15 seconds.
        int minute = event.getResidueTime() / 60;
        int seconds = event.getResidueTime() % 60;
        // The listener is this activity, so onTick and onFinish above receive the ticks; the field
        // keeps the timer so it can be stopped on success or destroy.
        timeCounter = new TimeCountUtil(VideoRandomActivity.this, false);
        timeCounter.start(new TimeCountBean(0, minute, seconds));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match before the extra is read; the path becomes the file that
        // uploadVideo sends and the source for the cover.
        if (requestCode == VIDEO_RANDOM_REQUEST_CODE && resultCode == VIDEO_RANDOM_RESULT_CODE) {
            videoPath = data.getStringExtra("videoPath");
            videoFile = new File(videoPath);
            showVideoCover(videoPath);
        }
    }

}
