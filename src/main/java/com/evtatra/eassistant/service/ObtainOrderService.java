/*
 * Polls for newly issued instructions every 5000 ms, from onCreate until onDestroy. Each
 * successful GetOrderRequest response is turned into an OrderBean by Gson and handed to the
 * registered NotifyActivityUpdateListener, or broadcast when none is registered. A client binds,
 * calls MyBinder.getService and then setListener to receive orders directly; onDestroy cancels the
 * Timer and drops the listener.
 */
package com.evtatra.eassistant.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.evtatra.eassistant.request.GetOrderRequest;
import com.evtatra.eassistant.request.bean.OrderBean;
import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时从后台查询是否下发新的指令，
 * 如果收到指令，那么就通知监听者，没有监听者时发送广播。
 */

public class ObtainOrderService extends Service {

    private Timer timer;

    /**
     * Written by setListener and onDestroy and read by the request callbacks; null means orders go
     * out as broadcasts.
     */
    private NotifyActivityUpdateListener listener;

    private void startOrderPolling() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                new GetOrderRequest(getApplicationContext())
                        .setCallBackListener(new RequestCallBackListener() {
                    @Override
                    public void onFailure(int errorId, String errorMessage) {
                        // Error id 100 is treated as a signal to refresh rather than as an error:
                        // it calls onUpdate, and is dropped if no listener is set. Other ids are
                        // only logged.
                        if (errorId == 100) {
                            if (listener != null) {
                                listener.onUpdate();
                            }
                        } else {
                            Log.i("翼测", "收到错误指令：" + errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.i("翼测","收到指令：" + response);
                        dispatchOrder(response);
                    }
                }).send();
            }
        };
        timer.schedule(timerTask, 0, 5000);
    }

    private void dispatchOrder(String response) {
        OrderBean orderBean = new Gson().fromJson(response, OrderBean.class);
        if (listener != null) {
            listener.onOrderReceived(orderBean);
        } else {
            Intent intent = new Intent("com.evtatra.checkassistant.order.get");
            intent.putExtra("orderBean", orderBean);
            // isOrder lets receivers of the shared action tell this broadcast apart from
            // ObtainOrderResultService's, which carries orderResult and orderType instead.
            intent.putExtra("isOrder",true);
            sendBroadcast(intent, "com.evtatra.eassistant.permission.ORDER");
        }
    }

    public void setListener(NotifyActivityUpdateListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    public class MyBinder extends Binder {
        /**
         * Returns the service instance itself, so the client calls setListener on it directly.
         */
        public ObtainOrderService getService() {
            return ObtainOrderService.this;
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        startOrderPolling();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        listener = null;
    }

    public interface NotifyActivityUpdateListener {
        void onUpdate();

        void onOrderReceived(OrderBean orderBean);
    }
}
