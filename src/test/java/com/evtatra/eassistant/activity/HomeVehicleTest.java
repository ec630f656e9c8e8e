/*
 * Each test starts with a cleared database, location permissions granted, the guide turned off and
 * a fresh login, then opens home and drives it through helpers. A vehicle is chosen in a real
 * ChooseVehicleActivity, built from the intent home started, and its result is handed back to home
 * by hand. After a start, the tests read the intent home started and check what was stored through
 * FlowDao, StepDao and TApplication. Other tests open a flow directly at the backend to see home
 * resume it, read the drawer's step list, or feed a location fix and read the headers BackendStub
 * recorded.
 */
package com.evtatra.eassistant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.evtatra.eassistant.BackendTestBase;
import com.evtatra.eassistant.R;
import com.evtatra.eassistant.TApplication;
import com.evtatra.eassistant.adapter.HomeStepListAdapter;
import com.evtatra.eassistant.database.DatabaseHelper;
import com.evtatra.eassistant.database.dao.FlowDao;
import com.evtatra.eassistant.database.dao.StepDao;
import com.evtatra.eassistant.request.bean.FlowBean;
import com.evtatra.eassistant.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen and its drawer against the stand-in: choose a vehicle, start, retest, resume, the
 * drawer's step list, and the location the requests carry.
 */
public class HomeVehicleTest extends BackendTestBase {

    /**
     * The login token, used to post to the backend as the same user from outside the app.
     */
    private String token;
    private HomeActivity home;
    /**
     * Set by openChooser and read by confirm, so the result goes back under the request that
     * started the chooser.
     */
    private Intent chooserIntent;

    @Before
    public void freshPhoneLoggedIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The database helper and DAOs are process-wide singletons; a fresh phone has empty tables.
        DatabaseHelper.getInstance(new WeakReference<>(app)).clearDatabase();
        // Location was allowed at an earlier launch; the guide was seen then.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        // If the guide were on, its overlay would cover the screen and take the taps these tests
        // send.
        SpUtil.getInstance(app).setNeedGuide(false);
        // ToastUtil shows toasts only on the thread Android names "main".
        Thread.currentThread().setName("main");
        token = login("tester", "123456");
    }

    /** Opens home and runs the update check's "no update" answer. */
    private void openHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Taps home's vehicle row and opens the chooser it started, with the stand-in's list. */
    private ChooseVehicleActivity openChooser() throws Exception {
        click(home.findViewById(R.id.rl_choose_vehicle_forward));
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // 10000 is the request code home uses for the chooser; the chooser answers with result
        // code 20000 in confirm.
        assertEquals(10000, started.requestCode);
        // The same start is read again from the list of plain starts, to get the intent that the
        // chooser is built from.
        chooserIntent = shadowOf(home).getNextStartedActivity();
        ChooseVehicleActivity chooser = Robolectric.buildActivity(ChooseVehicleActivity.class, chooserIntent)
                .setup().get();
        // The backend's booking list holds four vehicles. Waiting for that count makes sure the
        // reply is shown and not an empty list.
        until(() -> list(chooser).getAdapter() != null && list(chooser).getAdapter().getCount() == 4);
        return chooser;
    }

    private static ListView list(ChooseVehicleActivity chooser) {
        return (ListView) chooser.findViewById(R.id.lsv_vehicle_list);
    }

    /** Scrolls the list to the row and returns the row's view. */
    private static View row(ChooseVehicleActivity chooser, int position) {
        ListView list = list(chooser);
        // ListView builds views only for visible rows, so the row is scrolled into view and laid
        // out first. getChildAt then subtracts the first visible position: position 3 with row 1
        // first visible is child 2.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Confirms with the title button and hands the chooser's result back to home. */
    private void confirm(ChooseVehicleActivity chooser) {
        click(chooser.findViewById(R.id.tv_function_baseActivity));
        assertTrue(chooser.isFinishing());
        assertEquals(20000, shadowOf(chooser).getResultCode());
        shadowOf(home).receiveResult(chooserIntent, 20000, shadowOf(chooser).getResultIntent());
    }

    private void choose(int position) throws Exception {
        ChooseVehicleActivity chooser = openChooser();
        click(row(chooser, position).findViewById(R.id.rl_vehicle_info));
        confirm(chooser);
    }

    /** A finger pulls the view down by half its height and lets go. */
    private static void pullDown(View view) {
        long time = SystemClock.uptimeMillis();
        // The finger goes down at y 10, moves to y 40 and then to half the height before it lifts,
        // so the pull is long enough to count as a refresh.
        float x = view.getWidth() / 2f;
        float bottom = view.getHeight() / 2f;
        // All events share one down time, making them a single gesture, with event times 10 ms
        // apart.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x, bottom, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, x, bottom, 0));
        // Runs after the release, so the refresh it starts can be seen by the caller's wait.
        frames((Activity) view.getContext());
    }

    private void startTest() throws Exception {
        click(home.findViewById(R.id.btn_start_test));
        // Home finishes only once the backend's reply has come back on another thread, so the wait
        // must come before the started intent is read.
        until(() -> home.isFinishing());
        assertEquals(TestActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static FlowDao flowDao() {
        return FlowDao.getInstance(new WeakReference<Context>(RuntimeEnvironment.getApplication()));
    }

    private String selectedFlowNo() {
        // Home's selection in TApplication holds the number of the flow it chose.
        return ((TApplication) home.getApplication()).getSelectedName();
    }

    /** Opens a flow for the vehicle at the stand-in, as a start on another screen would. */
    private void openFlowAtStandIn(String vin) throws Exception {
        // A code of "0" is the reply's success value; bookedVeh and licPlate are sent empty.
        assertEquals("0", standInAs(token, "/app/v2/vehicleInput", "bookedVeh", "", "vin", vin, "licPlate", "")
                .getString("code"));
    }

    @Test
    public void chosenVehicleFillsTheHomeScreen() throws Exception {
        openHome();
        ChooseVehicleActivity chooser = openChooser();
        // Row 0's type line joins the model and the plate.
        assertEquals("EV160(京A12345)",
                ((TextView) row(chooser, 0).findViewById(R.id.tv_vehicle_type)).getText().toString());

        // The first adapter is kept so the wait can tell that the pull brought in a new one.
        ListAdapter first = list(chooser).getAdapter();
        pullDown(chooser.findViewById(R.id.id_swipe_ly));
        until(() -> list(chooser).getAdapter() != first && list(chooser).getAdapter().getCount() == 4);

        // A vehicle under test on another phone warns first.
        click(row(chooser, 3).findViewById(R.id.rl_vehicle_info));
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("警告", ((TextView) warning.findViewById(R.id.tv_typical_title)).getText().toString());
        click(warning.findViewById(R.id.btn_typical_confirm));
        assertFalse(warning.isShowing());

        // The mark is taken before the tap. After the tap the same view shows the chosen drawable,
        // which shows the row was updated in place.
        ImageView mark = (ImageView) row(chooser, 0).findViewById(R.id.ic_vehicle_isSelect);
        click(row(chooser, 0).findViewById(R.id.rl_vehicle_info));
        assertEquals(R.drawable.ic_vehicle_chose, shadowOf(mark.getDrawable()).getCreatedFromResId());
        confirm(chooser);

        // Home shows the chosen vehicle's fields, and the notice is cut to a fixed length ending
        // in an ellipsis.
        assertEquals("LVTEST00000000001", text(R.id.et_input_vin));
        assertEquals("京A12345", text(R.id.et_vehicle_lisence));
        assertEquals("请确认车辆电量充足，检测途中注...", text(R.id.et_broadcast_information));
        assertEquals("2017-06-01", text(R.id.et_start_time));
        assertEquals("车型   EV160", text(R.id.tv_vehicle));
        assertEquals("开始检测", text(R.id.btn_start_test));
    }

    @Test
    public void startSendsTheVehicleStoresTheFlowAndOpensTheTest() throws Exception {
        openHome();
        choose(0);
        startTest();

        // The flow is stored under the number TApplication now holds, and its remaining time is
        // the 120 the backend replied with.
        FlowBean stored = flowDao().searchFlowByFlowNo(selectedFlowNo());
        assertEquals("LVTEST00000000001", stored.getVin());
        assertEquals(120, stored.getResidueTime());
    }

    @Test
    public void startIsRefusedWithoutVehicleVinPlateOrLatestVersionAndWithTheServersMessage() throws Exception {
        openHome();
        click(home.findViewById(R.id.btn_start_test));
        // With no vehicle chosen, this is the first check to refuse.
        assertEquals("请到列表中重新选择车辆", ShadowToast.getTextOfLatestToast());

        choose(1);
        // Clearing the VIN keeps the chosen booking but leaves the VIN field empty.
        click(home.findViewById(R.id.ic_clear_vin));
        click(home.findViewById(R.id.btn_start_test));
        assertEquals("预约车辆、车辆VIN号以及车辆牌照不能为空", ShadowToast.getTextOfLatestToast());

        choose(1);
        click(home.findViewById(R.id.ic_clear_license));
        // The reset means a toast with the same text as before can only come from this tap.
        ShadowToast.reset();
        click(home.findViewById(R.id.btn_start_test));
        assertEquals("预约车辆、车辆VIN号以及车辆牌照不能为空", ShadowToast.getTextOfLatestToast());

        choose(1);
        // The version flag is checked after the fields, so with all three filled only the outdated
        // build is refused.
        SpUtil.getInstance(home).setNewVersion(false);
        click(home.findViewById(R.id.btn_start_test));
        assertEquals("请更新到最新版本!", ShadowToast.getTextOfLatestToast());

        // A VIN the stand-in has no booking for: its message is shown and home stays.
        SpUtil.getInstance(home).setNewVersion(true);
        ((TextView) home.findViewById(R.id.et_input_vin)).setText("LVTEST0000000000X");
        // This request reaches the backend and its refusal comes back asynchronously, so the toast
        // is waited for.
        click(home.findViewById(R.id.btn_start_test));
        until(() -> "未找到该VIN号的预约车辆".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(home.isFinishing());
    }

    @Test
    public void continuingAVehicleUnderTestElsewhereTakesOverItsFlow() throws Exception {
        openHome();
        // Row 3 is the vehicle already under test elsewhere, and the button label changes to
        // match.
        choose(3);
        assertEquals("继续检测", text(R.id.btn_start_test));
        startTest();
        // The waiting dialog the tap showed goes with the screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Home takes over the other phone's flow number instead of opening a new flow, and stores
        // its first step, whose id is the flow number followed by _1_0.
        assertEquals("F20170601009", selectedFlowNo());
        assertNotNull(flowDao().searchFlowByFlowNo("F20170601009"));
        assertEquals("F20170601009_1_0", StepDao.getInstance(new WeakReference<Context>(home)).searchLatestStep().getId());
    }

    @Test
    public void retestSendsTheFlowNumberAndOpensTheTest() throws Exception {
        openHome();
        choose(2);
        // Row 2 is offered for a retest, as the label shows.
        assertEquals("开始复测", text(R.id.btn_start_test));
        startTest();

        assertEquals("F20170520001", selectedFlowNo());
        assertNotNull(flowDao().searchFlowByFlowNo("F20170520001"));
    }

    @Test
    public void runningFlowIsResumedOnOpeningHomeAndItsStepStoredOnce() throws Exception {
        openFlowAtStandIn("LVTEST00000000001");
        // The update check of an earlier launch stored that this build is the latest.
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).setNewVersion(true);
        // Both launches resume the same running flow, and its step must still be stored only once,
        // not once per launch.
        for (int launch = 0; launch < 2; launch++) {
            openHome();
            until(() -> home.isFinishing());
            assertEquals(TestActivity.class.getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        String flowNo = selectedFlowNo();
        assertEquals("LVTEST00000000001", flowDao().searchFlowByFlowNo(flowNo).getVin());
        StepDao stepDao = StepDao.getInstance(new WeakReference<Context>(home));
        assertEquals(flowNo + "_1_0", stepDao.searchLatestStep().getId());
        // A second copy of the step would make this 2.
        assertEquals(1, stepDao.queryAll().size());
    }

    @Test
    public void withoutRunningFlowHomeStays() throws Exception {
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).setNewVersion(true);
        openHome();
        // The reply is logged on the request's thread, which then posts it to home's handler.
        until(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("正在检测的流程信息")));
        // The handler receives the reply after the log line is written, so the short sleep and the
        // idle let that post arrive before the check that home did not finish.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(home.isFinishing());
    }

    @Test
    public void drawerListsTheRecordsOfTheRunningFlow() throws Exception {
        openHome();
        // Opened after home is up, so the drawer's request finds a running flow.
        openFlowAtStandIn("LVTEST00000000001");
        click(home.findViewById(R.id.ic_slide_menu));
        // frames runs the drawer's opening before the list is read, and runs again once the
        // adapter is set so that the rows are laid out.
        frames(home);
        ListView steps = (ListView) home.findViewById(R.id.lsv_step_list);
        until(() -> steps.getAdapter() != null);
        frames(home);

        assertTrue(steps.getAdapter() instanceof HomeStepListAdapter);
        // 13 rows of stage headings and steps, for example a heading at row 0 and step 1-1 at row
        // 1.
        assertEquals(13, steps.getAdapter().getCount());
        assertEquals("一、准备阶段", ((TextView) steps.getChildAt(0).findViewById(R.id.tv_high_grade_step)).getText().toString());
        assertEquals("1-1", ((TextView) steps.getChildAt(1).findViewById(R.id.tv_second_grade_step)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.tv_no_step_prompt).getVisibility());
    }

    @Test
    public void drawerWithoutRecordsShowsThePrompt() throws Exception {
        openHome();
        click(home.findViewById(R.id.ic_slide_menu));
        frames(home);
        until(() -> home.findViewById(R.id.tv_no_step_prompt).getVisibility() == View.VISIBLE);
    }

    @Test
    public void locationFixBecomesTheCurrentPositionThatRequestsCarry() throws Exception {
        openHome();
        TApplication app = (TApplication) home.getApplication();
        // The location client exists as soon as home is open.
        assertNotNull(app.getMapLocation().locationClient);

        // A GCJ-02 fix in Beijing, as the location client delivers it.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        app.getMapLocation().locationListener.onLocationChanged(fix);

        // The destination keeps the fix exactly as it was delivered.
        LatLng raw = app.getDestinationLatLng();
        assertEquals(39.9087, raw.latitude, 0);
        assertEquals(116.3975, raw.longitude, 0);
        // Its WGS-84 position lies about 550 m further west and south.
        LatLng current = app.getCurrentLatLng();
        // A tolerance of 1e-5 degrees is about a metre.
        assertEquals(39.90730, current.latitude, 1e-5);
        assertEquals(116.39126, current.longitude, 1e-5);

        // A failed fix (here: no permission) carries no position and leaves both as they are.
        AMapLocation failed = new AMapLocation("lbs");
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        app.getMapLocation().locationListener.onLocationChanged(failed);
        // assertSame shows that the failed fix replaced neither object.
        assertSame(raw, app.getDestinationLatLng());
        assertSame(current, app.getCurrentLatLng());

        click(home.findViewById(R.id.ic_slide_menu));
        frames(home);
        // Opening the drawer sends a request, and its lat and lng headers must carry the converted
        // position, not the raw fix; BackendStub keeps the last value of each header.
        until(() -> String.valueOf(current.latitude).equals(BackendStub.lastHeader("lat")));
        assertEquals(String.valueOf(current.longitude), BackendStub.lastHeader("lng"));
    }
}
