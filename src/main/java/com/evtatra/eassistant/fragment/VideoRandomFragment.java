/*
 * Shows one video task, with its note, an example image and a countdown from the task's remaining
 * seconds, and lets the user record a video and upload it. onAttach caches the activity,
 * application and DAO, and onCreateView binds the views. onActivityCreated then reads the
 * serialized event from the arguments and starts the display and countdown, so it relies on both
 * earlier steps. Recording returns through onActivityResult, which sets the file that uploadVideo
 * sends, and a successful upload or an expired countdown reports to the host through the static
 * weak ActivityCallBack reference set by newInstance.
 */
package com.evtatra.eassistant.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.TApplication;
import com.evtatra.eassistant.activity.VideoRecordActivity;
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
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class VideoRandomFragment extends Fragment implements TimeCountUtil.TimeCountListener {
    /**
     * Static, so it is shared by every instance and replaced by each newInstance call; being weak,
     * it does not keep the host alive and may return null.
     */
    private static WeakReference<ActivityCallBack> activityCallBackRef;
    @BindView(R.id.iv_take_video)
    ImageView ivTakePhoto;//显示拍摄视频的缩略图
    @BindView(R.id.iv_video_example)
    ImageView ivVideoExample;//显示拍摄视频示例图
    @BindView(R.id.tv_video_advice_time)
    TextView tvVideoResidueTime;//倒计时显示分钟：秒
    @BindView(R.id.tv_take_video_prompt)
    TextView tvTakeVideoPrompt;
    private Activity activity;
    private Context context;
    private TApplication application;
    private VideoEventBean eventBean;//当前显示的事件内容
    private VideoEventDao eventDao;//数据库操作类
    private PhotoBean photoBean;//专用于打开拍摄样例图界面的对象
    private String videoPath;//视频地址
    private File videoFile;//视频文件
    private ProgressDialog progressDialog;//转盘加载圈
    private TimeCountUtil timeCounter;//时间倒计时工具类
    private Unbinder unbinder;
    /**
     * Upload callbacks post here with what 1000 (failure, obj holds the message text) or 1001
     * (success), so the dialog and toast work runs on the looper of the thread that created the
     * fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000://上传文件失败
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.show2((String) msg.obj);
                    break;
                case 1001://上传文件成功
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Setting the field to null after stopping also lets onDestroy skip the
                    // counter.
                    if (timeCounter != null) {
                        Log.e("随机事件", "倒计时停止");
                        timeCounter.stop();
                        timeCounter.cancel();
                        timeCounter = null;
                    }
                    Log.e("随机事件", "视频事件上传视频完毕，页面关闭");
                    ToastUtil.show2("上传成功");
                    // The reference is null when the framework recreated this fragment without
                    // newInstance.
                    ActivityCallBack callBack = activityCallBackRef == null ? null : activityCallBackRef.get();
                    if (callBack != null) {
                        callBack.onFinished();
                    }
                    break;
            }
        }
    };

    /**
     * 创建拍摄片段页面
     *
     * @param activityCallBackRef 接口
     * @return 拍摄片段页面
     */
    public static VideoRandomFragment newInstance(WeakReference<ActivityCallBack> activityCallBackRef, VideoEventBean temp) {
        // The callback is kept in a static field rather than the bundle, while temp is serialized
        // into the arguments under the key that loadArguments reads.
        VideoRandomFragment.activityCallBackRef = activityCallBackRef;
        VideoRandomFragment fragment = new VideoRandomFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoRandomEvent", temp);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 显示对应的事件信息
     *
     * @param eventBean
     */
    private void showEvent(VideoEventBean eventBean) {
        // Runs from loadArguments during onActivityCreated; when the view or activity is missing
        // it only logs, and the countdown is not started either.
        if (tvTakeVideoPrompt == null || activity == null) {
            LogUtil.getInstance().logInfo("setView出错");
        }
        else {
            tvTakeVideoPrompt.setText(eventBean.getNote());
            if (!TextUtils.isEmpty(eventBean.getDemoImg()) && activity!=null) {
                // The demo image path is appended to a fixed host prefix, and loading is skipped
                // when the path is empty.
                Glide.with(activity).load("http://monitor.example" + eventBean.getDemoImg()).asBitmap().into(ivVideoExample);
            }
            XfPlay.speak(activity, eventBean.getNote());//开启语音合成功能播放文字
            startCountdown(eventBean);
        }
    }

    /**
     * 为视频进行设置封面
     *
     * @param videoPath
     */
    private void loadVideoCover(String videoPath) {
        if (ivTakePhoto == null) {
            LogUtil.getInstance().logInfo("getVideoCover出错");
        }
        else {
            // getFrameAtTime is called with no time argument, so the retriever picks the frame
            // position itself; the retriever is released after the bitmap is shown.
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(videoPath);
            Bitmap bitmap = media.getFrameAtTime();
            ivTakePhoto.setImageBitmap(bitmap);
            try {
                media.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示加载动画
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.show();
    }

    /**
     * 根据事件的剩余时间初始化倒计时的时长
     *
     * @param eventBean 当前事件
     */
    private void startCountdown(VideoEventBean eventBean) {
        if (context == null) {
            LogUtil.getInstance().logInfo("startTime出错");
        }
        else {
            // Splits the remaining seconds for TimeCountBean; for example 125 gives minute 2 and
            // second 5, and because hours are passed as 0, 3700 gives 61:40.
            int minute = eventBean.getResidueTime() / 60;
            int second = eventBean.getResidueTime() % 60;
            // A new counter replaces any previous one in timeCounter, and this fragment receives
            // its onTick and onFinish callbacks.
            timeCounter = new TimeCountUtil(this, false);
            timeCounter.start(new TimeCountBean(0, minute, second));
        }
    }

    /**
     * 上传拍摄的视频
     */
    private void uploadVideo() {
        if (videoFile == null) {
            ToastUtil.show2("请拍摄视频后，再进行上传");
        }
        else {
            // An empty latest id from the DAO is taken to mean the step has been replaced, so the
            // upload is refused before any dialog is shown.
            String existVideoEventId = eventDao.searchLatestVideoId();
            if (TextUtils.isEmpty(existVideoEventId)) {
                ToastUtil.show2("最新步骤已下发，请退出当前页面执行最新步骤");
                return;
            }

            showProgressDialog();
            // The callbacks only post messages, leaving the UI work to handleMessage; the request
            // gets the application context rather than the activity.
            new UploadVideoRequest(context.getApplicationContext()).setVideoFile(videoFile).setCallBackListener(new RequestCallBackListener() {
                @Override
                public void onFailure(int status, String msg) {
                    handler.obtainMessage(1000, msg).sendToTarget();
                }

                @Override
                public void onSuccess(String msg) {
                    handler.obtainMessage(1001).sendToTarget();

                }
            }).send();
        }
    }

    /**
     * 页面加载开关，初始化加载传递的数据的相关显示
     */
    private void loadArguments() {
        // With no arguments or no event, nothing is shown and no countdown starts.
        if (getArguments() != null) {
            eventBean = (VideoEventBean) getArguments().getSerializable("videoRandomEvent");
            if (eventBean != null) {
                // photoBean carries only the demo image path, for the example dialog that onClick
                // opens.
                photoBean = new PhotoBean();
                photoBean.setDemoImg(eventBean.getDemoImg());
                application.setZoomLevel(eventBean.getTime());
                showEvent(eventBean);
            }
        }
    }
    @Override
    public void onTick(TimeCountBean timeBean, boolean notifyFlag) {
        // Ticks can arrive after onDestroyView has nulled the views, because the counter is only
        // stopped in onDestroy, so the text view is checked first.
        if(tvVideoResidueTime!=null) {
            tvVideoResidueTime.setText("步骤限时 " + timeBean.getMinuteText() + " : " + timeBean.getSecondsText());
            // The red colour is set once the display reaches 0:09 or less, and this fragment never
            // changes it back.
            if (timeBean.getMinute() == 0 && timeBean.getSeconds() < 10) {
                tvVideoResidueTime.setTextColor(Color.RED);
            }
        }else{
            LogUtil.getInstance().logInfo("timeCountDown中的tvVideoResidueTime为空");
        }
    }
    @Override
    public void onFinish(boolean notifyFlag) {
        Log.e("随机事件", "视频事件页面超时，页面关闭");
        if(tvVideoResidueTime!=null){
            tvVideoResidueTime.setText("步骤限时 00:00");
        }
        // An expired countdown ends the step through onFinished, the same way a successful upload
        // does.
        ActivityCallBack activityCallBack=activityCallBackRef==null?null:activityCallBackRef.get();
        if(activityCallBack==null){
            LogUtil.getInstance().logInfo("timeFinished中的mActivityCallBack为空");
        }else {
            activityCallBack.onFinished();
        }

    }
    /**
     * 页面加载开关，加载数据到页面中
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadArguments();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11001：录制视频的请求码，11002：录制完成的结果码
        if (requestCode == 11001 && resultCode == 11002) {
            // data is read only for request code 11001 with result code 11002; the path is kept so
            // that the next recording intent carries it.
            videoPath = data.getStringExtra("videoPath");
            videoFile = new File(videoPath);
            loadVideoCover(videoPath);
        }
    }

    /**
     * 页面加载开关，初始化类和控件
     *
     * @param context 上下文
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; the DAO is given the application
        // context wrapped in a weak reference.
        activity = (Activity) context;
        this.context = context;
        application = (TApplication) activity.getApplication();
        eventDao = VideoEventDao.getInstance(new WeakReference<>(context.getApplicationContext()));
    }

    /**
     * 页面加载开关，页面内所有的点击事件
     *
     * @param view 点击事件的view
     */
    @OnClick({R.id.iv_take_video_icon, R.id.iv_video_example_icon, R.id.btn_commit_video})
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_take_video_icon://拍摄视频
                VideoRecordUtil videoRecordUtil = new VideoRecordUtil(getActivity());
                // The recorder opens only when the permission check returns true; otherwise the
                // user is told to grant permissions in settings and re-enter the page.
                if (videoRecordUtil.checkAndRequestPermissions()) {
                    Intent intent = new Intent(getActivity(), VideoRecordActivity.class);
                    if (!TextUtils.isEmpty(videoPath)) {
                        intent.putExtra("videoPath", videoPath);
                    }
                    // This request code is matched in onActivityResult together with result code
                    // 11002.
                    startActivityForResult(intent, 11001);
                }else {
                    ToastUtil.show2("请到权限管理中打开拍摄，音频，读写权限后，重新进入页面后再次尝试！");
                }
                break;
            case R.id.iv_video_example_icon://查看拍摄示例图片
                if (photoBean != null&& !TextUtils.isEmpty(photoBean.getDemoImg())) {
                    new SketchMapDialog(getActivity(),photoBean,false,true).show();
                } else {
                    ToastUtil.show2("暂无拍摄示例");
                }
                break;
            case R.id.btn_commit_video:
                uploadVideo();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 页面加载开关，加载视图
     *
     * @param inflater           加载视图
     * @param container          容器
     * @param savedInstanceState 数据
     * @return 根视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("随机事件", "VideoRandomFragment===" + this.toString());
        View rootView = inflater.inflate(R.layout.fragment_video_random, container, false);
        // The unbinder is kept for onDestroyView, which releases the view fields bound here.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, which is why onTick, showEvent and loadVideoCover check
        // for null views.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("随机事件", "视频事件fragment销毁");
        // The counter is only stopped here, not cancelled or cleared; after a successful upload
        // the field is already null.
        if (timeCounter != null) {
            timeCounter.stop();
        }
    }

    /**
     * 定义接口供外部调用
     */
    public interface ActivityCallBack {
        /**
         * Called after a successful upload and when the countdown finishes; the host decides how
         * the step ends.
         */
        void onFinished();
    }

}
