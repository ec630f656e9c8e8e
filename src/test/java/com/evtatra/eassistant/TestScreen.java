/*
 * Keeps the home screen, the test screen and both service controllers in static fields. Only one
 * test screen can be open at a time, and close() must run between tests to reset them. Both entry
 * points clear the database and build HomeActivity. They then pass through launch(), which reads
 * the started intent, registers the binder, sets up TestActivity and creates the order service.
 * Last comes joinResultService(), which drains the started-service intents. Waits count log lines
 * that carry a reply prefix. The other helpers read stored steps or post forms to the backend with
 * the stored token.
 */
package com.evtatra.eassistant;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.evtatra.eassistant.activity.HomeActivity;
import com.evtatra.eassistant.activity.TestActivity;
import com.evtatra.eassistant.database.DatabaseHelper;
import com.evtatra.eassistant.database.dao.StepDao;
import com.evtatra.eassistant.request.bean.StepBean;
import com.evtatra.eassistant.request.bean.VehicleListBean;
import com.evtatra.eassistant.service.ObtainOrderResultService;
import com.evtatra.eassistant.service.ObtainOrderService;
import com.evtatra.eassistant.util.SpUtil;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.WeakReference;


import static com.evtatra.eassistant.BackendTestBase.click;
import static com.evtatra.eassistant.BackendTestBase.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the test screen as the app opens it, for tests against the backend stand-in (log in first
 * with BackendTestBase.login): HomeActivity starts TestActivity, which binds ObtainOrderService and
 * starts ObtainOrderResultService itself. Robolectric hands a binder only when one is registered,
 * and creates no started service, so this class registers the real ObtainOrderService's binder
 * before TestActivity binds (and creates that service right after, as BIND_AUTO_CREATE would), and
 * creates the ObtainOrderResultService that TestActivity starts; it waits for each service's first
 * poll, so the 5 s and 7 s periods run from known moments. The phone's database outlives a test in
 * Robolectric's sandbox (its helper and DAOs are singletons), so both ways in clear it first, as the
 * start button does. Call close() in an @After: it destroys the screens and both services, whose
 * timers poll on their own threads.
 */
public final class TestScreen {

    private static ActivityController<HomeActivity> home;
    private static ActivityController<TestActivity> screen;
    /**
     * Built before TestActivity binds, but only created afterwards in launch(), so its polling
     * starts after the bind.
     */
    private static ServiceController<ObtainOrderService> orderService;
    /**
     * Stays null until joinResultService finds the first start of this service. Once it is set,
     * later starts are consumed without creating a second instance.
     */
    private static ServiceController<ObtainOrderResultService> resultService;

    private TestScreen() {
    }

    /**
     * A new test as the home screen starts one: the vehicle with this VIN comes back from the
     * vehicle chooser, the start button opens the flow (/vehicleInput) and TestActivity; returns
     * once ObtainOrderService's first poll of /cmd has brought the first step and it is shown.
     */
    public static TestActivity startNewTest(String vin) throws Exception {
        // Clearing first stops a step left by an earlier test from satisfying the wait below
        // before the new flow's first step arrives.
        DatabaseHelper.getInstance(new WeakReference<Context>(app())).clearDatabase();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity homeActivity = home.get();
        // The tap starts the chooser for a result. The chooser is never built here; only its
        // result is delivered.
        click(homeActivity.findViewById(R.id.rl_choose_vehicle_forward));
        Intent chooser = shadowOf(homeActivity).getNextStartedActivityForResult().intent;
        // 20000 is the result code that the chooser sets on confirm, as HomeVehicleTest asserts.
        // The extra carries the bean built from the backend's booking list.
        shadowOf(homeActivity).receiveResult(chooser, 20000, new Intent().putExtra("vehicle", vehicle(vin)));
        click(homeActivity.findViewById(R.id.btn_start_test));
        TestActivity activity = launch(homeActivity);
        // Waits for both the stored step and its note in the prompt, because the step is stored
        // and shown at different moments.
        until(() -> latestStep() != null && ((TextView) activity.findViewById(R.id.tv_prompt_action)).getText()
                .toString().equals(latestStep().getNote()));
        // This must follow launch(), because TestActivity starts the result service during its
        // setup, so the intent is queued by then.
        joinResultService();
        return activity;
    }

    /**
     * Reopens the flow that runs for the stored token at the stand-in, as HomeActivity does on
     * start (/currentFlow, storing the flow and its current step): returns once TestActivity has
     * shown the flow from its own /currentFlow.
     */
    public static TestActivity resumeTest() throws Exception {
        // Clearing here means the flow that is shown can only come from this start's /currentFlow.
        DatabaseHelper.getInstance(new WeakReference<Context>(app())).clearDatabase();
        // As the update check of an earlier start stored it; home reads it before asking again.
        SpUtil.getInstance(app()).setNewVersion(true);
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // No tap is needed: home starts TestActivity by itself once its /currentFlow reply names a
        // running flow.
        TestActivity activity = launch(home.get());
        // A non-empty title shows that TestActivity has applied its own /currentFlow reply.
        until(() -> ((TextView) activity.findViewById(R.id.tv_title)).getText().length() > 0);
        joinResultService();
        return activity;
    }

    /** Starts TestActivity from the intent that the home screen started, its order service bound. */
    private static TestActivity launch(Activity from) throws Exception {
        // Home finishes as it starts TestActivity; the intents it started before stay listed.
        until(() -> from.isFinishing());
        // The assertion fails the test if the next unread started intent is not TestActivity's.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
        // Order matters: a binder registered after setup() would leave TestActivity's bind
        // unanswered.
        orderService = registerOrderService();
        screen = Robolectric.buildActivity(TestActivity.class, intent).setup();
        // Created once TestActivity has bound it, as bindService's BIND_AUTO_CREATE does; its
        // first poll goes out at once and reaches the bound listener.
        int polls = logged("收到指令：");
        orderService.create();
        until(() -> logged("收到指令：") > polls);
        return screen.get();
    }

    /**
     * Registers a real ObtainOrderService's binder for TestActivity's bindService, the service not
     * yet created, so it polls only once created.
     */
    public static ServiceController<ObtainOrderService> registerOrderService() {
        // service.get() is the instance that create() later runs on, so TestActivity gets the
        // binder of the same service whose polling create() starts.
        Intent bind = new Intent(app(), ObtainOrderService.class);
        ServiceController<ObtainOrderService> service = Robolectric.buildService(ObtainOrderService.class, bind);
        // The binder is keyed by component name, so any bindService to ObtainOrderService receives
        // it.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), ObtainOrderService.class), service.get().onBind(bind));
        return service;
    }

    /**
     * Creates ObtainOrderResultService from the intent TestActivity started it with, once; later
     * starts reach the running service, as on a device.
     */
    public static void joinResultService() throws Exception {
        Intent started;
        // Drains every queued started-service intent until none is left. Intents for other
        // services are read and dropped.
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            // The null check limits creation to once for each close().
            if (resultService == null && ObtainOrderResultService.class.getName()
                    .equals(started.getComponent().getClassName())) {
                // Its first poll goes out at once, the next ones every 7 s after it.
                int polls = logged("收到指令结果:");
                // Delivers flags 0 and start id 1, as for a service's first start.
                resultService = Robolectric.buildService(ObtainOrderResultService.class, started).create()
                        .startCommand(0, 1);
                until(() -> logged("收到指令结果:") > polls);
            }
        }
    }

    /** How many lines starting with this text the app has logged (tag "翼测"), as its services log replies. */
    public static int logged(String prefix) {
        // Counts over everything logged in the test so far. Callers therefore compare against a
        // count taken earlier, not against zero.
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("翼测")) {
            if (item.msg.startsWith(prefix)) {
                count++;
            }
        }
        return count;
    }

    /** The controller of the open test screen, to stop and restart it. */
    public static ActivityController<TestActivity> controller() {
        return screen;
    }

    /** Destroys the test screen, the home screen and both services. */
    public static void close() {
        // Runs anything still queued on the main looper before any screen or service is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        // Each controller is checked for null, because close() also runs after a test that stopped
        // before launch() or joinResultService() set it.
        if (orderService != null) {
            orderService.destroy();
        }
        if (resultService != null) {
            resultService.destroy();
        }
        // isDestroyed prevents a second destroy when a test has already destroyed the screen
        // through controller().
        if (screen != null && !screen.get().isDestroyed()) {
            screen.destroy();
        }
        if (home != null && !home.get().isDestroyed()) {
            home.destroy();
        }
        // Resetting the fields stops the next test from reusing these controllers, and lets
        // joinResultService create a new result service.
        home = null;
        screen = null;
        orderService = null;
        resultService = null;
    }

    /** The latest step stored on the phone for the selected flow, or null. */
    public static StepBean latestStep() {
        // Returns null when nothing is stored; the waits in this class treat that as not yet.
        return StepDao.getInstance(new WeakReference<Context>(app())).searchLatestStep();
    }

    /** Waits until the latest stored step has this code (a poll of /cmd brought it). */
    public static StepBean awaitStep(String code) throws Exception {
        until(() -> latestStep() != null && code.equals(latestStep().getCode()));
        return latestStep();
    }

    /** Hands the phone a location fix, as the location client does on a device. */
    public static void fix(double lat, double lng) {
        // Calls the app's listener directly rather than going through the location client, so the
        // fix is handled on the calling thread before this returns.
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        app().getMapLocation().locationListener.onLocationChanged(location);
    }

    /**
     * Posts a form to the stand-in (path such as "/app/v2/cmdConfirm", then name, value, ...) with
     * the stored token, as another session of the same user would; returns the reply.
     */
    public static JSONObject standIn(String path, String... fields) throws Exception {
        // Uses the token that login stored, so the backend sees the same user as the app does.
        return BackendTestBase.standInAs(SpUtil.getInstance(app()).getToken(), path, fields);
    }

    /** The current step of the token's running flow at the stand-in. */
    public static JSONObject standInStep() throws Exception {
        // getJSONObject throws JSONException if any key in this chain is missing, for example when
        // no flow is running.
        return standIn("/app/v2/currentFlow").getJSONObject("data").getJSONObject("flow").getJSONObject("stepBean");
    }

    /** The stand-in's record of the running flow's step with this name (its last attempt). */
    public static JSONObject standInRecord(String name) throws Exception {
        // flowNo is sent empty, and the reply is read as the records of the running flow.
        JSONArray list = standIn("/app/v2/queryTestRecord", "flowNo", "").getJSONObject("data").getJSONArray("list");
        JSONObject record = null;
        // The loop does not stop at the first match, so the last entry with the name wins. With
        // names A, B, A the second A is returned; with no match the result is null.
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("name").equals(name)) {
                record = list.getJSONObject(i);
            }
        }
        return record;
    }

    /**
     * Moves the token's running flow on at the stand-in, skipping steps (/cmdConfirm oper 2),
     * until its current step has this code.
     */
    public static void moveStandInTo(String code) throws Exception {
        JSONObject step;
        // Each pass reads the current step again and skips it with type 0 and oper 2. The loop
        // ends only once the current step has the code, so the code must lie ahead in the flow.
        while (!(step = standInStep()).getString("code").equals(code)) {
            standIn("/app/v2/cmdConfirm", "id", step.getString("id"), "type", "0", "oper", "2");
        }
    }

    /** The booked vehicle with this VIN from /vehicleOrder, as the vehicle chooser returns it. */
    private static VehicleListBean vehicle(String vin) throws Exception {
        JSONArray list = standIn("/app/v2/vehicleOrder").getJSONObject("data").getJSONArray("list");
        // Matches the VIN exactly and returns the first booking that has it.
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("vin").equals(vin)) {
                return new Gson().fromJson(list.getJSONObject(i).toString(), VehicleListBean.class);
            }
        }
        // A VIN with no booking fails here, before any screen has been opened.
        throw new IllegalArgumentException("no booked vehicle " + vin);
    }

    private static TApplication app() {
        // The cast needs the manifest's application class, whose getMapLocation() fix() relies on.
        return (TApplication) RuntimeEnvironment.getApplication();
    }
}
