package com.evtatra.eassistant;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;

import com.evtatra.eassistant.database.dao.FlowDao;
import com.evtatra.eassistant.database.dao.RandomDao;
import com.evtatra.eassistant.database.dao.StepDao;
import com.evtatra.eassistant.database.dao.VideoEventDao;
import com.evtatra.eassistant.request.GetOrderRequest;
import com.evtatra.eassistant.request.bean.FlowBaseBean;
import com.evtatra.eassistant.request.bean.FlowBean;
import com.evtatra.eassistant.request.bean.OrderBean;
import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.util.SpUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendStub;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run a job against the backend stand-in: it starts the stand-in afresh on
 * 127.0.0.1:9909 before each test and stops it after.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

    @Before
    public void startBackend() throws Exception {
        BackendStub.start();
        // FileProvider keeps the roots it read in a static cache; each test has its own external
        // storage, so the cache starts empty, as in a fresh process.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopBackend() {
        // Runs what is still queued, such as ButterKnife's re-enabling of clicks, which is static
        // and would otherwise swallow the next test's clicks.
        shadowOf(Looper.getMainLooper()).idle();
        BackendStub.stop();
    }

    /** Clicks the view and runs what the click posted to the main looper. */
    public static void click(View view) {
        view.performClick();
        // Idling after the click runs the handlers and state changes it posted, so assertions
        // right after see their effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses and releases back as the device does. */
    public static void pressBack(Activity activity) {
        // Both events are sent because Activity starts tracking back on key down and handles it
        // only on key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Runs the main looper until the condition holds, while the app's requests and timers run on
     * their own threads; fails after ten seconds.
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, not Robolectric's clock, because the network threads
        // run in real time.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            // Idling first delivers callbacks that worker threads posted, and only then is the
            // condition checked. An exception from the condition fails the test at once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // A 20 ms pause between passes gives about 500 polls before the 10 s limit.
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /** Logs the user in at the stand-in and stores the token as the login screen does. */
    public static String login(String username, String password) throws Exception {
        Request request = new Request.Builder().url("http://server.example:9909/user/login")
                .post(new FormBody.Builder().add("username", username).add("password", password).build())
                .build();
        // try-with-resources closes the response; the body is read exactly once by string().
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String token = new org.json.JSONObject(response.body().string())
                    .getJSONObject("data").getString("access_token");
            // Stored in SpUtil so the app's own later requests carry this token.
            SpUtil.getInstance(RuntimeEnvironment.getApplication()).setToken(token);
            return token;
        }
    }

    /**
     * Posts the form to the stand-in with the token, as the app's requests do, such as another
     * screen or phone would; returns the whole reply.
     */
    public static org.json.JSONObject standInAs(String token, String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // form holds name/value pairs in turn; ("vin", "X") adds one field. An odd count throws
        // ArrayIndexOutOfBoundsException at the last name.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request request = new Request.Builder().url("http://server.example:9909" + path)
                .header("Authorization", "Basic " + token).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new org.json.JSONObject(response.body().string());
        }
    }

    /** The same, for a call that must succeed; returns "data". */
    private static org.json.JSONObject call(String token, String path, String... form) throws Exception {
        org.json.JSONObject reply = standInAs(token, path, form);
        assertEquals(reply.toString(), "0", reply.getString("code"));
        return reply.getJSONObject("data");
    }

    /**
     * Runs a second of frames, drawing the window at each frame's time as the screen does, so
     * drawer slides and animations run; Robolectric draws none by itself.
     */
    public static void frames(Activity activity) {
        View window = activity.getWindow().getDecorView();
        // mAttachInfo is read once; writing its mDrawingTime each frame makes animations compute
        // from the shadow clock.
        Object attachInfo = ReflectionHelpers.getField(window, "mAttachInfo");
        // The window must already be laid out: a zero width or height makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms advance the clock by 960 ms.
        for (int frame = 0; frame < 60; frame++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            window.draw(canvas);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Plays the phone up to a running step: logs the tester in, opens a flow for the first vehicle
     * (test process 1) at the stand-in, skips the steps before the one with this code and starts it,
     * and stores flow and step as HomeActivity does. Then asks /cmd through the app's
     * GetOrderRequest and stores the event it hands out as TestActivity.handleOrder does.
     */
    public static OrderBean orderOfRunningStep(String code) throws Exception {
        String token = login("tester", "123456");
        call(token, "/app/v2/vehicleInput", "vin", "LVTEST00000000001");
        FlowBean flow;
        // Each pass fetches the current flow afresh; steps whose code differs are confirmed with
        // oper 2, which moves the flow on.
        while (!(flow = new Gson().fromJson(call(token, "/app/v2/currentFlow").toString(), FlowBaseBean.class)
                .getFlow()).getStepBean().getCode().equals(code)) {
            call(token, "/app/v2/cmdConfirm", "id", flow.getStepBean().getId(), "oper", "2");
        }
        // oper 0 on the matching step starts it.
        call(token, "/app/v2/cmdConfirm", "id", flow.getStepBean().getId(), "oper", "0");
        TApplication app = (TApplication) RuntimeEnvironment.getApplication();
        WeakReference<Context> ref = new WeakReference<Context>(app);
        FlowDao.getInstance(ref).insertFlow(flow);
        // The selected name is set to the flow number, so screens reading it find the flow just
        // inserted.
        app.setSelectedName(flow.getFlowNo());
        StepDao.getInstance(ref).insertStep(flow.getStepBean());
        OrderBean order = order();
        if (order.getRandomEvent() != null) {
            RandomDao.getInstance(ref).insertRandomEvent(order.getRandomEvent());
            SpUtil.getInstance(app).setRandomId(order.getRandomEvent().getId());
        }
        if (order.getVideoEvent() != null) {
            VideoEventDao.getInstance(ref).insertVideoEvent(order.getVideoEvent());
            // Both events store their id under setRandomId, so when both are present the video
            // event's id is the one left.
            SpUtil.getInstance(app).setRandomId(order.getVideoEvent().getId());
        }
        return order;
    }

    /** The order /cmd hands out now, asked through the app's GetOrderRequest as ObtainOrderService asks. */
    public static OrderBean order() throws Exception {
        // Slot 0 takes the success body and slot 1 the failure message; an array lets the
        // anonymous callback write results the method can read.
        final String[] reply = new String[2];
        new GetOrderRequest(RuntimeEnvironment.getApplication()).setCallBackListener(new RequestCallBackListener() {
            @Override
            public void onFailure(int errorId, String errorMessage) {
                reply[1] = errorMessage;
            }

            @Override
            public void onSuccess(String response) {
                reply[0] = response;
            }
        }).send();
        // Waits until either slot is filled, running the main looper so the callback can arrive.
        until(() -> reply[0] != null || reply[1] != null);
        // A failure message fails the test, with the message shown as the assertion detail.
        assertNull(reply[1]);
        return new Gson().fromJson(reply[0], OrderBean.class);
    }
}
