/*
 * Loads the vehicle list from the server, shows it in a ListView, and returns the vehicle the user
 * picks to the caller. GetVehicleListRequest reports to its listener, and both outcomes post a
 * message coded 100000, 100001 or 100002 to messageHandler. The handler switches between the list,
 * the no-data prompt and a failure toast, and stops the waiting overlay and swipe spinner. The
 * activity passes itself to VehicleListAdapter as the ChooseVehicleCallBack; onVehicleChosen
 * records the pick. The title bar's confirm button then finishes with it. Pull-to-refresh reruns
 * the same request.
 */
package com.evtatra.eassistant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.activity.base.BaseActivity;
import com.evtatra.eassistant.activity.base.ConcreteTitleBuilder;
import com.evtatra.eassistant.adapter.VehicleListAdapter;
import com.evtatra.eassistant.interfaces.ChooseVehicleCallBack;
import com.evtatra.eassistant.request.GetVehicleListRequest;
import com.evtatra.eassistant.request.bean.VehicleListBean;
import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择待检测车辆
 */

public class ChooseVehicleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ChooseVehicleCallBack {

    @BindView(R.id.lsv_vehicle_list)
    ListView lsvVehicleList;
    @BindView(R.id.tv_no_data_prompt)
    TextView tvPromptWithoutData;
    @BindView(R.id.rl_waiting_progress_bar_baseActivity)
    RelativeLayout mWaiting;
    @BindView(R.id.id_swipe_ly)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Null until onVehicleChosen runs, so confirming before any pick returns an intent whose
     * "vehicle" extra is null.
     */
    private VehicleListBean selectedVehicle;
    /**
     * A Handler built with no Looper binds to the creating thread's looper, here the main thread.
     * The field is initialised while the activity is constructed, so request callbacks from any
     * thread end up changing views on the main thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100000:
                    // 请求成功
                    @SuppressWarnings("unchecked")
                    List<VehicleListBean> list = (List<VehicleListBean>) msg.obj;
                    ChooseVehicleActivity.this.lsvVehicleList.setVisibility(View.VISIBLE);
                    // A new adapter is set on every successful load, so a refresh replaces the
                    // previous list rather than appending to it.
                    ChooseVehicleActivity.this.lsvVehicleList.setAdapter(new VehicleListAdapter(ChooseVehicleActivity.this, ChooseVehicleActivity.this, list));
                    ChooseVehicleActivity.this.mWaiting.setVisibility(View.GONE);
                    ChooseVehicleActivity.this.tvPromptWithoutData.setVisibility(View.GONE);
                    hideRefreshIndicator();
                    break;
                case 100001:
                    // 请求失败
                    String data = (String) msg.obj;
                    ToastUtil.show2(data);
                    ChooseVehicleActivity.this.mWaiting.setVisibility(View.GONE);
                    ChooseVehicleActivity.this.lsvVehicleList.setVisibility(View.GONE);
                    hideRefreshIndicator();
                    break;
                case 100002:
                    // 请求成功，但没有数据返回
                    ChooseVehicleActivity.this.tvPromptWithoutData.setVisibility(View.VISIBLE);
                    ChooseVehicleActivity.this.mWaiting.setVisibility(View.GONE);
                    ChooseVehicleActivity.this.lsvVehicleList.setVisibility(View.GONE);
                    hideRefreshIndicator();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // The waiting overlay is shown only for this first load; later loads from a pull rely on
        // the swipe spinner instead.
        mWaiting.setVisibility(View.VISIBLE);
        requestVehicleList();

        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_choose_vehicle;
    }

    private void requestVehicleList() {
        GetVehicleListRequest getVehicleListRequest = new GetVehicleListRequest(getApplicationContext());
        getVehicleListRequest.setCallBackListener(new RequestCallBackListener() {
            // 请求失败
            @Override
            public void onFailure(int errorCode, String msg) {
                // errorCode is not used; only the message text reaches the toast.
                messageHandler.obtainMessage(100001, msg).sendToTarget();
            }

            @Override
            public void onSuccess(String jsonData) {
                // 请求成功
                try {
                    Log.i("翼测", "车辆列表：" + jsonData);
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // A missing or non-array "list" throws JSONException. The catch below reports it
                    // as a failed request.
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    // The array is turned back into a string so Gson can parse it. The TypeToken
                    // subclass keeps the List<VehicleListBean> element type, which List.class
                    // alone would lose.
                    String data = jsonArray.toString();
                    List<VehicleListBean> list = new Gson().fromJson(data, new TypeToken<List<VehicleListBean>>() {
                    }.getType());
                    // An empty array parses to an empty list. That is posted as 100002, so the
                    // user sees the no-data prompt instead of an empty list.
                    if (list.size() == 0) {
                        // 请求成功，但没有数据返回
                        messageHandler.obtainMessage(100002).sendToTarget();
                    } else {
                        // 请求成功，而且有数据返回
                        messageHandler.obtainMessage(100000, list).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    messageHandler.obtainMessage(100001, "数据返回异常，请重试").sendToTarget();
                }
            }
        }).send();

    }

    private void hideRefreshIndicator() {
        // The field is set by ButterKnife.bind, so it is null only before binding or after the
        // bindings are cleared.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * swipeRefreshLayout下拉刷新动作
     */
    @Override
    public void onRefresh() {
        // The handler calls hideRefreshIndicator on all three outcomes, which is what stops the
        // spinner started by this pull.
        requestVehicleList();
    }

    /**
     * 设置具体Activity界面TitleBar
     */
    @Override
    public void setupTitleBar(ConcreteTitleBuilder builder) {
        // The bar colour rgb(0x45, 0xaa, 0xfe) is red 69, green 170, blue 254.
        builder.showBackButton()
                .setTitleTextStyled("选择待检测车型", Color.WHITE, false)
                .setTitleBarColor(Color.rgb(0x45, 0xaa, 0xfe))
                .setFunctionButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("vehicle", selectedVehicle);
                        // 返回自定义结果码20000
                        setResult(20000, intent);
                        finish();
                    }
                });
    }

    /**
     * 选择待检测车辆响应回调方法
     *
     * @param vehicle 选中的车辆模型
     */
    @Override
    public void onVehicleChosen(VehicleListBean vehicle) {
        // Each call overwrites the previous choice; only the last one is returned on confirm.
        this.selectedVehicle = vehicle;
    }

}
