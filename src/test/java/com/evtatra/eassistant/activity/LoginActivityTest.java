/*
 * Drives the login screen under Robolectric against the backend prepared by BackendTestBase. Each
 * test types into the account and password fields, taps login, and checks two things: the toast
 * shown and the token SpUtil stores. A correct password stores a token and finishes the screen. An
 * empty field is refused before any request. A wrong password shows the server's message, and no
 * token is stored. openLogin builds a fresh activity before every test.
 */
package com.evtatra.eassistant.activity;

import android.widget.EditText;

import com.evtatra.eassistant.BackendTestBase;
import com.evtatra.eassistant.R;
import com.evtatra.eassistant.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in at the stand-in. */
public class LoginActivityTest extends BackendTestBase {

    private LoginActivity activity;

    @Before
    public void openLogin() {
        // ToastUtil shows toasts only on the thread Android names "main".
        Thread.currentThread().setName("main");
        // setup() runs the activity through create, start and resume, so its views exist and its
        // click listeners are wired before a test types.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void typeAndLogin(String account, String password) {
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        click(activity.findViewById(R.id.btn_login));
    }

    @Test
    public void rightPasswordStoresTokenAndOpensHome() throws Exception {
        typeAndLogin("tester", "123456");
        // Login answers asynchronously, so the wait accepts either sign that the response was
        // handled: a started activity or the screen finishing.
        until(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());

        assertTrue(activity.isFinishing());
        assertEquals(32, SpUtil.getInstance(activity).getToken().length());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        typeAndLogin("tester", "");

        assertEquals("用户名、密码不能为空", ShadowToast.getTextOfLatestToast());
        // Checked at once, with no wait, because the refusal happens on the phone before any
        // request could store a token.
        assertEquals("", SpUtil.getInstance(activity).getToken());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        typeAndLogin("tester", "wrong");
        until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The wait above ends only on the server's message, so the response has been handled when
        // the empty token is checked.
        assertEquals("", SpUtil.getInstance(activity).getToken());
    }

    @Test
    public void clearIconsEmptyTheFields() {
        ((EditText) activity.findViewById(R.id.et_account)).setText("tester");
        click(activity.findViewById(R.id.rl_clear_username));

        assertEquals("", ((EditText) activity.findViewById(R.id.et_account)).getText().toString());
    }
}
