/*
 * Runs a one-second countdown as a chain of Handler messages. start posts the bean once. Each
 * message decrements the bean in place, reports it through onTick and schedules the next message
 * one second later. onFinish fires on the message after the bean reaches zero, and the chain then
 * ends. status gates the chain. stop and cancel both remove queued ticks, but only stop resets
 * status.
 */
package com.evtatra.eassistant.util.time;

import android.os.Handler;
import android.os.Message;

import com.evtatra.eassistant.util.LogUtil;

public class TimeCountUtil {

    private TimeStatus status;
    private TimeCountListener listener;
    private boolean notifyFlag = false;

    /**
     * Created with the no-argument Handler constructor, so messages run on the Looper of the
     * thread that builds this object.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000:
                    TimeCountBean bean = (TimeCountBean) msg.obj;
                    if (bean != null && status != TimeStatus.PAUSED && status != TimeStatus.STOPPED) {
                        // onFinish comes one tick after zero is reached: starting from 0:00:01,
                        // the first message ticks 0:00:00 and the message one second later calls
                        // onFinish.
                        if (bean.getHour() <= 0 && bean.getMinute() <= 0 && bean.getSeconds() <= 0 && status == TimeStatus.COUNTING) {
                            listener.onFinish(notifyFlag);
                            status = TimeStatus.STOPPED;
                        } else {
                            if (bean.getSeconds() != 0) {
                                bean.setSeconds(bean.getSeconds() - 1);
                            } else if (bean.getSeconds() == 0 && bean.getMinute() != 0) {
                                bean.setSeconds(59);
                                bean.setMinute(bean.getMinute() - 1);
                            } else if (bean.getSeconds() == 0 && bean.getMinute() == 0 && bean.getHour() != 0) {
                                bean.setHour(bean.getHour() - 1);
                                bean.setMinute(59);
                                bean.setSeconds(59);
                            }
                            listener.onTick(bean, notifyFlag);
                            Message message = new Message();
                            message.what = 10000;
                            message.obj = bean;
                            handler.sendMessageDelayed(message, 1000);
                        }
                    }
                    break;
            }
        }
    };

    public TimeCountUtil(TimeCountListener listener, boolean flag) {
        this.listener = listener;
        this.notifyFlag = flag;
    }

    public void stop() {
        // The queued tick is removed, so a start right after a stop runs only one message chain.
        status = TimeStatus.STOPPED;
        handler.removeMessages(10000);
    }

    public void start(TimeCountBean bean) {
        // A start while already counting is ignored, and the new bean is not used.
        if (status == TimeStatus.COUNTING) {
            LogUtil.getInstance().logError("同对象的倒计时已经开始，返回");
        } else {
            LogUtil.getInstance().logError("倒计时开始");
            status = TimeStatus.COUNTING;
            handler.obtainMessage(10000, bean).sendToTarget();
        }
    }

    /**
     * Removes the queued tick but leaves status COUNTING, so a later start is refused until stop
     * is called.
     */
    public void cancel() {
        handler.removeMessages(10000);
    }

    private enum TimeStatus {
        COUNTING, PAUSED, STOPPED
    }

    public interface TimeCountListener {

        void onTick(TimeCountBean bean, boolean notifyFlag);

        void onFinish(boolean notifyFlag);
    }
}
