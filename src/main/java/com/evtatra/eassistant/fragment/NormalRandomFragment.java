/*
 * Runs one random event on screen. It reads a RandomEventBean from the arguments, shows and speaks
 * its note, and counts down its remaining time. A permission-protected broadcast receiver feeds
 * incoming intents through a Handler, which either shows a short tip or records the event's result
 * in the database and animates it. The event ends either when the user clicks close or when the
 * countdown finishes, and both paths notify the host through a static weak callback set in
 * newInstance. Lifecycle order matters: onAttach sets activity, appContext and randomDao before
 * onCreate registers the receiver, and views are bound before onActivityCreated shows the event.
 */
package com.evtatra.eassistant.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.database.dao.RandomDao;
import com.evtatra.eassistant.request.bean.RandomEventBean;
import com.evtatra.eassistant.util.LogUtil;
import com.evtatra.eassistant.util.SpUtil;
import com.evtatra.eassistant.util.XfPlay;
import com.evtatra.eassistant.util.time.TimeCountBean;
import com.evtatra.eassistant.util.time.TimeCountUtil;

import java.lang.ref.WeakReference;

public class NormalRandomFragment extends Fragment implements TimeCountUtil.TimeCountListener {
    @BindView(R.id.tv_event_prompt)
    TextView tvEventPrompt;
    @BindView(R.id.tv_event_time_count)
    TextView tvEventTimeCount;//倒计时时间
    @BindView(R.id.rl_event_result)
    RelativeLayout rlEventResult;
    @BindView(R.id.ic_event_result)
    ImageView icEventResult;
    @BindView(R.id.tv_event_result)
    TextView tvEventResult;
    @BindView(R.id.tv_close_result_layout)
    TextView tvCloseResultLayout;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    /**
     * Created in startCountdown with this fragment as listener, then stopped and cleared on close
     * or in onDestroy.
     */
    private TimeCountUtil timeCounter;
    private Context appContext;
    /**
     * Result codes compared with the stored randomResult. RESULT_SKIP marks an event whose result
     * has not been recorded yet.
     */
    private static final int RESULT_SKIP = 0;
    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_FAILURE = 2;

    public static final int RESULT_TIP_MESSAGE = 10001;
    public static final int RESULT_TIP_DISMISS = 10002;
    private Activity activity;

    private RandomResultReceiver resultReceiver;
    private RandomEventBean eventBean;//当前事件
    private RandomDao randomDao;
    /**
     * Both tips and results arrive as RESULT_TIP_MESSAGE. Tips schedule their own
     * RESULT_TIP_DISMISS four seconds later.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case RESULT_TIP_MESSAGE:
                    Intent intent = (Intent) msg.obj;
                    // The isTip extra separates tip broadcasts from result broadcasts. If the
                    // extra is missing, the intent is handled as a result.
                    boolean isTip = intent.getBooleanExtra("isTip", false);
                    if(isTip){
                        String tip = intent.getStringExtra("tip");
                        showTip(tip);
                    }else {
                        handleOrderResult(intent);
                    }
                    break;
                case RESULT_TIP_DISMISS:
                    dismissTip();
                    break;
            }
        }
    };


    //创建fragment方法
    public static NormalRandomFragment newInstance(WeakReference<ActivityCallBack> activityCallBack, RandomEventBean bean) {
        // The field is static, so each newInstance call replaces the callback for every instance
        // of this fragment.
        activityCallBackRef = activityCallBack;
        NormalRandomFragment fragment = new NormalRandomFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("randomEventBean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.appContext = context.getApplicationContext();
        randomDao = RandomDao.getInstance(new WeakReference<Context>(appContext));
        // Assumes the host is an Activity. The activity is used for receiver registration,
        // animations and speech.
        activity = (Activity) context;
    }

    private static WeakReference<ActivityCallBack> activityCallBackRef;

    public interface ActivityCallBack {

        void onFinished2();
    }

    /*
      * 注册监听(获取判定结果)
      */
    private void registerResultReceiver() {
        IntentFilter myFilter = new IntentFilter("com.evtatra.checkassistant.order.get");
        resultReceiver = new RandomResultReceiver();
        // Only senders holding this permission can deliver to the receiver. It is registered here
        // in onCreate and unregistered in onDestroy.
        activity.registerReceiver(resultReceiver, myFilter, "com.evtatra.eassistant.permission.ORDER", null);
    }

    public class RandomResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without extras are dropped. The others are queued to messageHandler rather
            // than handled inside onReceive.
            if (intent != null && intent.getExtras() != null) {
                //发布消息进行事件显示
                messageHandler.obtainMessage(RESULT_TIP_MESSAGE, intent).sendToTarget();
            }
        }
    }

    @OnClick(R.id.tv_close_result_layout)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_close_result_layout:
                Log.e("随机事件","随机事件有了结果，并由用户点击结束");
                // The counter is stopped and dropped before notifying the host, so onDestroy later
                // finds nothing left to stop.
                if (timeCounter != null) {
                    Log.e("随机事件","倒计时停止");
                    timeCounter.stop();
                    timeCounter.cancel();
                    timeCounter = null;
                }
                // Hides only the result text; rlEventResult stays visible.
                tvEventResult.setVisibility(View.GONE);//关闭事件结果
                // The weak reference may already be cleared, and then the host is simply not
                // notified.
                ActivityCallBack callBack = activityCallBackRef == null ? null : activityCallBackRef.get();
                if (callBack!=null){
                    callBack.onFinished2();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("随机事件","NormalRandomFragment==="+this.toString());
        registerResultReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_normal_random, container, false);
        // Must run before onActivityCreated, because showEvent and the timer callbacks write to
        // these bound views.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadArguments();
    }


    private void loadArguments() {
        if (getArguments() != null) {
            eventBean = (RandomEventBean) getArguments().getSerializable("randomEventBean");
            showEvent(eventBean);
        }
    }

    /**
     * 显示结果
     *
     * @param type 0-为改变状态，1-成功，2-失败
     */

    private void showResult(int type) {
        // Skips the whole display when the views are not bound yet or have already been released.
        if (icEventResult == null || tvEventResult == null) {
            LogUtil.getInstance().logInfo("startAnimation出错");
            return;
        }
        // Any other type, including RESULT_SKIP, leaves the icon and text unchanged but still
        // reveals and animates the layout.
        if (type == RESULT_SUCCESS) {
            icEventResult.setImageResource(R.drawable.random_success);
            tvEventResult.setText("恭喜您完成此次随机测试");
        } else if (type == RESULT_FAILURE) {
            icEventResult.setImageResource(R.drawable.random_failure);
            tvEventResult.setText("此次随机测试失败");
        }
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.random_result_show);
        rlEventResult.setVisibility(View.VISIBLE);
        rlEventResult.startAnimation(anim);
    }

    /**
     * 显示提示
     *
     * @param tipMessage TTS提示信息
     */

    private void showTip(String tipMessage) {
        if (activity == null || tvTip == null) {
            LogUtil.getInstance().logInfo("showTips出错");
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.random_tip_show);
        tvTip.setText(tipMessage);
        tvTip.setVisibility(View.VISIBLE);
        tvTip.startAnimation(anim);

        // Each tip schedules its own dismissal. A dismissal already queued is not cancelled when a
        // newer tip arrives.
        messageHandler.sendEmptyMessageDelayed(RESULT_TIP_DISMISS, 4000);
    }

    /**
     * 隐藏提示
     */
    private void dismissTip() {
        if (activity == null || tvTip == null) {
            LogUtil.getInstance().logInfo("randomTipDismiss出错");
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.random_tip_dismiss);
        tvTip.startAnimation(anim);
        // Hidden immediately after the dismiss animation starts.
        tvTip.setVisibility(View.GONE);
    }

    /*
     * 随机事件处理
     */
    private void handleOrderResult(Intent intent) {
        int orderType = intent.getIntExtra("orderType", -1);
        // Only orderType 2 is handled. Any other value, including the -1 default when the extra is
        // missing, is ignored.
        if (orderType == 2) {
            // A missing orderResult defaults to 0, which equals RESULT_SKIP.
            int orderResult = intent.getIntExtra("orderResult", 0);
            RandomEventBean bean = randomDao.searchLatestEvent();
            String selectedId = SpUtil.getInstance(appContext).getRandomIdForResult();
            // Records a result only when the latest stored event is the one saved in SpUtil and is
            // still undecided, so duplicate broadcasts are ignored. For example, with latest id
            // "A", saved id "A" and stored result 0, orderResult 1 is saved and shown; a repeat
            // broadcast then finds result 1 and is skipped.
            if (TextUtils.equals(bean.getId(), selectedId) && bean.getRandomResult() == RESULT_SKIP) {
                randomDao.updateRandomResult(orderResult, bean.getId());//更新随机结果
                showResult(orderResult);
            }
        }
    }

    private void showEvent(RandomEventBean bean) {
        // The note is shown and spoken independently, and the countdown still starts if either the
        // view or the activity is missing.
        if (tvEventPrompt != null) {
            tvEventPrompt.setText(bean.getNote());
        }
        if (activity != null) {
            XfPlay.speak(activity, bean.getNote());
        }
        startCountdown(bean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("随机事件","随机事件fragment销毁");
        // Pairs with the registration made in onCreate.
        if (activity != null && resultReceiver != null) {
            activity.unregisterReceiver(resultReceiver);
        }
        if (timeCounter != null) {
            timeCounter.stop();
        }
        timeCounter = null;
    }

    /**
     * 开始倒计时
     *
     * @param record
     */
    private void startCountdown(RandomEventBean record) {
        if (appContext == null) {
            return;
        }
        // residueTime is in seconds; for example, 125 becomes minute 2 and second 5, and the first
        // TimeCountBean argument is passed as 0.
        int minute = record.getResidueTime() / 60;
        int second = record.getResidueTime() % 60;
        // The false flag comes back unchanged in onTick and onFinish.
        timeCounter = new TimeCountUtil(this, false);
        timeCounter.start(new TimeCountBean(0, minute, second));
    }


    /**
     * 倒计时回调
     *
     * @param timeCount  时间数据
     * @param notifyFlag 创建计时器时传入的标志，此处不用
     */
    @Override
    public void onTick(TimeCountBean timeCount, boolean notifyFlag) {
            tvEventTimeCount.setText("步骤限时 " + timeCount.getMinuteText() + " : " + timeCount.getSecondsText());
            // The time turns red once under ten seconds remain, e.g. at 0:09. The colour is never
            // reset afterwards.
            if (timeCount.getMinute() == 0 && timeCount.getSeconds() < 10) {
                tvEventTimeCount.setTextColor(Color.RED);
            }
    }

    /**
     * 倒计时完成回调
     *
     * @param notifyFlag 创建计时器时传入的标志，此处不用
     */
    @Override
    public void onFinish(boolean notifyFlag) {
            //倒计时完成，随机事件结束显示
            Log.e("随机事件","随机事件页面超时，页面结束");
            tvEventTimeCount.setText("步骤限时 " + "00:00");
            // A timeout ends the event through the same host callback as the close click.
            ActivityCallBack callBack = activityCallBackRef == null ? null : activityCallBackRef.get();
            if (callBack!=null){
                callBack.onFinished2();
            }
    }
}
