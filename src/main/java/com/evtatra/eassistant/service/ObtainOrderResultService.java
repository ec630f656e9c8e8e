/*
 * Polls, once created, for the result of an issued instruction and rebroadcasts non-zero results.
 * onCreate starts a Timer that sends a fresh OrderResultRequest every 7000 ms. A successful
 * response is parsed as JSON for resultCode and type and passed to broadcastOrderResult, while
 * failures are only logged. onDestroy cancels the Timer, and binding returns no binder, so the
 * service is used only by starting it.
 */
package com.evtatra.eassistant.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.evtatra.eassistant.request.OrderResultRequest;
import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台服务， 用于轮询是否接收到指令返回的结果
 * 收到非零结果时发送广播
 */
public class ObtainOrderResultService extends Service {

    private Timer timer;

    private void startOrderResultPolling() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                new OrderResultRequest(getApplicationContext()).setCallBackListener(new RequestCallBackListener() {
                    @Override
                    public void onFailure(int errorId, String errorMessage) {
                        Log.i("翼测", "收到错误结果:" + errorMessage);
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.i("翼测","收到指令结果:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject == null) {
                                LogUtil.getInstance().logInfo("未收到结果");
                            } else {
                                // getInt throws JSONException if either key is missing or not
                                // numeric; the catch below then only prints the stack trace, and
                                // that poll sends nothing.
                                int resultCode = jsonObject.getInt("resultCode");
                                int type = jsonObject.getInt("type");
                                broadcastOrderResult(resultCode, type);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).send();
            }
        };
        // Delay 0 and period 7000 ms: the first request goes out at once, the next roughly 7 s
        // later, and so on until cancel.
        timer.schedule(timerTask, 0, 7000);
    }

    private void broadcastOrderResult(int resultCode, int orderType) {
        // A resultCode of 0 is dropped; for example, resultCode 2 with type 1 yields a broadcast
        // carrying orderResult=2 and orderType=1.
        if (resultCode != 0) {
            Intent intent = new Intent("com.evtatra.checkassistant.order.get");
            intent.putExtra("orderResult", resultCode);
            intent.putExtra("orderType", orderType);
            // Only receivers holding this permission get the broadcast; the action string is the
            // same one ObtainOrderService uses for orders.
            sendBroadcast(intent, "com.evtatra.eassistant.permission.ORDER");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startOrderResultPolling();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}
