/*
 * Drives the in-progress vehicle test screen. It loads the current flow, receives step orders from
 * a bound ObtainOrderService and order results through a permission-protected broadcast, and hands
 * each step state to OrderStatusController, which updates the views bound to it. Network, service
 * and broadcast callbacks never touch views: each posts a numbered message to uiHandler, and
 * UIHandler does the view and DAO work. Two TimeCountUtil countdowns, one for the whole test and
 * one for the step, report back here. onStop saves them, and onRestart subtracts the elapsed
 * seconds and restarts them.
 */
package com.evtatra.eassistant.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.model.LatLng;
import com.evtatra.eassistant.R;
import com.evtatra.eassistant.TApplication;
import com.evtatra.eassistant.adapter.TestStepListAdapter;
import com.evtatra.eassistant.database.dao.FlowDao;
import com.evtatra.eassistant.database.dao.RandomDao;
import com.evtatra.eassistant.database.dao.StepDao;
import com.evtatra.eassistant.database.dao.VideoEventDao;
import com.evtatra.eassistant.interfaces.BackTimeCountUtils;
import com.evtatra.eassistant.request.FinishTestRequest;
import com.evtatra.eassistant.request.GetAllStepInfoRequest;
import com.evtatra.eassistant.request.GetRandomResultRequest;
import com.evtatra.eassistant.request.ObtainFlowingRequest;
import com.evtatra.eassistant.request.SkipOrResetStepRequest;
import com.evtatra.eassistant.request.bean.ComposePicCache;
import com.evtatra.eassistant.request.bean.FlowBaseBean;
import com.evtatra.eassistant.request.bean.FlowBean;
import com.evtatra.eassistant.request.bean.OrderBean;
import com.evtatra.eassistant.request.bean.RandomEventRecordBean;
import com.evtatra.eassistant.request.bean.StepBean;
import com.evtatra.eassistant.request.bean.StepListBean;
import com.evtatra.eassistant.request.bean.VehicleInfoBean;
import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.service.ObtainOrderResultService;
import com.evtatra.eassistant.service.ObtainOrderService;
import com.evtatra.eassistant.strategy.NeedUploadTestingPictureStatus;
import com.evtatra.eassistant.strategy.OrderFinishedStatus;
import com.evtatra.eassistant.strategy.OrderHasConfirmedContinueStatus;
import com.evtatra.eassistant.strategy.OrderNeedStartStatus;
import com.evtatra.eassistant.strategy.OrderNeedUserFinishContinueStatus;
import com.evtatra.eassistant.strategy.OrderOperationTimeOutStatus;
import com.evtatra.eassistant.strategy.SkipOrResetSuccessStatus;
import com.evtatra.eassistant.strategy.TestFailedStatus;
import com.evtatra.eassistant.strategy.TestingPictureHasUploadedStatus;
import com.evtatra.eassistant.strategy.controller.OrderStatusController;
import com.evtatra.eassistant.util.BaseHandler;
import com.evtatra.eassistant.util.CustomDialog;
import com.evtatra.eassistant.util.LogUtil;
import com.evtatra.eassistant.util.MapLocation;
import com.evtatra.eassistant.util.SpUtil;
import com.evtatra.eassistant.util.ToastUtil;
import com.evtatra.eassistant.util.XfPlay;
import com.evtatra.eassistant.util.time.TimeCountBean;
import com.evtatra.eassistant.util.time.TimeCountUtil;
import com.evtatra.eassistant.widget.FullChargeSelectDialog;
import com.evtatra.eassistant.widget.ProgressDialog;
import com.evtatra.eassistant.widget.RandomResultDialog;
import com.evtatra.eassistant.widget.TypicalTypeDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TimeCountUtil.TimeCountListener so that both countdowns call back here; the
 * isForTestTime flag tells the whole-test timer apart from the step timer.
 */
public class TestActivity extends Activity implements BackTimeCountUtils, TimeCountUtil.TimeCountListener {

    /**
     * Request code checked in onActivityResult together with REQUEST_UPLOAD_SUCCESS; only that
     * pair, with a true pictureUploaded extra, moves the step on.
     */
    private static final int REQUEST_FOR_UPLOAD_PICTURE=14001;

    private static final int REQUEST_UPLOAD_SUCCESS=14002;

    /**
     * Static flow number, copied from the application's selected name in initDaos and sent with
     * FinishTestRequest; because it is static it outlives this instance.
     */
    private static String testOrderNo;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_test_timeCount)
    TextView tvTestTimeCount;
    @BindView(R.id.tv_step)
    TextView tvStep;
    @BindView(R.id.tv_order_timeCount)
    TextView tvOrderTimeCount;
    @BindView(R.id.ic_voice_icon)
    ImageView icVoiceIcon;
    @BindView(R.id.tv_prompt_action)
    TextView tvPromptAction;
    @BindView(R.id.btn_complete_order)
    Button btnCompleteOrder;
    @BindView(R.id.ic_take_photo)
    ImageView icTakePhoto;
    @BindView(R.id.rl_skip)
    RelativeLayout rlSkip;
    @BindView(R.id.test_drawer)
    DrawerLayout testDrawer;
    @BindView(R.id.tv_no_step_prompt)
    TextView tvNoStepPrompt;
    @BindView(R.id.lsv_step_list_test)
    ListView lsvStepList;
    @BindView(R.id.tv_soc)
    TextView tvSoc;
    @BindView(R.id.tv_warning)
    TextView tvWarning;
    @BindView(R.id.tv_vehicle_is_online)
    TextView tvVehicleIsOnline;
    @BindView(R.id.tv_device_update_time)
    TextView tvDeviceUpdateTime;
    @BindView(R.id.ll_skip_or_reset)
    LinearLayout llShipOrReset;
    @BindView(R.id.tv_eassistant_version)
    TextView tvEassistantVersion;
    @BindView(R.id.ic_direct_or_forward)
    ImageView icDirectOrForward;
    @BindView(R.id.ic_random_result)
    ImageView icRandomResult;

    private OrderResultReceiver orderResultReceiver;
    private TypicalTypeDialog successDialog;
    private TypicalTypeDialog failedDialog;
    private TypicalTypeDialog skipDialog;
    private TypicalTypeDialog resetDialog;
    private TypicalTypeDialog finishDialog;
    private TypicalTypeDialog warningDialog;
    private Intent obtainOrderIntent;
    private Intent resultServiceIntent;
    private Animation voiceAnimation;
    private ProgressDialog progressDialog;
    private CustomDialog quitDialog;
    private TApplication app;
    /**
     * Created along with the activity; every network, service and receiver callback in this class
     * posts here instead of touching views.
     */
    private Handler uiHandler=new UIHandler(this);
    /**
     * Static name of the current step, used in the success and failure dialog messages; set
     * whenever a flow or an order carries a step.
     */
    private static String stepName;
    /**
     * Created once in startTestTimer and then reused: onStop stops it and restoreTestTime restarts
     * it with the restored remaining time.
     */
    private TimeCountUtil testTimeCounter;
    /**
     * Never constructed in this class; onTimeCount is the only place it is assigned, so
     * restoreStepTime and saveStepTime skip the timer until the step timer has reported itself.
     */
    private TimeCountUtil stepTimeCounter;
    /**
     * Latest tick values, written by onTick and saved by onStop; each stays null until its timer
     * has ticked once.
     */
    private TimeCountBean testTimeBean=null;
    private TimeCountBean stepTimeBean=null;
    private StepDao stepDao;
    private FlowDao flowDao;
    private RandomDao randomDao;
    private VideoEventDao videoEventDao;
    private OrderStatusController statusController;
    private MapLocation mapLocation;

    /**
     * Connection passed to bindService; on connect it registers a listener whose callbacks are
     * reposted to uiHandler, onUpdate as 100008 (the forced-offline path) and onOrderReceived as
     * 100007 carrying the OrderBean.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            ObtainOrderService.MyBinder binder = (ObtainOrderService.MyBinder) iBinder;
            ObtainOrderService obtainOrderService = binder.getService();
            obtainOrderService.setListener(new ObtainOrderService.NotifyActivityUpdateListener() {
                @Override
                public void onUpdate() {
                    uiHandler.obtainMessage(100008).sendToTarget();
                }

                @Override
                public void onOrderReceived(OrderBean orderBean) {
                    uiHandler.obtainMessage(100007,orderBean).sendToTarget();
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * One handler for all six clickable views wired by the ViewBinder, dispatched by view id.
     */
    @OnClick({R.id.ic_user_info, R.id.ic_slide_menu_test,R.id.ic_random_result,R.id.tv_skip_when_test_failed,
            R.id.tv_reset_when_test_failed, R.id.rl_finish_test})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_user_info:
                startActivity(new Intent(TestActivity.this, UserActivity.class));
                break;
            case R.id.ic_slide_menu_test:
                testDrawer.openDrawer(GravityCompat.START);
                break;
            case R.id.ic_random_result:
                requestRandomResult();
                break;
            case R.id.tv_skip_when_test_failed:
                showSkipDialog();
                break;
            case R.id.tv_reset_when_test_failed:
                showResetDialog();
                break;
            case R.id.rl_finish_test:
                showFinishDialog();
                break;
        }
    }

    /**
     * 随机事件结果请求
     */
    private void requestRandomResult(){
        // Fetches random event records and posts 100006 with the parsed list. errorCode 100 goes
        // to the forced-offline path 100008, and any other failure posts 100001 to show msg. A
        // reply without a list array only prints the JSONException, so the user sees nothing.
        new GetRandomResultRequest(getApplicationContext())
                .setCallBackListener(new RequestCallBackListener() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        if(errorCode==100){
                            uiHandler.obtainMessage(100008).sendToTarget();
                        }else {
                            uiHandler.obtainMessage(100001,msg).sendToTarget();
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // Only the list array is read; the TypeToken gives Gson the generic
                            // List<RandomEventRecordBean> type, which a class literal cannot
                            // express.
                            String listJson = jsonObject.getJSONArray("list").toString();
                            Gson gson = new Gson();
                            List<RandomEventRecordBean> beans = gson.fromJson(listJson,
                                    new TypeToken<List<RandomEventRecordBean>>() {
                                    }.getType());
                            uiHandler.obtainMessage(100006,beans).sendToTarget();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .send();
    }

    /**
     * Receives every numbered message posted in this activity and performs the matching view,
     * dialog and DAO work; codes not listed are ignored.
     */
    private class UIHandler extends BaseHandler<TestActivity> {


        public UIHandler(TestActivity owner) {
            super(owner);
        }

        @Override
        public void handleOwnerMessage(TestActivity owner, Message msg) {
            switch (msg.what) {
                case 100001:
                    // 100001 carries the error text of a failed request. The progress dialog may
                    // have been opened by skip, reset or finish, so it is dismissed before the
                    // toast.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.show2((String) msg.obj);
                    break;
                case 100000:
                    // 100000 carries a non-empty step list from loadStepList; a fresh adapter
                    // replaces the previous one each time the drawer opens.
                    List<StepListBean> stepListBeans = (List<StepListBean>) msg.obj;
                    TestStepListAdapter adapter = new TestStepListAdapter(TestActivity.this,stepListBeans);
                    lsvStepList.setAdapter(adapter);
                    tvNoStepPrompt.setVisibility(View.GONE);
                    break;
                case 100003:
                    // 100003 means the step list was empty or could not be parsed.
                    tvNoStepPrompt.setVisibility(View.VISIBLE);
                    break;
                case 100006:
                    List<RandomEventRecordBean> recordBeanList = (List<RandomEventRecordBean>) msg.obj;
                    // An empty list only shows a toast asking the user to wait; otherwise the
                    // records appear in a RandomResultDialog.
                    if(recordBeanList.size()==0){
                        ToastUtil.show2("暂无随机事件，请耐心等待");
                    }else {
                        RandomResultDialog randomResultDialog=new RandomResultDialog(TestActivity.this,recordBeanList);
                        randomResultDialog.show();
                    }
                    break;
                case 100004:
                    if(progressDialog!=null){
                        progressDialog.dismiss();
                    }
                    // 100004 means the server accepted the skip or reset, so the controller moves
                    // to SkipOrResetSuccessStatus.
                    OrderStatusController.getInstance().setStatus(new SkipOrResetSuccessStatus());
                    break;
                case 100005:
                    // 100005 carries the current flow from loadFlowInfo. The handler marks the app
                    // ready for this flow number, stores the flow, sets the title and starts the
                    // whole-test countdown before it looks at the step.
                    FlowBean flowBean = (FlowBean) msg.obj;
                    app.setSelectedName(flowBean.getFlowNo());
                    app.setReady(true);
                    flowDao.updateFlowByFlowNo(flowBean);
                    updateTitle(flowBean);
                    startTestTimer();
                    // Process values 1 and 3 show the direct icon and every other value shows
                    // forward; for example, process 2 shows forward.
                    if(flowBean.getProcess()==1||flowBean.getProcess()==3){
                        icDirectOrForward.setImageResource(R.drawable.direct);
                    }else {
                        icDirectOrForward.setImageResource(R.drawable.forward);
                    }
                    StepBean stepBean = flowBean.getStepBean();
                    // Without a step, only the title, timer and icon are set. With a step, the
                    // random-result button is visible only for code REALTIME, and handleStepState
                    // restores the controller status for the step's state.
                    if (stepBean != null) {
                        if(stepBean.getCode().equals("REALTIME")){
                            icRandomResult.setVisibility(View.VISIBLE);
                        }else {
                            icRandomResult.setVisibility(View.GONE);
                        }
                        stepName = stepBean.getName();
                        updateTitle(flowBean);
                        handleStepState(stepBean);
                    }
                    break;
                case 100007:
                    // 100007 is an order pushed by ObtainOrderService. ObtainOrderResultService is
                    // started before the order is processed, and handleOrderResult stops it once a
                    // result of type 0 arrives.
                    startResultService();
                    OrderBean bean = (OrderBean) msg.obj;
                    handleOrder(bean);
                    break;
                case 100023:
                    // 100023 is the intent from OrderResultReceiver. A true isOrder extra carries
                    // an OrderBean, handled like a service order; anything else is treated as an
                    // order result.
                    Intent intent = (Intent) msg.obj;
                    boolean isOrder = intent.getBooleanExtra("isOrder", false);
                    if (isOrder) {
                        OrderBean orderBean = (OrderBean) intent.getSerializableExtra("orderBean");
                            handleOrder(orderBean);
                    } else {
                        handleOrderResult(intent);
                    }
                    break;
                case 100008:
                    // 100008 is the forced-offline path: it shows the one-off warning dialog and
                    // broadcasts update_activity_state with isReplace true.
                    if(progressDialog!=null){
                        progressDialog.dismiss();
                    }
                    showWarningDialog();
                    Intent broadcastIntent=new Intent("update_activity_state");
                    broadcastIntent.putExtra("isReplace",true);
                    sendBroadcast(broadcastIntent);
                    break;
            }
        }
    }

    /**
     * Called on each tick by either countdown, keeping the latest bean so that onStop can save it.
     * The test timer shows hours, minutes and seconds, and the step timer only minutes and
     * seconds.
     */
    @Override
    public void onTick(TimeCountBean time, boolean isForTestTime) {
        if (isForTestTime) {
            testTimeBean=time;
            tvTestTimeCount.setText("距离测试总流程结束 " + time.getHourText() + " : " + time.getMinuteText() + " : " + time.getSecondsText());
        } else {
            stepTimeBean=time;
            tvOrderTimeCount.setText("步骤限时 " + time.getMinuteText() + " : " + time.getSecondsText());
        }
    }

    /**
     * The step timer hands itself in here, which is the only way this activity gets a reference to
     * it for saving and restoring.
     */
    @Override
    public void onTimeCount(TimeCountUtil timer) {
        stepTimeCounter = timer;
    }

    /**
     * When the whole-test countdown ends, only its text is zeroed; when the step countdown ends,
     * the controller switches to OrderOperationTimeOutStatus.
     */
    @Override
    public void onFinish(boolean isForTestTime) {
        if (isForTestTime) {
            tvTestTimeCount.setText("距离测试总流程结束: 00:00:00");
        } else {
            OrderStatusController.getInstance().setStatus(new OrderOperationTimeOutStatus());
        }
    }

    /**
     * Registered with the ORDER permission, so only senders holding it reach onReceive; intents
     * without extras are dropped before the action is checked.
     */
    public class OrderResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getExtras() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "com.evtatra.checkassistant.order.get":
                    Log.e("步骤", "指令和指令结果");
                    // The whole intent is passed on as 100023, so its extras are read in the
                    // handler.
                    uiHandler.obtainMessage(100023,intent).sendToTarget();
                    break;
            }
        }
    }

    /**
     * 请求流程信息
     */
    private void loadFlowInfo() {
        // Fetches the flow currently under test and posts 100005 when the reply holds one; a reply
        // whose flow is null changes nothing.
        new ObtainFlowingRequest(getApplicationContext()).setCallBackListener(new RequestCallBackListener() {
            @Override
            public void onFailure(int errorCode, String msg) {
                // A failure whose msg is the literal text null is ignored. Otherwise only
                // errorCode 100 leads anywhere, and other failures are silent.
                if(!TextUtils.equals(msg,"null")) {
                    if(errorCode==100){
                        //此时说明是被挤下线
                        uiHandler.obtainMessage(100008).sendToTarget();
                    }
                }
            }

            @Override
            public void onSuccess(String data) {
                Log.i("翼测","正在检测的流程信息"+data);
                Gson gson = new Gson();
                FlowBaseBean flowBaseBean = gson.fromJson(data, FlowBaseBean.class);
                FlowBean flowBean = flowBaseBean.getFlow();
                if (flowBean != null) {
                    uiHandler.obtainMessage(100005,flowBean).sendToTarget();
                }
            }
        }).send();
    }

    /**
     * 更新标题
     *
     * @param flowBean
     */
    private void updateTitle(FlowBean flowBean) {
        // Shows the step name followed by the plate in parentheses, so step A on plate B reads
        // A(B); without a step, the generic vehicle-test title is used with the plate.
        if (flowBean != null&&flowBean.getStepBean()!=null) {
            tvTitle.setText(flowBean.getStepBean().getName() + "(" + flowBean.getLicensePlate() + ")");
        }else{
            tvTitle.setText("车辆检测(" + flowBean.getLicensePlate() + ")");
        }
    }

    /**
     * 更新车辆实时信息
     */
    private void updateVehicleInfo(VehicleInfoBean vehicleInfoBean) {
        // Refreshes the real-time vehicle panel from an order's realData; a null bean leaves the
        // panel unchanged.
        if (vehicleInfoBean != null) {
            // A SOC of exactly 0.0 is shown as a dash; other values get one decimal, so 87.46
            // shows as SOC: 87.5%.
            if (vehicleInfoBean.getSoc() == 0.0) {
                tvSoc.setText("SOC: -");
            } else {
                String soc = String.format("%.1f", vehicleInfoBean.getSoc());
                tvSoc.setText("SOC: " + soc + "%");
            }
            // Only a maxAlarm of exactly 3 reports a level-three alarm; every other value shows
            // none.
            if (vehicleInfoBean.getMaxAlarm() == 3) {
                tvWarning.setText("三级告警:是");
            } else {
                tvWarning.setText("三级告警:无");
            }
            if (vehicleInfoBean.getIsOnline() == 1) {
                tvVehicleIsOnline.setText("车辆状态:在线");
                tvVehicleIsOnline.setTextColor(Color.parseColor("#a0a2a7"));
            } else {
                tvVehicleIsOnline.setText("车辆状态:离线");
                tvVehicleIsOnline.setTextColor(Color.rgb(224, 132, 130));
            }
            if (!TextUtils.isEmpty(vehicleInfoBean.getRealTime())) {
                tvDeviceUpdateTime.setText("终端通讯时间:" + vehicleInfoBean.getRealTime());
            } else {
                tvDeviceUpdateTime.setText("终端通讯时间: -");
            }
            // Converts the vehicle's GPS position through mapLocation and stores it with its
            // distance to the app's destination. It also stores getRange, cut to an int, as the
            // effective distance, then broadcasts update_activity_state without extras.
            if (app != null) {
                LatLng latLng = new LatLng(vehicleInfoBean.getLat(), vehicleInfoBean.getLng());
                LatLng vehicleLatLng = mapLocation.convertFromGps(latLng);
                app.setOriginLatLng(vehicleLatLng);
                float distance = mapLocation.calculateDistance(app.getDestinationLatLng(), vehicleLatLng);
                app.setDistance(distance);
                app.setEffectiveDistance((int) vehicleInfoBean.getRange());
                sendBroadcast(new Intent("update_activity_state"));
            }
        }
    }

    /**
     * 调用跳过/重测接口
     *
     * @param operationType 操作类型: 1重测, 2跳过
     */
    public void skipOrResetStep(int operationType) {
        // Posts 100004 on success. The progress dialog opened by skipStep or resetStep is closed
        // either by 100004 or by 100001 on failure.
        new SkipOrResetStepRequest(getApplicationContext()).setState(operationType)
                .setCallBackListener(new RequestCallBackListener() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        if(errorCode==100){
                            uiHandler.obtainMessage(100008).sendToTarget();
                        }else {
                            uiHandler.obtainMessage(100001,msg).sendToTarget();
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        uiHandler.obtainMessage(100004).sendToTarget();
                    }
                }).send();
    }

    /**
     * 处理指令信息
     */
    private void handleOrder(OrderBean orderBean) {
        // Vehicle data is refreshed for every order, whether it carries a step, a random event, a
        // video event or only a tip.
        updateVehicleInfo(orderBean.getRealData());
        if (orderBean.getStepBean() != null) {
            //语音播报
            XfPlay.speak(this,orderBean.getStepBean().getNote());
            // A new step clears the saved order-countdown flag and, further down, the saved random
            // id. A random or video event in the same order is handled afterwards and sets the id
            // again, so the event's id is the one kept.
            SpUtil.getInstance(getApplicationContext()).setOrderCountDown(false);
            if(orderBean.getStepBean().getCode().equals("REALTIME")){
                icRandomResult.setVisibility(View.VISIBLE);
            }else {
                icRandomResult.setVisibility(View.GONE);
            }
            // Code FULL also opens FullChargeSelectDialog; this does not stop startStep below from
            // running.
            if(orderBean.getStepBean().getCode().equals("FULL")){
                FullChargeSelectDialog dialog=new FullChargeSelectDialog(TestActivity.this,orderBean.getStepBean());
                dialog.show();
            }
            // The step is started, named and stored in the DB before the app is marked ready with
            // an empty composed-picture cache.
            startStep(orderBean.getStepBean());
            stepName = orderBean.getStepBean().getName();
            stepDao.insertStep(orderBean.getStepBean());
            //重置合成图像缓存，准备状态改为真
            app.setComposePicCache(null);
            app.setReady(true);
            SpUtil.getInstance(getApplicationContext()).setRandomId("");
        }
        // A random event is notified, stored in randomDao and its id saved, then
        // NormalRandomActivity opens with the bean.
        if (orderBean.getRandomEvent() != null) {
            Log.i("随机事件", "随机事件为:" + orderBean.getRandomEvent().toString());
            showRandomNotification();
            randomDao.insertRandomEvent(orderBean.getRandomEvent());
            SpUtil.getInstance(getApplicationContext()).setRandomId(orderBean.getRandomEvent().getId());
            Intent intent=new Intent(TestActivity.this,NormalRandomActivity.class);
            intent.putExtra("randomEventBean",orderBean.getRandomEvent());
            startActivity(intent);
        }

        // A video event follows the same path with VideoRandomActivity; if both events are
        // present, the video event's id is the one left in SpUtil.
        if (orderBean.getVideoEvent() != null) {
            Log.i("视频事件", "视频事件为:" + orderBean.getVideoEvent().toString());
            showRandomNotification();
            videoEventDao.insertVideoEvent(orderBean.getVideoEvent());
            SpUtil.getInstance(getApplicationContext()).setRandomId(orderBean.getVideoEvent().getId());
            Intent intent=new Intent(TestActivity.this,VideoRandomActivity.class);
            intent.putExtra("videoRandomEvent",orderBean.getVideoEvent());
            startActivity(intent);
        }
        String tip = orderBean.getRandomEventTip();
        // A non-empty tip is rebroadcast on the order action with the ORDER permission. This
        // activity's own receiver also gets it, but with no isOrder and no orderType extra it
        // reaches handleOrderResult and changes nothing.
        if (!TextUtils.isEmpty(tip)) {
            Intent intent = new Intent("com.evtatra.checkassistant.order.get");
            intent.putExtra("tip", tip);
            intent.putExtra("isTip", true);
            sendBroadcast(intent, "com.evtatra.eassistant.permission.ORDER");
        }
    }

    private void showRandomNotification() {
        // Uses the fixed id 2, so a newer random-event notification replaces an earlier one that
        // is still shown.
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_app_icon)
                .setContentTitle("行驶测试提示")
                .setContentText("有一个随机事件需要立刻执行")
                .build();
        manager.notify(2, notification);
    }

    /**
     * 处理开始步骤指令
     */
    public void handleStepState(StepBean stepBean) {
        // State 1 starts the step afresh. State 2 resumes a step in progress, and isEnd 1 means
        // the user must end it manually. State 4 with isPass 2 marks a failed test. Every other
        // combination leaves the controller status unchanged.
        if (stepBean.getState() == 1) {
            startResultService();
            OrderStatusController.getInstance().setStatus(new OrderNeedStartStatus(this, stepBean));
        } else if (stepBean.getState() == 2) {
            startResultService();
            if(stepBean.getIsEnd()==1){
                //结束标志,手动结束
                setStepStatus(stepBean,true);
            }else {
                setStepStatus(stepBean,false);
            }
        } else if (stepBean.getState() == 4 && stepBean.getIsPass() == 2) {
            OrderStatusController.getInstance().setStatus(new TestFailedStatus());
        }
    }

    private void setStepStatus(StepBean stepBean,boolean isManual ){
        // A step that needs a test photo takes precedence over the manual-end flag.
        if(stepBean.getIsTestPhoto()==1){
            OrderStatusController.getInstance().setStatus(new NeedUploadTestingPictureStatus(this,stepBean));
        }else if(isManual){
            OrderStatusController.getInstance().setStatus(new OrderNeedUserFinishContinueStatus(this,stepBean));
        }else {
            OrderStatusController.getInstance().setStatus(new OrderHasConfirmedContinueStatus(this,stepBean));
        }
    }

    /**
     * 启动信息显示
     *
     * @param stepBean 当前步骤信息
     */
    public void startTestInformation(StepBean stepBean) {
        // Passes the step code as orderCode to TestInformationActivity.
        Intent intent = new Intent(TestActivity.this, TestInformationActivity.class);
        intent.putExtra("orderCode", stepBean.getCode());
        startActivity(intent);
    }

    private void startStep(StepBean stepBean) {
        // Only codes OVERALL, CHG and RUN open the information screen, but every step gets
        // OrderNeedStartStatus.
        if (TextUtils.equals(stepBean.getCode(), "OVERALL") || TextUtils.equals(stepBean.getCode(), "CHG") || TextUtils.equals(stepBean.getCode(),"RUN")) {
            startTestInformation(stepBean);
        }
        OrderStatusController.getInstance().setStatus(new OrderNeedStartStatus(this, stepBean));
    }


    private void bindOrderService() {
        // BIND_AUTO_CREATE creates the service if it is not running, and serviceConnection then
        // attaches the order listener.
        obtainOrderIntent = new Intent(this, ObtainOrderService.class);
        bindService(obtainOrderIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void startResultService() {
        // Each call replaces resultServiceIntent, which handleOrderResult and onDestroy use to
        // stop the service.
        resultServiceIntent = new Intent(this, ObtainOrderResultService.class);
        startService(resultServiceIntent);
    }


    private void startTestTimer() {
        // Remaining time comes from the latest stored flow as minutes, so 135 gives 2 hours 15
        // minutes. Zero means no countdown, and a counter that already exists is never restarted
        // here.
        if(flowDao!=null&&flowDao.searchLatestFlow()!=null){
            int residueTime=flowDao.searchLatestFlow().getResidueTime();
            if(residueTime==0){
                return;
            }
            int testHour=residueTime/60;
            int testMinute=residueTime%60;
            if (testTimeCounter == null) {
                testTimeCounter = new TimeCountUtil(this, true);
                TimeCountBean timeCountBean = new TimeCountBean(testHour, testMinute, 0);
                testTimeCounter.start(timeCountBean);
            }
        }
    }

    /**
     * 处理指令成功后发送的反馈
     */
    private void handleOrderResult(Intent intent) {
        // Only orderType 0 is handled; a missing extra defaults to -1 and is ignored.
        int orderType = intent.getIntExtra("orderType", -1);
        if (orderType ==0) {
            if (resultServiceIntent != null) {
                stopService(resultServiceIntent);
            }
            int orderResult = intent.getIntExtra("orderResult", 0);
            StepBean stepBean = stepDao.searchLatestStep();
            // A result is recorded only for a step that has none yet (0) and a non-zero state, so
            // a repeated result for the same step neither overwrites it nor opens a second dialog.
            if (stepBean != null && stepBean.getStepResult() == 0&&stepBean.getState()!=0) {
                stepDao.updateResultByStepId(stepBean.getId(), orderResult);
                showResultDialog(orderResult);
            }
        }
    }

    /**
     * 显示不同结果的Dialog
     *
     * @param orderResult
     */
    private void showResultDialog(int orderResult) {
        // Result 1 sets OrderFinishedStatus and result 2 sets TestFailedStatus before the
        // finishing check, so the controller changes even when no dialog can be shown; other
        // values are only stored.
        if (orderResult == 1) {
            OrderStatusController.getInstance().setStatus(new OrderFinishedStatus());
            if (isFinishing()) {
                return;
            }
            // The null check stops a second success dialog from stacking on one that is still
            // open; confirming clears the field so the next success can show again.
            if (successDialog == null) {
                successDialog = new TypicalTypeDialog(this)
                        .setTitleText("提示")
                        .hideCancel()
                        .setMessageText(stepName + "测试成功")
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (successDialog != null) {
                                    successDialog.dismiss();
                                    successDialog = null;
                                }
                            }
                        });
                successDialog.show();
            }
        } else if (orderResult == 2) {
            OrderStatusController.getInstance().setStatus(new TestFailedStatus());
            if (isFinishing()) {
                return;
            }
            if (failedDialog == null) {
                failedDialog = new TypicalTypeDialog(this)
                        .setTitleText("提示")
                        .hideCancel()
                        .setMessageText(stepName + "测试失败")
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (failedDialog != null) {
                                    failedDialog.dismiss();
                                    failedDialog = null;
                                }
                            }
                        });
                failedDialog.show();
            }
        }
    }

    private void startVoiceAnimation() {
        // Started once from onCreate; onDestroy clears it from icVoiceIcon.
        voiceAnimation = AnimationUtils.loadAnimation(this, R.anim.voice_animation);
        icVoiceIcon.startAnimation(voiceAnimation);
    }

    /**
     * 从存储中恢复总时间倒计时
     */
    private void restoreTestTime(long time) {
        // Recomputes the remaining whole-test time as the saved total seconds minus the seconds
        // elapsed while stopped. For example, saved 1:30:00 with 600 seconds elapsed gives 5400 -
        // 600 = 4800, which is 1:20:00. Nothing happens if the counter was never created.
        if (testTimeCounter != null) {
            TimeCountBean savedTime = SpUtil.getInstance(this).getTotalTime();
            int hour = savedTime.getHour();
            int minute = savedTime.getMinute();
            int second = savedTime.getSeconds();
            long timeCount = hour * 3600 + minute * 60 + second - time;
            int totalSecond = (int) (timeCount % 60);
            int totalMinute = (int) (timeCount / 60 % 60);
            int totalHour = (int) (timeCount / 60 / 60);
            LogUtil.getInstance().logInfo("读取到的总流程时间:" + totalHour + ":" + totalMinute + ":" + totalSecond);
            testTimeCounter.start(new TimeCountBean(totalHour, totalMinute, totalSecond));
        }
    }


    private void restoreStepTime(long time) {
        StepBean stepBean=stepDao.searchLatestStep();
        // Only a step in state 2 has a step countdown to restore, matching the check in
        // saveStepTime.
        if(stepBean==null||stepBean.getState()!=2){
            return;
        }
        TimeCountBean savedTime = SpUtil.getInstance(this).getStepTime();
        if (stepTimeCounter != null) {
            int hour = savedTime.getHour();
            int minute = savedTime.getMinute();
            int second = savedTime.getSeconds();
            long timeCount = hour * 3600 + minute * 60 + second - time;
            // If the step's time ran out while stopped, the step's stored state is set to 0 and no
            // timer restarts; for example, saved 0:05:00 with 400 seconds elapsed gives -100.
            // Otherwise the remainder is split into hours, minutes and seconds as for the test
            // timer.
            if(timeCount<=0){
                stepDao.updateStateByStepId(stepBean.getId(), 0);
            }else {
                int totalSecond = (int) (timeCount % 60);
                int totalMinute = (int) (timeCount / 60 % 60);
                int totalHour = (int) (timeCount / 60 / 60);
                LogUtil.getInstance().logInfo("读取到的步骤时间:" + totalHour + ":" + totalMinute + ":" + totalSecond);
                stepTimeCounter.start(new TimeCountBean(totalHour, totalMinute, totalSecond));
            }
        }
    }

    /**
     * 步骤确认跳过
     */
    private void showSkipDialog() {
        // Confirming closes the dialog, opens the progress dialog and sends operation 2 through
        // skipStep.
        if (isFinishing()) {
            return;
        }
        skipDialog =
                new TypicalTypeDialog(TestActivity.this)
                        .setTitleText("提示")
                        .setMessageText("跳过此步骤可能会影响整体测试结果，请确认是否跳过")
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                skipDialog.dismiss();
                                skipStep();
                            }
                        })
                        .setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                skipDialog.dismiss();
                            }
                        });
        skipDialog.show();
    }

    /**
     * 跳过步骤
     */
    private void skipStep() {
        showProgress();
        skipOrResetStep(2);
    }

    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
    }

    /**
     * 测试确认重新测试
     */
    private void showResetDialog() {
        // Builds a new dialog on every call; confirming opens the progress dialog and sends
        // operation 1 through resetStep.
        resetDialog = new TypicalTypeDialog(TestActivity.this)
                .setTitleText("提示")
                .setMessageText("请注意安排时间，重测会占用测试总长！").setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetDialog.dismiss();
                        resetStep();
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetDialog.dismiss();
                    }
                });
        resetDialog.show();
    }

    /**
     * 流程终结确认
     */
    private void showFinishDialog() {
        // Confirming calls finishTest, which ends the flow on the server and returns to
        // HomeActivity.
        finishDialog = new TypicalTypeDialog(TestActivity.this)
                .setTitleText("提示")
                .setMessageText("您确定要终止当前测试流程吗？").setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishDialog.dismiss();
                        finishTest();
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishDialog.dismiss();
                    }
                });
        finishDialog.show();
    }

    private void showWarningDialog() {
        if (isFinishing()) {
            return;
        }
        // Only one warning dialog is shown at a time. Confirming clears it and starts HomeActivity
        // in a new, cleared task, which removes this screen.
        if(warningDialog==null) {
            warningDialog =
                    new TypicalTypeDialog(TestActivity.this)
                            .setTitleText("警告")
                            .setMessageText("因有其他手机强制进入流程检测或因检测流程被终止，您当前手机被迫下线，请重新选择车型进行检测")
                            .hideCancel()
                            .setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    warningDialog.dismiss();
                                    warningDialog=null;
                                    Intent intent=new Intent(TestActivity.this,HomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            }
                    );
            warningDialog.show();
        }
    }

    /**
     * 重置步骤
     */
    private void resetStep() {
        showProgress();
        skipOrResetStep(1);
    }

    private void finishTest() {
        // Sends the flow number saved in initDaos. Failures are routed like the other requests; on
        // success it opens HomeActivity as a fresh task with isFinished true and finishes this
        // activity.
        showProgress();
        new FinishTestRequest(getApplicationContext())
                .setFlowNo(testOrderNo)
                .setCallBackListener(new RequestCallBackListener() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        if(errorCode==100){
                            uiHandler.obtainMessage(100008).sendToTarget();
                        }else {
                            uiHandler.obtainMessage(100001,msg).sendToTarget();
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        Intent intent=new Intent(TestActivity.this,HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("isFinished",true);
                        TestActivity.this.startActivity(intent);
                        finish();
                    }
                })
                .send();
    }

    private void initDrawer() {
        // The step list is fetched again each time the drawer finishes opening; the other drawer
        // events do nothing.
        testDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                loadStepList();
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

    }

    private void loadStepList() {
        // A non-empty list posts 100000, and an empty list or a reply without a list array posts
        // 100003, so the drawer always shows either steps or the no-step prompt after a successful
        // reply.
        new GetAllStepInfoRequest(getApplicationContext()).setUseCurrentFlow(true)
                .setCallBackListener(new RequestCallBackListener() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        if(errorCode==100){
                            uiHandler.obtainMessage(100008).sendToTarget();
                        }else {
                            uiHandler.obtainMessage(100001,msg).sendToTarget();
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        LogUtil.getInstance().logInfo("测试中步骤列表:"+data);
                        try {
                            JSONObject jsonObject=new JSONObject(data);
                            String listJson=jsonObject.getJSONArray("list").toString();
                            Gson gson=new Gson();
                            List<StepListBean> stepListBeans=gson.fromJson(listJson,new TypeToken<List<StepListBean>>(){}.getType());
                            if(stepListBeans.size()!=0) {
                                uiHandler.obtainMessage(100000, stepListBeans).sendToTarget();
                            }else {
                                uiHandler.obtainMessage(100003).sendToTarget();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            uiHandler.obtainMessage(100003).sendToTarget();
                        }
                    }
                })
                .send();
    }

    private void showVersion() {
        // Shows the app's own versionName in parentheses with a v prefix; if the lookup fails, the
        // text stays as laid out.
        PackageManager manager = this.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            tvEassistantVersion.setText("(v" + version + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void registerResultReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.evtatra.checkassistant.order.get");
        orderResultReceiver = new OrderResultReceiver();
        // The permission argument limits senders to holders of the ORDER permission; handleOrder
        // uses the same permission when rebroadcasting tips, so those tips arrive here too.
        registerReceiver(orderResultReceiver, intentFilter, "com.evtatra.eassistant.permission.ORDER", null);
    }

    private void initDaos(){
        // Must run before anything that reads app, mapLocation or a DAO, which is why onCreate
        // calls it right after binding views.
        app=(TApplication)getApplication();
        mapLocation=app.getMapLocation();
        TestActivity.testOrderNo=app.getSelectedName();
        // The DAO singletons get a weak reference to the application context, not to this
        // activity.
        WeakReference<Context> weakReference=new WeakReference<Context>(getApplicationContext());
        stepDao=StepDao.getInstance(weakReference);
        flowDao=FlowDao.getInstance(weakReference);
        randomDao=RandomDao.getInstance(weakReference);
        videoEventDao=VideoEventDao.getInstance(weakReference);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Binding must follow setContentView and precede bindView below, which hands the bound
        // views to the status controller.
        ButterKnife.bind(this);
        initDaos();
        initDrawer();
        this.statusController = OrderStatusController.getInstance();
        statusController.bindView(this, tvOrderTimeCount, btnCompleteOrder, icTakePhoto, rlSkip, tvPromptAction, tvStep, tvTitle,llShipOrReset);
        bindOrderService();
        showVersion();
        registerResultReceiver();
        startVoiceAnimation();
        // Runs last, after the DAOs, receiver and service are set up, because its reply writes to
        // flowDao and may start the result service.
        loadFlowInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what onCreate and the message handling started: the service binding, the result
        // service, the receiver, the voice animation, location updates and the controller's hold
        // on the views.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        if (resultServiceIntent != null) {
            stopService(resultServiceIntent);
        }
        if (orderResultReceiver != null) {
            unregisterReceiver(orderResultReceiver);
        }
        if (icVoiceIcon != null) {
            icVoiceIcon.clearAnimation();
        }
        if (mapLocation != null) {
            mapLocation.stop();
        }
        if(statusController!=null){
            statusController.release();
            statusController=null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed. A dialog warns that leaving an unfinished test fails it, and its
            // only button just closes the dialog, so Back never leaves this screen.
            case KeyEvent.KEYCODE_BACK:
                quitDialog = new CustomDialog(this, R.layout.dialog_quit_test)
                        .setIconResource(R.drawable.ic_end_vehicle_test)
                        .setContentText("未完成测试前，退出意味着测试失败")
                        .setContentTextColor(Color.GRAY).hideCancel()
                        .setEnsureButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                quitDialog.dismiss();
                            }
                        }, "取消");
                quitDialog.show();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case REQUEST_FOR_UPLOAD_PICTURE:
                // The step moves on only when both codes match and the pictureUploaded extra is
                // true; the controller receives the latest stored step.
                if(resultCode==REQUEST_UPLOAD_SUCCESS){
                    if(data.getBooleanExtra("pictureUploaded",false)){
                        StepBean stepBean=stepDao.searchLatestStep();
                        OrderStatusController.getInstance().setStatus(new TestingPictureHasUploadedStatus(this,stepBean));
                    }
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Seconds elapsed while stopped, as current epoch seconds minus SpUtil's getSystemTime;
        // both countdowns are shifted by the same amount.
        long time=(System.currentTimeMillis() / 1000)- SpUtil.getInstance(this).getSystemTime();
        restoreTestTime(time);
        restoreStepTime(time);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves both countdowns and stops them, so no ticks run while the screen is hidden.
        LogUtil.getInstance().logInfo("页面停止，开始保存倒计时时间");
        saveTestTime(System.currentTimeMillis() / 1000);
        saveStepTime();
    }

    private void saveTestTime(long time){
        if(testTimeBean!=null){
            // Saves the last tick with the current seconds; the counter is then stopped but kept,
            // so restoreTestTime can restart it.
            SpUtil.getInstance(this).saveTotalTime(time,testTimeBean);
            LogUtil.getInstance().logInfo("写入的总流程倒计时间:"+testTimeBean.getHour()
            +":"+testTimeBean.getMinute()+":"+testTimeBean.getSeconds());
        }
        if(testTimeCounter!=null){
            testTimeCounter.stop();
            testTimeCounter.cancel();
        }
    }

    private void saveStepTime(){
        // Step time is saved and the step timer stopped only for a step in state 2; in any other
        // state the step counter is left as it is.
        StepBean stepBean=stepDao.searchLatestStep();
        if(stepBean==null||stepBean.getState()!=2){
            return;
        }
        if(stepTimeBean!=null){
            SpUtil.getInstance(this).saveStepTime(stepTimeBean);
            LogUtil.getInstance().logInfo("写入的步骤倒计时间:"+stepTimeBean.getHour()
                    +":"+stepTimeBean.getMinute()+":"+stepTimeBean.getSeconds());
        }
        if(stepTimeCounter!=null){
            stepTimeCounter.stop();
            stepTimeCounter.cancel();
        }
    }

}
