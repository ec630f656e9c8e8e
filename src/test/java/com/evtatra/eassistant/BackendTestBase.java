package com.evtatra.eassistant;

import android.os.Looper;
import android.view.View;

import com.evtatra.eassistant.util.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendStub;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, while the app's requests and timers run on
     * their own threads; fails after ten seconds.
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /** Logs the user in at the stand-in and stores the token as the login screen does. */
    public static String login(String username, String password) throws Exception {
        Request request = new Request.Builder().url("http://server.example:9909/user/login")
                .post(new FormBody.Builder().add("username", username).add("password", password).build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String token = new org.json.JSONObject(response.body().string())
                    .getJSONObject("data").getString("access_token");
            SpUtil.getInstance(RuntimeEnvironment.getApplication()).setToken(token);
            return token;
        }
    }
}
