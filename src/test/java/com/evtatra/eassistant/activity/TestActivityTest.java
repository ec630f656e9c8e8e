/*
 * Drives the main test screen through an inspection flow against the backend. TestScreen starts or
 * resumes a test for the VIN, moves the backend's flow to a step code, and waits for the screen's
 * poll to bring that step. The tests tap the screen's buttons and check the step's state in two
 * places: StepDao's latest record and the backend, read through standIn calls. Speech is checked
 * through SpeechSynthesizer log lines, dialogs through ShadowDialog, and timing by idling
 * Robolectric's main looper. Each test logs in first and closes TestScreen afterwards, so one
 * test's polls and countdowns cannot reach the next.
 */
package com.evtatra.eassistant.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evtatra.eassistant.BackendTestBase;
import com.evtatra.eassistant.PlayReceiver;
import com.evtatra.eassistant.R;
import com.evtatra.eassistant.TApplication;
import com.evtatra.eassistant.TestScreen;
import com.evtatra.eassistant.adapter.TestStepListAdapter;
import com.evtatra.eassistant.database.DatabaseHelper;
import com.evtatra.eassistant.database.dao.StepDao;
import com.evtatra.eassistant.util.time.TimeCountBean;
import com.evtatra.eassistant.util.time.TimeCountUtil;
import com.evtatra.eassistant.widget.FullChargeSelectDialog;
import com.evtatra.eassistant.widget.RandomResultDialog;
import com.evtatra.eassistant.widget.TypicalTypeDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evtatra.eassistant.TestScreen.standIn;
import static com.evtatra.eassistant.TestScreen.standInStep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The test screen against the stand-in: steps, countdowns, results, the drawer and the finish. */
public class TestActivityTest extends BackendTestBase {

    /**
     * With this VIN the screen shows the direct icon; the test using LVTEST00000000002 gets the
     * forward icon.
     */
    private static final String VIN = "LVTEST00000000001";
    /**
     * The prompt shown between steps; many tests wait for it to know a step has been closed.
     */
    private static final String WAITING = "请耐心等待指令下发...";

    private TestActivity activity;

    @Before
    public void logIn() throws Exception {
        // ToastUtil shows toasts only on the thread Android names "main".
        Thread.currentThread().setName("main");
        login("tester", "123456");
    }

    @After
    public void closeScreen() {
        TestScreen.close();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Counts matching speech log lines rather than testing for any match, so a note spoken twice
     * is caught.
     */
    private static int spoken(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
            if (item.msg.endsWith(": " + text)) {
                count++;
            }
        }
        return count;
    }

    /** The message of the latest dialog, if it is a TypicalTypeDialog. */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null latest dialog also fails instanceof, so this returns "" rather than throwing
        // before any dialog has shown, which lets until conditions call it freely.
        return dialog instanceof TypicalTypeDialog
                ? ((TextView) dialog.findViewById(R.id.tv_typical_message)).getText().toString() : "";
    }

    /** Clicks the view, then the confirm button of the dialog it opened. */
    private static void clickAndConfirm(View view) {
        click(view);
        // The dialog is read straight after the click, so the click must open it synchronously.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_typical_confirm));
    }

    private static void idleFor(int seconds) {
        // Advances Robolectric's clock and runs every timer due within those seconds, countdown
        // ticks included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Starts the new test and waits until the poll brings the step with this code. */
    private void startAt(String code) throws Exception {
        // startNewTest opens the screen on its first step. The backend is then moved, and
        // awaitStep waits for the poll to bring the new code.
        activity = TestScreen.startNewTest(VIN);
        TestScreen.moveStandInTo(code);
        TestScreen.awaitStep(code);
    }

    /** The number of the flow running for the token at the stand-in, "" when none runs. */
    private static String runningFlowNo() throws Exception {
        // Chains through data and flow, so JSONObject throws if either object is missing from the
        // answer.
        return standIn("/app/v2/currentFlow").getJSONObject("data").getJSONObject("flow").getString("flowNo");
    }

    /** Moves the stand-in's flow to SLOPE, starts it and asks its result there: it fails. */
    private static void failSlopeAtStandIn() throws Exception {
        TestScreen.moveStandInTo("SLOPE");
        // Both calls use the id of the backend's current step. eventId is empty because the step
        // is judged, not a random event.
        String id = standInStep().getString("id");
        standIn("/app/v2/cmdConfirm", "id", id, "type", "0", "oper", "0");
        standIn("/app/v2/cmdResult", "instructionId", id, "eventId", "");
    }

    @Test
    public void openingShowsTheFlowCountdownDirectionAndTheStepToStart() throws Exception {
        // Entering the vehicle at the backend first gives resumeTest a running flow to open.
        standIn("/app/v2/vehicleInput", "bookedVeh", "", "vin", VIN, "licPlate", "");
        activity = TestScreen.resumeTest();

        assertEquals("车辆准备(京A12345)", text(R.id.tv_title));
        assertEquals("距离测试总流程结束 01 : 59 : 59", text(R.id.tv_test_timeCount));
        ImageView icon = (ImageView) activity.findViewById(R.id.ic_direct_or_forward);
        // getCreatedFromResId gives the drawable resource that set the icon, so direct and forward
        // can be compared by id.
        assertEquals(R.drawable.direct, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("准备就绪", text(R.id.btn_complete_order));
        assertEquals(View.VISIBLE, visibility(R.id.btn_complete_order));
    }

    @Test
    public void runningStepOffersItsEndAndAForwardedTestShowsTheForwardIcon() throws Exception {
        standIn("/app/v2/vehicleInput", "bookedVeh", "", "vin", VIN, "licPlate", "");
        TestScreen.moveStandInTo("REALTIME");
        // The step is confirmed at the backend before resuming, so the screen opens on a running
        // step.
        standIn("/app/v2/cmdConfirm", "id", standInStep().getString("id"), "type", "0", "oper", "0");
        activity = TestScreen.resumeTest();
        assertEquals("结束当前步骤", text(R.id.btn_complete_order));
        // Counts down what is left of the step's 30 minutes at the stand-in.
        assertTrue(text(R.id.tv_order_timeCount).startsWith("步骤限时 29 : 5"));
        // Closed before the second vehicle so the next resumeTest builds a fresh screen.
        TestScreen.close();

        standIn("/app/v2/vehicleInput", "bookedVeh", "", "vin", "LVTEST00000000002", "licPlate", "");
        activity = TestScreen.resumeTest();
        ImageView icon = (ImageView) activity.findViewById(R.id.ic_direct_or_forward);
        assertEquals(R.drawable.forward, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backOnlyWarnsAndAStepResultBeforeAnyStoredStepIsIgnored() {
        Context app = RuntimeEnvironment.getApplication();
        // An empty database leaves no stored step, which is the case where a result broadcast must
        // be ignored.
        DatabaseHelper.getInstance(new WeakReference<Context>(app)).clearDatabase();
        // The order service's binder, its service not created, so no poll stores a step.
        TestScreen.registerOrderService();
        ActivityController<TestActivity> screen = Robolectric.buildActivity(TestActivity.class).setup();
        activity = screen.get();
        // As ObtainOrderResultService reports a step's result.
        activity.sendBroadcast(new Intent("com.evtatra.checkassistant.order.get").putExtra("orderType", 0)
                .putExtra("orderResult", 1), "com.evtatra.eassistant.permission.ORDER");
        shadowOf(Looper.getMainLooper()).idle();
        // No success dialog may appear, because no step exists for the result to belong to.
        assertFalse(dialogMessage().endsWith("测试成功"));

        pressBack(activity);
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        click(quit.findViewById(R.id.tv_ensure));
        assertFalse(quit.isShowing());
        // Confirming the back warning only dismisses it; the screen keeps running.
        assertFalse(activity.isFinishing());
        // Destroyed here because this screen was built here and not through TestScreen.
        screen.destroy();
    }

    @Test
    public void pollBringsTheStepSpokenStoredAndShownWithVehicleDataAndNotTwice() throws Exception {
        // The phone stands where the vehicle's GPS position reads as GCJ-02: converted, it is
        // about 555 m away.
        TestScreen.fix(39.9087, 116.3975);
        activity = TestScreen.startNewTest(VIN);

        String note = "请检查车辆外观与轮胎，准备就绪后点击按钮";
        // Spoken once on arrival; the same check after the next poll shows a repeated instruction
        // is not spoken again.
        assertEquals(1, spoken(note));
        assertEquals("PREPARE", TestScreen.latestStep().getCode());
        assertEquals(note, text(R.id.tv_prompt_action));
        assertEquals("1-1", text(R.id.tv_step));
        assertEquals("准备就绪", text(R.id.btn_complete_order));
        assertEquals("SOC: 86.5%", text(R.id.tv_soc));
        assertEquals("三级告警:无", text(R.id.tv_warning));
        assertEquals("车辆状态:在线", text(R.id.tv_vehicle_is_online));
        assertTrue(text(R.id.tv_device_update_time).startsWith("终端通讯时间:20"));
        int distance = ((TApplication) RuntimeEnvironment.getApplication()).getDistance();
        // A range rather than an exact number allows for rounding in the distance computation.
        assertTrue("distance " + distance, distance > 500 && distance < 600);

        // The next poll brings no new step, but the vehicle's data as of now.
        String terminalTime = text(R.id.tv_device_update_time);
        int polls = TestScreen.logged("收到指令：");
        // A rising count of received-instruction log lines marks a new poll, and the changed
        // terminal time shows that poll refreshed the vehicle data.
        until(() -> TestScreen.logged("收到指令：") > polls);
        until(() -> !terminalTime.equals(text(R.id.tv_device_update_time)));
        assertEquals(1, spoken(note));
        WeakReference<Context> app = new WeakReference<Context>(activity.getApplicationContext());
        // Still one stored step: the repeated instruction was not inserted a second time.
        assertEquals(1, StepDao.getInstance(app).queryAll().size());
    }

    @Test
    public void startingAStepConfirmsItAndRunsItsCountdown() throws Exception {
        activity = TestScreen.startNewTest(VIN);
        click(activity.findViewById(R.id.btn_complete_order));
        // State 2 is the running state; it is read from the latest stored step and then from the
        // backend.
        until(() -> TestScreen.latestStep().getState() == 2);

        assertEquals(2, standInStep().getInt("state"));
        assertEquals(View.GONE, visibility(R.id.btn_complete_order));
        assertEquals("步骤限时 04 : 59", text(R.id.tv_order_timeCount));
    }

    @Test
    public void handEndedStepOffersItsEndAndTheFinishStepsConfirmOpensHome() throws Exception {
        startAt("REALTIME");
        click(activity.findViewById(R.id.btn_complete_order));
        // The button turns into the end-step button once the step is running.
        until(() -> "结束当前步骤".equals(text(R.id.btn_complete_order)));

        TestScreen.moveStandInTo("FINISH");
        TestScreen.awaitStep("FINISH");
        // On FINISH the button confirms the end of the inspection. Confirming ends the flow, so
        // afterwards no flow number is left at the backend.
        assertEquals("确认检测结束", text(R.id.btn_complete_order));
        click(activity.findViewById(R.id.btn_complete_order));
        until(() -> activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("isFinished", false));
        assertEquals("", runningFlowNo());
    }

    @Test
    public void skippingAStepToStartEndsIt() throws Exception {
        activity = TestScreen.startNewTest(VIN);
        assertEquals(View.VISIBLE, visibility(R.id.rl_skip));
        // Skip needs the dialog's confirm; the waiting prompt then shows the step has been closed
        // on the screen.
        clickAndConfirm(activity.findViewById(R.id.rl_skip));
        until(() -> WAITING.equals(text(R.id.tv_prompt_action)));

        // A skip leaves state 4, both in the stored step and at the backend.
        assertEquals(4, TestScreen.latestStep().getState());
        assertSkippedAtStandIn("车辆准备");
    }

    /** Ended at the stand-in without a result, as a skip (oper 2) ends it. */
    private static void assertSkippedAtStandIn(String name) throws Exception {
        JSONObject record = TestScreen.standInRecord(name);
        assertEquals(4, record.getInt("state"));
        // isPass 0 tells a skip apart from a judged step, which gets a result.
        assertEquals(0, record.getInt("isPass"));
    }

    @Test
    public void runningStepIsSkippedToo() throws Exception {
        activity = TestScreen.startNewTest(VIN);
        click(activity.findViewById(R.id.btn_complete_order));
        until(() -> TestScreen.latestStep().getState() == 2);
        clickAndConfirm(activity.findViewById(R.id.rl_skip));
        until(() -> WAITING.equals(text(R.id.tv_prompt_action)));

        assertEquals(4, TestScreen.latestStep().getState());
        assertSkippedAtStandIn("车辆准备");
    }

    @Test
    public void endingAStepByHandEndsItAndItsResultFollows() throws Exception {
        startAt("PARKING");
        click(activity.findViewById(R.id.btn_complete_order));
        until(() -> "结束当前步骤".equals(text(R.id.btn_complete_order)));
        clickAndConfirm(activity.findViewById(R.id.btn_complete_order));
        until(() -> WAITING.equals(text(R.id.tv_prompt_action)));

        assertEquals(View.GONE, visibility(R.id.btn_complete_order));
        // Ended by hand: the stand-in gives it the step's result, which the result poll brings.
        until(() -> dialogMessage().equals("倒车入库测试成功"));
        // isPass 1 at the backend matches the success dialog.
        assertEquals(1, TestScreen.standInRecord("倒车入库").getInt("isPass"));
    }

    /**
     * TestActivity measures the time away with System.currentTimeMillis, which classes read from
     * Robolectric's clock only when Robolectric instruments them.
     */
    @Test
    @Config(instrumentedPackages = "com.evtatra.eassistant.activity")
    public void countdownsTickAndResumeLessTheTimeAwayAfterAStop() throws Exception {
        activity = TestScreen.startNewTest(VIN);
        click(activity.findViewById(R.id.btn_complete_order));
        until(() -> TestScreen.latestStep().getState() == 2);
        idleFor(1);
        assertEquals("步骤限时 04 : 58", text(R.id.tv_order_timeCount));
        assertEquals("距离测试总流程结束 01 : 59 : 58", text(R.id.tv_test_timeCount));

        TestScreen.controller().pause().stop();
        idleFor(60);
        // Stopping and restarting through the controller fires onStop and onRestart, with 60
        // seconds of looper time in between.
        TestScreen.controller().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // 04 : 58 less the 60 s away and one more tick gives 03 : 57. The flow count goes from 01
        // : 59 : 58 to 01 : 58 : 57 the same way.
        assertEquals("步骤限时 03 : 57", text(R.id.tv_order_timeCount));
        assertEquals("距离测试总流程结束 01 : 58 : 57", text(R.id.tv_test_timeCount));
    }

    /** As the statuses share the controller's counter: one stops it, the next starts it at once. */
    @Test
    public void aCountdownStoppedAndStartedWithinASecondTicksOncePerSecond() {
        List<Integer> ticks = new ArrayList<>();
        TimeCountUtil counter = new TimeCountUtil(new TimeCountUtil.TimeCountListener() {
            @Override
            public void onTick(TimeCountBean bean, boolean notifyFlag) {
                ticks.add(bean.getSeconds());
            }

            @Override
            public void onFinish(boolean notifyFlag) {
            }
        }, false);
        counter.start(new TimeCountBean(0, 0, 30));
        shadowOf(Looper.getMainLooper()).idle();
        counter.stop();
        counter.start(new TimeCountBean(0, 0, 10));
        idleFor(3);
        // Each start ticks at once (29, then 9), and then once a second (8, 7, 6 over three
        // seconds). Any tick left over from the first count would add entries to the list.
        assertEquals(Arrays.asList(29, 9, 8, 7, 6), ticks);
    }

    @Test
    public void stepCountdownAtZeroTimesTheStepOutWhichCanThenBeSkipped() throws Exception {
        startAt("REALTIME");
        click(activity.findViewById(R.id.btn_complete_order));
        until(() -> "结束当前步骤".equals(text(R.id.btn_complete_order)));
        // Thirty minutes of looper time use up the REALTIME step's limit.
        idleFor(30 * 60);

        // At zero the count shows 00:00 without its prefix and the prompt turns to waiting, yet
        // skip still works.
        assertEquals("00:00", text(R.id.tv_order_timeCount));
        assertEquals("请耐心等待结果或者提示", text(R.id.tv_prompt_action));
        clickAndConfirm(activity.findViewById(R.id.rl_skip));
        until(() -> WAITING.equals(text(R.id.tv_prompt_action)));
        assertSkippedAtStandIn("实时路况行驶");
    }

    @Test
    public void passedResultShowsTheSuccessDialog() throws Exception {
        activity = TestScreen.startNewTest(VIN);
        click(activity.findViewById(R.id.btn_complete_order));
        // The backend judges the first step after it starts, and the dialog names the step.
        until(() -> dialogMessage().equals("车辆准备测试成功"));

        assertEquals(WAITING, text(R.id.tv_prompt_action));
        // Step result 1 is a pass; the failure test below gets 2.
        assertEquals(1, TestScreen.latestStep().getStepResult());
    }

    @Test
    public void failedResultShowsTheFailureDialogAndOffersRetestOrSkip() throws Exception {
        startAt("SLOPE");
        click(activity.findViewById(R.id.btn_complete_order));
        until(() -> dialogMessage().equals("坡道起步测试失败"));

        // A failed step shows the retest/skip bar.
        assertEquals(View.VISIBLE, visibility(R.id.ll_skip_or_reset));
        assertEquals(2, TestScreen.latestStep().getStepResult());
    }

    @Test
    public void failedStepIsRetestedOrSkipped() throws Exception {
        standIn("/app/v2/vehicleInput", "bookedVeh", "", "vin", VIN, "licPlate", "");
        failSlopeAtStandIn();
        activity = TestScreen.resumeTest();
        assertEquals("测试失败，请根据需要，点击下方重测或者跳过按钮", text(R.id.tv_prompt_action));
        clickAndConfirm(activity.findViewById(R.id.tv_reset_when_test_failed));
        until(() -> WAITING.equals(text(R.id.tv_prompt_action)));
        JSONObject again = standInStep();
        assertEquals("SLOPE", again.getString("code"));
        // Retest puts SLOPE back to state 1 at the backend.
        assertEquals(1, again.getInt("state"));
        // Closed so the second half resumes a fresh screen after SLOPE fails again.
        TestScreen.close();

        failSlopeAtStandIn();
        activity = TestScreen.resumeTest();
        clickAndConfirm(activity.findViewById(R.id.tv_skip_when_test_failed));
        until(() -> WAITING.equals(text(R.id.tv_prompt_action)));
        assertEquals(View.GONE, visibility(R.id.ll_skip_or_reset));
        // Skipping the failed step moves the backend on to FINISH.
        assertEquals("FINISH", standInStep().getString("code"));
    }

    /** Answers the full-charge dialog's two questions (0 yes, 1 no) and confirms. */
    private static void answerFullCharge(int online, int full) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(((RadioGroup) dialog.findViewById(R.id.rp_is_online)).getChildAt(online));
        click(((RadioGroup) dialog.findViewById(R.id.rp_is_full_power)).getChildAt(full));
        click(dialog.findViewById(R.id.btn_ensure));
        idleFor(2);
        click(dialog.findViewById(R.id.tv_ensure));
    }

    @Test
    public void fullChargeYesToBothStartsTheStep() throws Exception {
        startAt("FULL");
        // Arriving at the FULL step opens the full-charge dialog without any tap.
        assertTrue(ShadowDialog.getLatestDialog() instanceof FullChargeSelectDialog);
        answerFullCharge(0, 0);
        until(() -> "步骤限时 04 : 59".equals(text(R.id.tv_order_timeCount)));

        // Started at the stand-in (its automatic result may have ended it since).
        assertTrue(TestScreen.standInRecord("满电确认").getString("startTime").startsWith("20"));
    }

    @Test
    public void fullChargeWithANoSkipsTheStep() throws Exception {
        startAt("FULL");
        answerFullCharge(0, 1);
        until(() -> WAITING.equals(text(R.id.tv_prompt_action)));

        // A no to either question skips the step.
        assertSkippedAtStandIn("满电确认");
    }

    @Test
    public void randomResultsListTheStepsEventsOrSayThereAreNone() throws Exception {
        startAt("REALTIME");
        assertEquals(View.VISIBLE, visibility(R.id.ic_random_result));
        click(activity.findViewById(R.id.ic_random_result));
        // Before the event arrives, tapping the icon only toasts that there are none.
        until(() -> "暂无随机事件，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));

        // Started just after a result poll, the step's random event comes with the next /cmd poll
        // (5 s), before the next result poll (7 s) reports the event's result.
        int results = TestScreen.logged("收到指令结果:");
        until(() -> TestScreen.logged("收到指令结果:") > results);
        click(activity.findViewById(R.id.btn_complete_order));
        // peekNextStartedActivity leaves the intent in place, so the condition can read it twice.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null && NormalRandomActivity.class.getName()
                .equals(shadowOf(activity).peekNextStartedActivity().getComponent().getClassName()));
        // Until its result arrives, the row names the event with an unknown result.
        assertEquals("紧急制动测试结果未知", randomResultRow().getText().toString());

        // A logged result of type 2 with code 1 is the event's pass. After it, the row reports the
        // event done and shows the success icon.
        until(() -> TestScreen.logged("收到指令结果:{\"resultCode\":1,\"type\":2}") > 0);
        TextView row = randomResultRow();
        assertEquals("紧急制动已完成", row.getText().toString());
        ImageView icon = (ImageView) ((View) row.getParent()).findViewById(R.id.ic_result_icon);
        assertEquals(R.drawable.random_success_list, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Opens the random results from the test screen and returns the first row's name. */
    private TextView randomResultRow() throws Exception {
        // The previous dialog is kept so the wait below accepts only a newly opened
        // RandomResultDialog.
        Dialog before = ShadowDialog.getLatestDialog();
        click(activity.findViewById(R.id.ic_random_result));
        until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof RandomResultDialog);
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lsv_random);
        // getView builds the first row straight from the adapter, so the row is read without
        // laying out the list.
        return (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_random_name);
    }

    @Test
    public void finishingTheTestEndsTheFlowAndOpensHome() throws Exception {
        activity = TestScreen.startNewTest(VIN);
        clickAndConfirm(activity.findViewById(R.id.rl_finish_test));
        until(() -> activity.isFinishing());

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Together the flags start home in a new task and clear the old one, so back cannot return
        // to the test screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertEquals("", runningFlowNo());
    }

    @Test
    public void takenOverFlowWarnsAndLeadsHome() throws Exception {
        activity = TestScreen.startNewTest(VIN);
        String other = standInAs("", "/user/login", "username", "driver2", "password", "654321")
                .getJSONObject("data").getString("access_token");
        // A second user logs in and enters the same VIN, taking over the flow; the first screen's
        // poll then shows the warning.
        standInAs(other, "/app/v2/vehicleInput", "bookedVeh", "", "vin", VIN, "licPlate", "");
        until(() -> dialogMessage().startsWith("因有其他手机强制进入流程检测"));

        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_typical_confirm));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }

    @Test
    public void overallStepOpensTestInformationShowingItAndOffersNoSkip() throws Exception {
        startAt("OVERALL");
        // The step before (PREPARE, isJump 1) offered a skip; OVERALL has isJump 0.
        assertEquals(View.INVISIBLE, visibility(R.id.rl_skip));
        // OVERALL starts TestInformationActivity on arrival and passes its code as orderCode.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("OVERALL", started.getStringExtra("orderCode"));

        TestInformationActivity information =
                Robolectric.buildActivity(TestInformationActivity.class, started).setup().get();
        TextView name = (TextView) information.findViewById(R.id.tv_information_step_name);
        TextView note = (TextView) information.findViewById(R.id.tv_information_step_note);
        assertEquals("整车检查", name.getText().toString());
        assertEquals("请按检查表逐项检查整车", note.getText().toString());
    }

    @Test
    public void broadcastToPlayReceiverIsSpoken() {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(RuntimeEnvironment.getApplication(), PlayReceiver.class).putExtra("text", "请减速慢行"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, spoken("请减速慢行"));
    }

    @Test
    public void drawerListsTheCurrentFlowsRecords() throws Exception {
        activity = TestScreen.startNewTest(VIN);
        click(activity.findViewById(R.id.ic_slide_menu_test));
        frames(activity);
        ListView list = (ListView) activity.findViewById(R.id.lsv_step_list_test);
        // The adapter is set asynchronously, so the test waits for it before counting rows.
        until(() -> list.getAdapter() != null);

        assertTrue(list.getAdapter() instanceof TestStepListAdapter);
        // Four stage rows and the nine steps of process 1.
        assertEquals(13, list.getAdapter().getCount());
        assertEquals(View.GONE, visibility(R.id.tv_no_step_prompt));
    }
}
