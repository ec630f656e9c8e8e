/*
 * Holds one shared set of order-screen widgets and a timer, and lets a status strategy restyle
 * them all together. bindView must run first: it stores the widgets, casts the given Context to
 * both the timer listener and the timer callback interface, and then calls bindCountTime, which
 * creates a TimeCountUtil and hands it back to that Context. setStatus passes each stored widget,
 * and the timer along with the countdown text, to the matching ActionDifferentStatus method.
 * release nulls the callbacks and widgets but keeps the timer, so setStatus after release passes
 * null widgets until bindView runs again.
 */
package com.evtatra.eassistant.strategy.controller;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.eassistant.interfaces.BackTimeCountUtils;
import com.evtatra.eassistant.strategy.ActionDifferentStatus;
import com.evtatra.eassistant.util.time.TimeCountUtil;

/**
 *@description：订单控制处理工具类
 */


public class OrderStatusController {


    /**
     * 计时器
     */
    private TimeCountUtil timeCountUtil;
    /**
     * The bound Context seen as a BackTimeCountUtils; it receives each timer that bindCountTime
     * creates.
     */
    private BackTimeCountUtils backTimeCountUtils;
    /**
     * The bound Context seen as a timer listener; it is given to each TimeCountUtil that
     * bindCountTime creates.
     */
    private TimeCountUtil.TimeCountListener timeCountListener;

    /**
     * 单例
     */
    public static OrderStatusController getInstance() {
        // The instance is built once, when InstanceHolder is first initialised, and the same
        // object is returned on every call.
        return InstanceHolder.mInstance;
    }

    public static class InstanceHolder {
        public final static OrderStatusController mInstance = new OrderStatusController();
    }


    /**
     * 订单提交返回的控件
     */
    private TextView tvOrderTimeCount;

    private Button btnOperateOrder;

    private ImageView icTakePhoto;

    private RelativeLayout rlShip;

    private TextView tvOrder;

    private TextView tvOrderStep;

    private TextView tvTitle;

    private LinearLayout llSetOrSkipStep;


    public void bindCountTime() {
        // Relies on bindView having set both callbacks first; each call replaces the previous
        // timer with a new one.
        timeCountUtil = new TimeCountUtil(timeCountListener, false);
        backTimeCountUtils.onTimeCount(timeCountUtil);
    }

    /**
     * 控件绑定
     *
     * @param timerTxt
     * @param btnOperateOrder
     * @param icTakePhoto
     * @param rlShip
     * @param tvOrder
     */
    public void bindView(Context context, TextView timerTxt, Button btnOperateOrder, ImageView icTakePhoto, RelativeLayout rlShip, TextView tvOrder, TextView tvOrderStep, TextView tvTitle, LinearLayout llSetOrSkipStep) {
        // The Context must implement both TimeCountUtil.TimeCountListener and BackTimeCountUtils,
        // or this cast and the one below throw ClassCastException.
        this.timeCountListener = (TimeCountUtil.TimeCountListener) context;
        this.tvOrderTimeCount = timerTxt;
        this.btnOperateOrder = btnOperateOrder;
        this.icTakePhoto = icTakePhoto;
        this.rlShip = rlShip;
        this.tvOrder = tvOrder;
        this.tvOrderStep = tvOrderStep;
        this.tvTitle = tvTitle;
        this.llSetOrSkipStep = llSetOrSkipStep;
        backTimeCountUtils = (BackTimeCountUtils) context;
        // Called last, so both callbacks are already assigned when the timer is built.
        bindCountTime();
    }


    /**
     * 对象释放
     */
    public void release() {
        //销毁计时监听
        if (backTimeCountUtils != null){
            backTimeCountUtils = null;
        }
        if (timeCountListener != null){
            timeCountListener = null;
        }
        //底部控件
        tvOrderTimeCount = null;
        tvOrder = null;
        tvOrderStep = null;
        tvTitle = null;
        btnOperateOrder = null;
        icTakePhoto = null;
        rlShip = null;
        llSetOrSkipStep = null;
    }


    /**
     * controller进行数据改变
     */
    public void setStatus(ActionDifferentStatus actionDifferentStatus) {
        // Only the countdown text also gets the timer; the other widgets are passed alone.
        actionDifferentStatus.tvOrderTimeCountChanged(tvOrderTimeCount, timeCountUtil);
        actionDifferentStatus.btnOperateOrderChanged(btnOperateOrder);
        actionDifferentStatus.icTakePhotoChanged(icTakePhoto);
        actionDifferentStatus.rlSkipOrderChanged(rlShip);
        actionDifferentStatus.tvOrderChanged(tvOrder);
        actionDifferentStatus.tvOrderStepChanged(tvOrderStep);
        actionDifferentStatus.tvTitleChanged(tvTitle);
        actionDifferentStatus.llResetOrSkipChanged(llSetOrSkipStep);
    }

}
