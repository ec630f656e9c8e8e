/*
 * Runs the home screen where a vehicle is picked, its test is started or resumed, and the user is
 * sent on to TestActivity. The picked vehicle arrives through onActivityResult and fills the form.
 * The start button chooses between the new-test and retest requests. Their results, like the
 * current-flow lookup, are posted to the handler, which dismisses the progress dialog, stores
 * flows and steps through the DAOs and opens TestActivity. onCreate also registers an update check
 * whose result is saved in SpUtil and gates both starting and the flow lookup; it shows a
 * first-run guide, and the drawer's step list is refetched on each opening.
 */
package com.evtatra.eassistant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.TApplication;
import com.evtatra.eassistant.adapter.HomeStepListAdapter;
import com.evtatra.eassistant.database.DatabaseHelper;
import com.evtatra.eassistant.database.dao.FlowDao;
import com.evtatra.eassistant.database.dao.StepDao;
import com.evtatra.eassistant.request.GetAllStepInfoRequest;
import com.evtatra.eassistant.request.ObtainFlowingRequest;
import com.evtatra.eassistant.request.RecheckTestRequest;
import com.evtatra.eassistant.request.StartTestRequest;
import com.evtatra.eassistant.request.bean.FlowBaseBean;
import com.evtatra.eassistant.request.bean.FlowBean;
import com.evtatra.eassistant.request.bean.StepBean;
import com.evtatra.eassistant.request.bean.StepListBean;
import com.evtatra.eassistant.request.bean.VehicleListBean;
import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.util.LogUtil;
import com.evtatra.eassistant.util.ScrollTextView;
import com.evtatra.eassistant.util.SpUtil;
import com.evtatra.eassistant.util.ToastUtil;
import com.evtatra.eassistant.widget.ProgressDialog;
import com.evtatra.eassistant.widget.UpdateVersionDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zhy.com.highlight.HighLight;

public class HomeActivity extends Activity implements View.OnClickListener {
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.et_input_vin)
    TextView etInputVin;
    @BindView(R.id.et_vehicle_lisence)
    TextView etVehicleLicense;
    @BindView(R.id.et_start_time)
    TextView etStartTime;
    @BindView(R.id.et_broadcast_information)
    TextView etAnnounce;
    @BindView(R.id.tv_vehicle)
    ScrollTextView tvChoosenVehicle;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_broadcast_information)
    TextView tvBroadcastInformation;

    @BindView(R.id.ic_clear_license)
    ImageView icClearLicense;
    @BindView(R.id.ic_clear_vin)
    ImageView icClearVin;
    @BindView(R.id.btn_start_test)
    Button btnStartTest;
    @BindView(R.id.home_drawer)
    DrawerLayout home_drawer;
    @BindView(R.id.tv_no_step_prompt)
    TextView tvNoStepPrompt;
    @BindView(R.id.lsv_step_list)
    ListView lsvStepList;

    /**
     * showProgress creates a new dialog for each start or retest and never resets this to null, so
     * after the first request it stays non-null. The handler and loadCurrentFlow's failure path
     * both test it.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by the first back press and cleared by message 100002 three seconds later. A second
     * press in between leaves the screen.
     */
    private boolean exitPrompted;
    /**
     * True only after onActivityResult has received a vehicle; startNewTest refuses to send a
     * request without it.
     */
    private boolean vehicleSelected;
    private TApplication app;

    /**
     * The vehicle returned by ChooseVehicleActivity. The start button, the request callbacks and
     * saveStartedFlow all read it, so it must be set before any of them run.
     */
    private VehicleListBean selectedVehicle;

    private FlowDao flowDao;
    private StepDao stepDao;


    private HighLight highLight;

    //引导步骤
    private int guideStep = 0;

    /**
     * Built without a Looper, so it runs on the main thread that constructs the activity. Request
     * callbacks post here instead of touching views, and onDestroy empties its queue. The codes
     * work as follows: 100000 carries the step list; 100001 and 100004 carry failure text shown as
     * a short or long toast; 100002 resets the back press; 100003 marks an empty list; 100005
     * carries the started-test JSON; 100006 carries the current-flow JSON.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100001: {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // The failure text comes from the request callbacks, or from the parse-error
                    // path of 100005, which re-posts here.
                    ToastUtil.show2((String) msg.obj);
                }
                break;
                case 100002: {
                    exitPrompted = false;
                }
                break;
                case 100003: {
                    tvNoStepPrompt.setVisibility(View.VISIBLE);
                }
                break;
                case 100004: {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(HomeActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                }
                break;
                case 100005: {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    String startJson = (String) msg.obj;
                    try {
                        // The body must hold flowNo and hour. If either is missing, getString or
                        // getInt throws, nothing is stored, and the user is told to pick the
                        // vehicle again from the list.
                        JSONObject jsonObject = new JSONObject(startJson);

                        saveStartedFlow(jsonObject);

                        Intent goIntent = new Intent(HomeActivity.this, TestActivity.class);
                        startActivity(goIntent);
                        // finish removes the home screen, so going back from TestActivity does not
                        // return here.
                        finish();
                    } catch (JSONException e) {
                        handler.obtainMessage(100001, "该车辆已开始检测，请从车辆列表中重新选择!").sendToTarget();
                        e.printStackTrace();
                    }
                }
                break;
                case 100006: {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    String flowJson = (String) msg.obj;
                    Gson gson = new Gson();
                    // Only the flow field is used. When its flowNo is empty nothing is stored and
                    // the screen stays as it is, with the dialog already dismissed.
                    FlowBaseBean flowBaseBean = gson.fromJson(flowJson, FlowBaseBean.class);

                    //如果车辆已经开始检测，但是我们数据库中此时找不到该条流程
                    FlowBean flowBean = flowBaseBean.getFlow();
                    if (!TextUtils.isEmpty(flowBean.getFlowNo())) {
                        app.setSelectedName(flowBean.getFlowNo());

                        // Both lookups happen before the upsert: flowFromDB decides between insert
                        // and update, and the latest stored step is compared against the server's
                        // step.
                        FlowBean flowFromDB = flowDao.searchFlowByFlowNo(flowBean.getFlowNo());

                        StepBean latestStepFromDB = stepDao.searchLatestStep();
                        if (flowFromDB == null) {
                            flowDao.insertFlow(flowBean);

                        } else {
                            flowDao.updateFlowByFlowNo(flowBean);
                        }

                        // A step is added only when one came back and either its id differs from
                        // the newest stored step or no step is stored yet. For example, stored id
                        // "7" with server id "7" adds nothing, while server id "8" adds a row.
                        if (latestStepFromDB != null && flowBean.getStepBean() != null) {
                            if (!TextUtils.equals(latestStepFromDB.getId(), flowBean.getStepBean().getId())) {
                                stepDao.insertStep(flowBean.getStepBean());
                            }
                        } else if (latestStepFromDB == null && flowBean.getStepBean() != null) {
                            stepDao.insertStep(flowBean.getStepBean());
                        }

                        Intent goIntent = new Intent(HomeActivity.this, TestActivity.class);
                        startActivity(goIntent);
                        finish();
                    }

                }
                break;
                case 100000:
                    // The unchecked cast matches the List<StepListBean> that loadStepList posts
                    // with this code.
                    List<StepListBean> stepList = (List<StepListBean>) msg.obj;
                    lsvStepList.setAdapter(new HomeStepListAdapter(HomeActivity.this, stepList));
                    tvNoStepPrompt.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void startLocation() {
        app.getMapLocation().startLocation(this);
    }

    /**
     * Builds the local flow record from the server's flowNo and hour plus the fields of
     * selectedVehicle, which must be non-null. The residue time is hour times 60, so hour 3 gives
     * 180. It always inserts, with no existing-row check, unlike the 100006 path.
     */
    private void saveStartedFlow(JSONObject jsonObject) throws JSONException {
        String flowNo = jsonObject.getString("flowNo");
        int hour = jsonObject.getInt("hour");

        FlowBean flowBean = new FlowBean();
        flowBean.setFlowNo(flowNo);
        flowBean.setAppointDate(selectedVehicle.getDate());
        flowBean.setVehType(selectedVehicle.getVehType());
        flowBean.setLicensePlate(selectedVehicle.getLicensePlate());
        flowBean.setProcess(selectedVehicle.getTestProcess());
        flowBean.setAnnounce(selectedVehicle.getAnnounce());
        flowBean.setVin(selectedVehicle.getVin());
        flowBean.setResidueTime(hour * 60);
        flowDao.insertFlow(flowBean);

        // This is the same call the 100006 path makes, so either route leaves the application
        // holding the started flowNo.
        app.setSelectedName(flowNo);
    }

    /**
     * Stores the update outcome in SpUtil. No update sets the new-version flag to true; an
     * available update sets it to false and shows UpdateVersionDialog. The flag gates the start
     * button and loadCurrentFlow, and onDestroy unregisters this listener.
     */
    private void checkForUpdate() {
        UpdateManagerListener updateManagerListener = new UpdateManagerListener() {
            @Override
            public void onNoUpdateAvailable() {
                SpUtil.getInstance(HomeActivity.this).setNewVersion(true);
            }

            @Override
            public void onUpdateAvailable(final String appInfoJson) {
                SpUtil.getInstance(HomeActivity.this).setNewVersion(false);
                final AppBean appBeanFromString = getAppBeanFromString(appInfoJson);
                UpdateVersionDialog dialog = new UpdateVersionDialog(HomeActivity.this, appBeanFromString);
                dialog.show();
            }
        };
        PgyUpdateManager.register(HomeActivity.this, updateManagerListener);
    }


    /**
     * 显示指导
     */
    private void showGuide() {
        // Runs only while SpUtil says the guide is needed. The last step clears that flag, so a
        // guide that reached its end is not shown on later launches.
        if (SpUtil.getInstance(this).isNeedGuide()) {

            highLight = new HighLight(this);

            // Step 0 is set up around R.id.ic_slide_menu and moves guideStep to 1. Each click on
            // the guide then advances one case, through the user info icon, the vehicle choice row
            // and the start button.
            if (guideStep == 0) {
                highLight.a(R.id.ic_slide_menu, R.layout.guide_up_left, new HighLight.OnPosCallback() {
                    @Override
                    public void a(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        marginInfo.a = rectF.bottom;
                        marginInfo.b = 20;
                    }
                });


                guideStep++;
                highLight.b();
            }


            // The same callback object is passed to each new HighLight instance via this, so later
            // clicks keep reaching this switch. After case 3 guideStep is 4, and further clicks
            // match no case.
            highLight.a(new HighLight.OnClickCallback() {
                @Override
                public void onClick() {
                    switch (guideStep) {
                        //第二步      用户信息处的引导
                        case 1:
                            highLight.c();  // 此处一定要删除上一个guideview
                            highLight = new HighLight(HomeActivity.this);
                            highLight.a(R.id.ic_user_info, R.layout.guide_up_right, new HighLight.OnPosCallback() {
                                @Override
                                public void a(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                    marginInfo.a = rectF.bottom;
                                    marginInfo.c = rightMargin;
                                }
                            });
                            guideStep++;
                            highLight.b();
                            highLight.a(this);
                            break;
                        //第三步   选择车辆处的引导
                        case 2:
                            highLight.c();
                            highLight = new HighLight(HomeActivity.this);
                            highLight.a(R.id.rl_choose_vehicle_forward, R.layout.guide_up_center, new HighLight.OnPosCallback() {
                                @Override
                                public void a(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                    marginInfo.a = rectF.bottom;
                                    marginInfo.c = 200;
                                }
                            });
                            guideStep++;
                            highLight.b();
                            highLight.a(this);
                            break;
                        //第四步   开始检测处的引导
                        case 3:
                            highLight.c();
                            highLight = new HighLight(HomeActivity.this);
                            highLight.a(R.id.btn_start_test, R.layout.guide_down_right, new HighLight.OnPosCallback() {
                                @Override
                                public void a(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                    marginInfo.c = 200;
                                    marginInfo.d = bottomMargin + rectF.height();
                                }
                            });
                            guideStep++;
                            highLight.b();
                            highLight.a(this);
                            // The flag is cleared when the last step is set up, not when that step
                            // is dismissed.
                            SpUtil.getInstance(HomeActivity.this).setNeedGuide(false);
                            break;

                    }
                }
            });
        }
    }


    @OnClick({R.id.rl_choose_vehicle_forward, R.id.ic_clear_vin, R.id.ic_clear_license, R.id.btn_start_test, R.id.ic_slide_menu, R.id.ic_user_info})
    @Override
    public void onClick(View view) {
        // All six ids bound in the ViewBinder arrive here. Request code 10000 must match the check
        // in onActivityResult.
        switch (view.getId()) {
            case R.id.rl_choose_vehicle_forward:
                Intent gotoIntent = new Intent(HomeActivity.this, ChooseVehicleActivity.class);
                startActivityForResult(gotoIntent, 10000);
                break;
            case R.id.ic_clear_vin:
                etInputVin.setText("");
                break;
            case R.id.ic_clear_license:
                etVehicleLicense.setText("");
                break;
            case R.id.btn_start_test:
                // The local database is cleared on every press, before the version and vehicle
                // checks, so a refused start still leaves it empty.
                DatabaseHelper databaseHelper = DatabaseHelper.getInstance(new WeakReference<Context>(this.getApplicationContext()));
                databaseHelper.clearDatabase();

                if (!SpUtil.getInstance(this).isNewVersion()) {
                    ToastUtil.show2("请更新到最新版本!");
                    return;
                }

                if (selectedVehicle == null) {
                    ToastUtil.show2("请到列表中重新选择车辆");
                    return;
                }


                // Test process 3 or 4 takes the retest request, keyed by the vehicle's flowNo. Any
                // other value goes through startNewTest, which also checks the form.
                if (selectedVehicle.getTestProcess() == 3 || selectedVehicle.getTestProcess() == 4) {
                    recheckTest();
                } else {
                    startNewTest();
                }
                break;
            case R.id.ic_slide_menu:
                // Opening the drawer triggers loadStepList through the listener from setupDrawer.
                home_drawer.openDrawer(Gravity.START);
                break;
            case R.id.ic_user_info:
                startActivity(new Intent(HomeActivity.this, UserActivity.class));
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = ((TApplication) getApplication());

        setContentView(R.layout.activity_home);
        // Binding must follow setContentView so that the views exist, and every later step in this
        // method uses the bound fields.
        ButterKnife.bind(this);

        Context applicationContext = getApplicationContext();
        WeakReference<Context> weakContext = new WeakReference<>(applicationContext);
        // Both DAOs get a weak reference to the application context rather than to this activity.
        flowDao = FlowDao.getInstance(weakContext);
        stepDao = StepDao.getInstance(weakContext);

        setupDrawer();
        startLocation();
        checkForUpdate();
        showVersionName();

        // If the stored flag allows it and the server reports a flow with a flowNo, the 100006
        // path opens TestActivity directly from launch.
        loadCurrentFlow();
        showGuide();
    }

    private void setupDrawer() {
        // Only the open event is used, so each opening refetches the step list.
        home_drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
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

    /**
     * Posts the parsed list with 100000 or an empty-list signal with 100003, and request failures
     * post 100001. A body without a list array is only logged, so the drawer keeps its previous
     * content.
     */
    private void loadStepList() {
        new GetAllStepInfoRequest(getApplicationContext()).setCallBackListener(new RequestCallBackListener() {
            @Override
            public void onSuccess(String result) {
                LogUtil.getInstance().logInfo("主页步骤列表:" + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String stepList = jsonObject.getJSONArray("list").toString();

                    Gson gson = new Gson();
                    TypeToken<List<StepListBean>> typeToken = new TypeToken<List<StepListBean>>() {
                    };
                    List<StepListBean> stepDatas = gson.fromJson(stepList, typeToken.getType());

                    if (stepDatas.size() != 0) {
                        handler.obtainMessage(100000, stepDatas).sendToTarget();
                    } else {
                        handler.obtainMessage(100003).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int loginFlag, String failureMessage) {
                handler.obtainMessage(100001, failureMessage).sendToTarget();
            }
        }).send();
    }

    private void showVersionName() {
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            // For example, versionName 1.2.0 is shown as (v1.2.0).
            tvVersion.setText("(v" + versionName + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each call replaces the reference, so the handler dismisses whichever dialog was created
     * last.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
    }

    /**
     * 复测
     */
    private void recheckTest() {
        showProgress();
        RecheckTestRequest recheckTestRequest = new RecheckTestRequest(getApplicationContext());
        // selectedVehicle is read again inside the callback, so it reflects any vehicle picked
        // after the request was sent.
        recheckTestRequest.setFlowNo(selectedVehicle.getFlowNo()).setCallBackListener(new RequestCallBackListener() {
            @Override
            public void onSuccess(final String result) {
                // With isTest 2, this response is set aside and the server's current flow is
                // fetched instead, which then arrives as 100006. Otherwise the response body goes
                // to 100005 for saveStartedFlow.
                if (selectedVehicle.isTest() == 2) {
                    loadCurrentFlow();
                } else {
                    handler.obtainMessage(100005, result).sendToTarget();
                }
            }

            @Override
            public void onFailure(int loginFlag, String failureMessage) {
                handler.obtainMessage(100004, failureMessage).sendToTarget();
            }
        }).send();
    }

    /**
     * 开始新检测
     */
    private void startNewTest() {
        // All three must hold: both text fields are non-empty and a vehicle has been returned from
        // the chooser.
        if (etInputVin.getText().toString().isEmpty() || etVehicleLicense.getText().toString().isEmpty() || !vehicleSelected) {
            ToastUtil.show2("预约车辆、车辆VIN号以及车辆牌照不能为空");
            return;
        }
        showProgress();
        StartTestRequest startTestRequest = new StartTestRequest(getApplicationContext());
        // The vehicle argument is the display text, including the prefix that onActivityResult
        // writes before the vehicle type.
        startTestRequest.setVehicleInfo(tvChoosenVehicle.getText().toString(), etInputVin.getText().toString(), etVehicleLicense.getText().toString()).setCallBackListener(new RequestCallBackListener() {
            @Override
            public void onSuccess(final String result) {
                Log.i("翼测", "开始检测时的返回" + result);
                // Resets the application's cache through setComposePicCache(null) once the start
                // succeeds.
                app.setComposePicCache(null);
                if (selectedVehicle.isTest() == 2) {
                    loadCurrentFlow();
                } else {
                    handler.obtainMessage(100005, result).sendToTarget();
                }
            }

            @Override
            public void onFailure(int loginFlag, String failureMessage) {
                handler.obtainMessage(100004, failureMessage).sendToTarget();
            }
        }).send();
    }

    private void loadCurrentFlow() {
        // Sends nothing unless the new-version flag is set.
        if (SpUtil.getInstance(HomeActivity.this).isNewVersion()) {
            ObtainFlowingRequest obtainFlowingRequest = new ObtainFlowingRequest(getApplicationContext());
            obtainFlowingRequest.setCallBackListener(new RequestCallBackListener() {
                @Override
                public void onSuccess(String result) {
                    Log.i("翼测", "正在检测的流程信息" + result);
                    handler.obtainMessage(100006, result).sendToTarget();
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    // Only a start or retest has shown the dialog; the check on create stays quiet.
                    if (progressDialog != null) {
                        handler.obtainMessage(100004, msg).sendToTarget();
                    }
                }
            }).send();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 10000 that carry data are used; null data leaves the previous
        // selection in place.
        if (requestCode == 10000 && data != null) {
            selectedVehicle = data.getParcelableExtra("vehicle");
            if (selectedVehicle == null) {
                vehicleSelected = false;
            } else {
                // The label follows isTest and the test process. isTest 2 with process 1 or 2
                // shows the continue-test label, and isTest 1 with 1 or 2 shows the start-test
                // label. isTest 1 with 3 or 4 shows the start-retest label, and isTest 2 with 3 or
                // 4 shows the continue-retest label. Any other combination keeps the current
                // label.
                if (selectedVehicle.isTest() == 2 && (selectedVehicle.getTestProcess() == 1 || selectedVehicle.getTestProcess() == 2)) {
                    btnStartTest.setText("继续检测");
                } else if (selectedVehicle.isTest() == 1 && (selectedVehicle.getTestProcess() == 1 || selectedVehicle.getTestProcess() == 2)) {
                    btnStartTest.setText("开始检测");
                } else if (selectedVehicle.isTest() == 1 && (selectedVehicle.getTestProcess() == 3 || selectedVehicle.getTestProcess() == 4)) {
                    btnStartTest.setText("开始复测");
                } else if (selectedVehicle.isTest() == 2 && (selectedVehicle.getTestProcess() == 3 || selectedVehicle.getTestProcess() == 4)) {
                    btnStartTest.setText("继续复测");
                }
                etVehicleLicense.setText(selectedVehicle.getLicensePlate());
                etInputVin.setText(selectedVehicle.getVin());
                // Announcements longer than 15 characters are cut: a 20-character text shows its
                // first 15, trimmed, followed by "...".
                if (selectedVehicle.getAnnounce().length() > 15) {
                    String limitedAnnounce = selectedVehicle.getAnnounce().substring(0, 15).trim();
                    etAnnounce.setText(limitedAnnounce + "...");
                } else {
                    etAnnounce.setText(selectedVehicle.getAnnounce());
                }
                etStartTime.setText(selectedVehicle.getDate());
                tvChoosenVehicle.setText("车型   " + selectedVehicle.getVehType());
                vehicleSelected = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing queued messages keep the update callback, a delayed 100002
        // and late request results from reaching the destroyed screen.
        PgyUpdateManager.unregister();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The first back press only warns and schedules 100002 after 3000 ms. A press
                // within that window falls through to the default back handling.
                if (!exitPrompted) {
                    ToastUtil.show2("再点击一次退出程序");
                    exitPrompted = true; // 准备退出
                    handler.sendEmptyMessageDelayed(100002, 3000);
                } else {
                    return super.onKeyDown(keyCode, event);
                }
                break;

            default:
                return super.onKeyDown(keyCode, event);
        }
        // Returning true consumes the first press, so the activity stays open.
        return true;
    }
}
