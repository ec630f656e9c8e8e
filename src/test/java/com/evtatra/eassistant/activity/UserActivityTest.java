/*
 * Exercises the user centre, which is reached by tapping the home screen's user icon after a real
 * login against the backend. The setup keeps the login token so a test can later ask the backend
 * whether the session ended. The tests cover the help screen's call numbers, including the runtime
 * CALL_PHONE request answered as the system would; the about screen; logout confirmed, cancelled
 * or failing on the server; and the version row driven by whatever build PgyUpdateManager.publish
 * provides. @After publishes null so one test's build does not reach the next test.
 */
package com.evtatra.eassistant.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.evtatra.eassistant.BackendTestBase;
import com.evtatra.eassistant.R;
import com.evtatra.eassistant.util.SpUtil;
import com.evtatra.eassistant.widget.TypicalTypeDialog;
import com.evtatra.eassistant.widget.UpdateVersionDialog;
import com.pgyersdk.update.PgyUpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre (opened from home), logging out and the version row, against the stand-in. */
public class UserActivityTest extends BackendTestBase {

    private UserActivity user;
    private String token;

    @Before
    public void openUserCentre() throws Exception {
        // ToastUtil shows toasts only on the thread Android names "main".
        Thread.currentThread().setName("main");
        // The token is kept so a test can query the backend with it after logout.
        token = login("tester", "123456");
        // Location was allowed at an earlier launch, so home asks for no permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The user centre is built from the intent home started, so it gets the same extras a real
        // tap gives it.
        user = Robolectric.buildActivity(UserActivity.class, open(home, R.id.ic_user_info)).setup().get();
    }

    @After
    public void unpublish() {
        PgyUpdateManager.publish(null);
    }

    /** Clicks a view of the given activity and returns the screen it started. */
    private static Intent open(Activity from, int rowId) {
        click(from.findViewById(rowId));
        // getNextStartedActivity takes the intent off the queue and returns null if nothing was
        // started.
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void userCentreShowsTheNameHelpCallsAndAboutOpens() throws Exception {
        TextView name = (TextView) user.findViewById(R.id.tv_username);
        // The name arrives asynchronously, so the test polls instead of reading once.
        until(() -> "tester".equals(name.getText().toString()));

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, open(user, R.id.rl_help)).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // With CALL_PHONE already granted, the tap must start ACTION_CALL straight away.
        Intent call = open(help, R.id.tv_consult_tel);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000002", call.getDataString());

        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class, open(user, R.id.rl_about_app)).setup().get();
        assertEquals("关于翼助手", ((TextView) about.findViewById(R.id.tv_title_baseActivity)).getText().toString());
    }

    /** Taps the seller's number row and answers the permission request it makes as the user would. */
    private static void tapAndAnswer(HelpActivity help, int answer) {
        answer(help, tap(help), answer);
    }

    private static Intent tap(HelpActivity help) {
        click(help.findViewById(R.id.tv_seller_tel));
        // Without the permission, Robolectric records the system permission request as a started
        // activity with ACTION_REQUEST_PERMISSIONS.
        Intent request = shadowOf(help).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        return request;
    }

    private static void answer(HelpActivity help, Intent request, int answer) {
        // Mirrors the system result: the names and the grant results are parallel arrays, one
        // entry each here.
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CALL_PHONE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer});
        shadowOf(help).receiveResult(request, Activity.RESULT_OK, result);
    }

    @Test
    public void withoutCallPermissionTheCallWaitsForTheUsersAnswer() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        tapAndAnswer(help, PackageManager.PERMISSION_DENIED);
        assertEquals("未获得授权！", ShadowToast.getTextOfLatestToast());
        // A denied answer only raises a toast and places no call.
        assertNull(shadowOf(help).getNextStartedActivity());

        tapAndAnswer(help, PackageManager.PERMISSION_GRANTED);
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000003", call.getDataString());

        // The phone turns while the request shows: the screen made anew still places the call.
        ActivityController<HelpActivity> turned = Robolectric.buildActivity(HelpActivity.class).setup();
        Intent request = tap(turned.get());
        // recreate() destroys the screen and builds a new one, so the answer reaches an instance
        // that never made the request.
        turned.recreate();
        answer(turned.get(), request, PackageManager.PERMISSION_GRANTED);
        assertEquals("tel:4000000003", shadowOf(turned.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void confirmedLogoutEndsTheTokenEmptiesPreferencesAndClearsTheTask() throws Exception {
        // newVersion is set first so the test can see it removed: the kept map has only the two
        // guide flags.
        SpUtil.getInstance(user).setNewVersion(true);
        click(user.findViewById(R.id.rl_logout));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_typical_confirm));
        // The preferences are emptied after LoginActivity is started, so their end state is awaited.
        Map<String, Object> kept = new HashMap<>();
        kept.put("isNeedGuide", false);
        kept.put("isNeedFunctionIntroduction", false);
        // The preferences are compared as a whole map, so any other key left behind fails the
        // check.
        until(() -> kept.equals(user.getSharedPreferences("sp_assistant_2", 0).getAll()));

        Intent login = shadowOf(user).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        int taskFlags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking checks that both flags are set, whatever other flags the intent carries.
        assertEquals(taskFlags, login.getFlags() & taskFlags);
        // The backend is asked with the old token, so the logout is checked on the server as well
        // as on the phone.
        assertEquals("2", standInAs(token, "/user/info").getString("code"));
    }

    @Test
    public void cancelKeepsTheSessionAndAFailedLogoutStillLeadsToLogin() throws Exception {
        click(user.findViewById(R.id.rl_logout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TypicalTypeDialog);
        click(dialog.findViewById(R.id.btn_typical_cancel));
        // Cancel closes the dialog and starts nothing.
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(user).getNextStartedActivity());

        // A token the server no longer knows makes /user/logout fail; the phone logs out anyway.
        SpUtil.getInstance(user).setToken("unknown-token");
        click(user.findViewById(R.id.rl_logout));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_typical_confirm));
        until(() -> SpUtil.getInstance(user).getToken().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionRowStoresLatestOrShowsThePublishedBuild() throws Exception {
        // Home's check on create stored true already; the row must store it again.
        SpUtil.getInstance(user).setNewVersion(false);
        click(user.findViewById(R.id.rl_version_update));
        assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());
        assertTrue(SpUtil.getInstance(user).isNewVersion());

        // The row now finds a published build, shows the update dialog and stores false.
        PgyUpdateManager.publish("{\"versionName\":\"1.1.0\",\"releaseNote\":\"修复问题\",\"downloadURL\":\"http://api.example:9909/app.apk\"}");
        click(user.findViewById(R.id.rl_version_update));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateVersionDialog && dialog.isShowing());
        assertFalse(SpUtil.getInstance(user).isNewVersion());
    }
}
