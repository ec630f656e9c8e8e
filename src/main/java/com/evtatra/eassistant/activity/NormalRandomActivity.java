/*
 * Runs one random test event on screen: it shows and speaks the event's note, counts down its
 * remaining time and waits for a broadcast with the outcome. onCreate binds the views, gets the
 * RandomDao and registers the receiver, and only then reads the event from the intent, which
 * starts the countdown. The receiver posts each broadcast to handler, which either shows a tip
 * that hides itself four seconds later or checks an order result against the latest stored event,
 * saves it and shows pass or fail. The screen ends when the countdown runs out, when the close
 * view is tapped or when the back dialog is confirmed; onDestroy unregisters the receiver and
 * stops the timer.
 */
package com.evtatra.eassistant.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.evtatra.eassistant.widget.TypicalTypeDialog;

import java.lang.ref.WeakReference;

//普通随机事件

public class NormalRandomActivity extends AppCompatActivity implements TimeCountUtil.TimeCountListener {
    @BindView(R.id.tv_event_prompt)
    TextView tvEventPrompt;
    @BindView(R.id.tv_event_time_count)
    TextView tvEventTimeCount;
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

    //receiver
    private RandomResultReceiver resultReceiver;
    //本地数据库
    private RandomDao randomDao;
    //activity接受的事件
    private RandomEventBean eventBean;
    //计时tool
    private TimeCountUtil timeCounter;
    //返回弹出框
    private TypicalTypeDialog typicalTypeDialog;

    //处理获取随机结果的handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 10001 carries a result broadcast in obj: an isTip extra of true sends the tip
            // extra to showTip, and anything else goes to the order check. what 10002 is the
            // delayed message that showTip posts.
            switch (msg.what){
                case 10001:
                    Intent dataIntent = (Intent) msg.obj;
                    if (dataIntent.getBooleanExtra("isTip", false)){
                        String cmd = dataIntent.getStringExtra("tip");
                        showTip(cmd);
                    } else {
                        handleOrderResult(dataIntent);
                    }
                    break;
                case 10002:
                    dismissTip();
                    break;
            }

        }
    };

    //接收activity中的事件消息类
    public class RandomResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are dropped, since every branch of the handler reads
            // extras; the intent itself is passed to the handler rather than handled here.
            if (intent != null){
                if (intent.getExtras() != null){
                    handler.obtainMessage(10001, intent).sendToTarget();
                }
            }
        }
    }

    //获取传递来的event
    private void loadEventFromIntent(){
        // The event comes from the randomEventBean extra, and showing it starts the countdown.
        // That is why this runs last in onCreate, after the views and the receiver are ready.
        if (getIntent() != null){
            eventBean = (RandomEventBean) getIntent().getSerializableExtra("randomEventBean");
            showEvent(eventBean);
        }
    }

    //显示event的描述数据
    private void showEvent(RandomEventBean eventBean){
        if (tvEventPrompt != null){
            tvEventPrompt.setText(eventBean.getNote());
        }
        XfPlay.speak(NormalRandomActivity.this, eventBean.getNote());
        startTimeCount(eventBean);
    }

    //显示测试结果几认可通过或不通过
    /**
     * @param state 1:通过 2：不通过
     */
    private void showResult(int state){
        // state 1 sets the success image and text and state 2 the failure ones; any other value
        // leaves them unchanged but still reveals and animates the result layout.
        if (icEventResult != null && tvEventResult != null){
            if (state == 1){
                icEventResult.setImageResource(R.drawable.random_success);
                tvEventResult.setText("恭喜您完成此次随机测试");
            } else if (state == 2){
                icEventResult.setImageResource(R.drawable.random_failure);
                tvEventResult.setText("此次随机测试失败");
            }
            Animation animation = AnimationUtils.loadAnimation(NormalRandomActivity.this, R.anim.random_result_show);
            rlEventResult.setVisibility(View.VISIBLE);
            rlEventResult.startAnimation(animation);
        } else {
            LogUtil.getInstance().logInfo("startAnimation出错");
        }

    }

    //处理获得的结果订单，通过与随机结果订单比对，验证是否此次随机结果
    private void handleOrderResult(Intent intent){
        // Only orderType 2 is handled; a missing orderType reads as -1, and a missing orderResult
        // reads as 0.
        int resultType = intent.getIntExtra("orderType", -1);
        if (resultType == 2){
            int result = intent.getIntExtra("orderResult", 0);
            //最近发生的随机事件
            RandomEventBean latestRandomEvent = randomDao.searchLatestEvent();
            //验证此事件是否是刚才等待的那个事件
            String randomEventId = latestRandomEvent.getId();
            String compareId = SpUtil.getInstance(getApplicationContext()).getRandomIdForResult();
            // The result counts only when the latest stored event has the id saved for this result
            // and its stored result is still 0. A repeat broadcast after a non-zero result was
            // saved therefore changes nothing.
            if (TextUtils.equals(randomEventId, compareId) && latestRandomEvent.getRandomResult() == 0){
                //保存至数据库
                randomDao.updateRandomResult(result, latestRandomEvent.getId());
                showResult(result);
            }
        }
    }

    private void showTip(String tip){
        if (tvTip == null){
            LogUtil.getInstance().logInfo("showTips出错");
        } else {
            Animation animation = AnimationUtils.loadAnimation(NormalRandomActivity.this, R.anim.random_tip_show);
            tvTip.setText(tip);
            tvTip.setVisibility(View.VISIBLE);
            // The tip hides itself: 4000 ms later handler gets 10002 and calls dismissTip. A
            // second tip shown within that time is still hidden by the first tip's pending
            // message.
            tvTip.startAnimation(animation);
            //四秒后消失
            handler.sendEmptyMessageDelayed(10002, 4000L);
        }
    }

    private void dismissTip(){
        if (tvTip == null){
            LogUtil.getInstance().logInfo("randomTipDismiss出错");
        } else {
            Animation animation = AnimationUtils.loadAnimation(NormalRandomActivity.this, R.anim.random_tip_dismiss);
            tvTip.startAnimation(animation);
            tvTip.setVisibility(View.GONE);
        }
    }

    //注册监听接收activity消息
    private void registerResultReceiver(){
        // Only broadcasts with this action, from senders that hold the ORDER permission, are
        // delivered. The receiver is kept in a field so onDestroy can unregister it.
        IntentFilter resultFilter = new IntentFilter("com.evtatra.checkassistant.order.get");
        resultReceiver = new RandomResultReceiver();
        registerReceiver(resultReceiver, resultFilter, "com.evtatra.eassistant.permission.ORDER", null);
    }

    //开始计时
    private void startTimeCount(RandomEventBean bean){
        // The remaining time is in seconds and is split into minutes and seconds; for example, 135
        // gives 2 minutes and 15 seconds. The TimeCountBean gets 0 as its first part.
        int minute = bean.getResidueTime() / 60;
        int seconds = bean.getResidueTime() % 60;
        //开始计时
        timeCounter = new TimeCountUtil(NormalRandomActivity.this, false);
        timeCounter.start(new TimeCountBean(0, minute, seconds));
    }

    @Override
    public void onTick(TimeCountBean countBean, boolean notifyFlag) {
        tvEventTimeCount.setText("步骤限时 " + countBean.getMinuteText() + " : " + countBean.getSecondsText());
        // The time text turns red once no minutes are left and fewer than ten seconds remain, for
        // example at 0:09.
        if (countBean.getMinute() == 0 && countBean.getSeconds() < 10){
            tvEventTimeCount.setTextColor(Color.RED);
        }
    }

    /**
     * When the countdown runs out, the screen closes whether or not a result has come in.
     */
    @Override
    public void onFinish(boolean notifyFlag) {
        //finish
        finish();
    }

    @OnClick(R.id.tv_close_result_layout)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_close_result_layout:
                Log.e("随机事件", "随机事件有了结果，并由用户点击结束");
                //关闭计时
                if (timeCounter != null){
                    Log.e("随机事件", "倒计时停止");
                    timeCounter.stop();
                    timeCounter.cancel();
                    timeCounter = null;
                }
                tvEventResult.setVisibility(View.GONE);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_random);
        ButterKnife.bind(this);
        //本地数据库
        randomDao = RandomDao.getInstance(new WeakReference<Context>(getApplicationContext()));
        //注册接收activity消息事件
        registerResultReceiver();
        //获取传递的Event数据
        loadEventFromIntent();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("随机事件", "随机事件fragment销毁");
        // The receiver is non-null only once it has been registered in onCreate, and the timer
        // only once an event has been shown, hence both checks.
        if (resultReceiver != null){
            unregisterReceiver(resultReceiver);
        }
        if (timeCounter != null){
            timeCounter.stop();
        }
        timeCounter = null;
    }

    //系统返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back never leaves directly: it opens one confirm dialog, and further presses
                // while that dialog is open are consumed without opening a second. Cancel discards
                // the dialog; confirm discards it and finishes.
                if (typicalTypeDialog == null){
                    typicalTypeDialog = new TypicalTypeDialog(NormalRandomActivity.this)
                            .setTitleText("警告")
                            .setMessageText("您确定要退出该随机事件么")
                            .setCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    typicalTypeDialog.dismiss();
                                    typicalTypeDialog = null;
                                }
                            })
                            .setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    typicalTypeDialog.dismiss();
                                    typicalTypeDialog = null;
                                    finish();
                                }
                            });
                    typicalTypeDialog.show();
                }
                // Returning true consumes the back key so the default back behaviour does not run;
                // every other key goes to super.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
