/*
 * Every test logs in, builds HomeActivity and idles the main looper, so the update check's answer
 * is applied before anything is asserted. PgyUpdateManager.publish supplies that answer. With
 * nothing published, the app records that its build is the latest. With a published build,
 * UpdateVersionDialog shows and the start button refuses. The guide flag in preferences decides
 * whether the overlay appears, and the back-press tests step the looper's clock.
 */
package com.evtatra.eassistant.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtatra.eassistant.BackendTestBase;
import com.evtatra.eassistant.R;
import com.evtatra.eassistant.util.SpUtil;
import com.evtatra.eassistant.widget.UpdateVersionDialog;
import com.pgyersdk.update.PgyUpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check, the first-run guide and the exit on the home screen, against the stand-in. */
public class HomeActivityTest extends BackendTestBase {

    @Before
    public void loggedIn() throws Exception {
        // ToastUtil shows toasts only on the thread Android names "main".
        Thread.currentThread().setName("main");
        // login stores the token that home's requests send.
        login("tester", "123456");
    }

    @After
    public void unpublish() {
        // publish holds static state, so a build published in one test would otherwise answer the
        // next test's update check.
        PgyUpdateManager.publish(null);
    }

    private static HomeActivity openHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the work HomeActivity posted to the main looper during setup, such as the update
        // check's answer. Without it, neither the version flag nor the overlay would be set yet.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static void noGuide() {
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).setNeedGuide(false);
    }

    @Test
    public void noUpdateStoresLatestAndTheStartButtonGetsPastTheVersionCheck() {
        noGuide();
        HomeActivity home = openHome();
        // With nothing published, the check records the running build as the latest.
        assertTrue(SpUtil.getInstance(home).isNewVersion());

        click(home.findViewById(R.id.btn_start_test));
        // This toast comes from the vehicle check, which is only reached once the version check
        // has passed.
        assertEquals("请到列表中重新选择车辆", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPublishedBuildShowsTheDialogAndTheStartButtonRefuses() {
        noGuide();
        PgyUpdateManager.publish("{\"versionName\":\"1.1.0\",\"releaseNote\":\"修复问题\",\"downloadURL\":\"http://api.example:9909/app.apk\"}");
        HomeActivity home = openHome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateVersionDialog && dialog.isShowing());
        assertEquals("新版本：1.1.0", ((TextView) dialog.findViewById(R.id.tv_update_version_name)).getText().toString());

        click(home.findViewById(R.id.btn_start_test));
        assertEquals("请更新到最新版本!", ShadowToast.getTextOfLatestToast());

        click(dialog.findViewById(R.id.btn_update_download));
        Intent download = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://api.example:9909/app.apk", download.getDataString());
    }

    /** The guide overlay HighLight puts over the content, or null. */
    private static ViewGroup overlay(HomeActivity home) {
        ViewGroup content = (ViewGroup) home.findViewById(android.R.id.content);
        // Treats the last child of the content frame as the overlay. When only the layout itself
        // is there, no guide is up and null is returned.
        return content.getChildCount() > 1 ? (ViewGroup) content.getChildAt(content.getChildCount() - 1) : null;
    }

    private static String guideText(HomeActivity home) {
        // The hint is the first child of the overlay's first child.
        ViewGroup guide = (ViewGroup) overlay(home).getChildAt(0);
        return ((TextView) guide.getChildAt(0)).getText().toString();
    }

    @Test
    public void guideShowsFourOverlaysInTurnThenNeverAgain() {
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).setNeedGuide(true);
        HomeActivity home = openHome();
        assertEquals("点这里查看检测步骤", guideText(home));
        View menu = home.findViewById(R.id.ic_slide_menu);
        int[] menuAt = new int[2];
        menu.getLocationInWindow(menuAt);
        int[] guideAt = new int[2];
        overlay(home).getChildAt(0).getLocationInWindow(guideAt);
        // The hint sits right under the menu icon: its top equals the icon's top plus the icon's
        // height.
        assertEquals(menuAt[1] + menu.getHeight(), guideAt[1]);

        String[] next = {"点这里进入个人中心", "点这里选择待检测车辆", "选好车辆后点这里开始检测"};
        // The flag stays set until the last hint shows. After three taps it is false, and a fourth
        // tap removes the overlay.
        for (String text : next) {
            assertTrue(SpUtil.getInstance(home).isNeedGuide());
            click(overlay(home));
            assertEquals(text, guideText(home));
        }
        assertFalse(SpUtil.getInstance(home).isNeedGuide());
        click(overlay(home));
        assertNull(overlay(home));

        // A new home screen, opened with the flag now cleared, shows no overlay.
        assertNull(overlay(openHome()));
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() {
        noGuide();
        HomeActivity home = openHome();
        pressBack(home);
        assertEquals("再点击一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // 2900 ms is inside the three-second window, so the second press finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        pressBack(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aSecondPressAfterThreeSecondsIsConsumedAgain() {
        noGuide();
        HomeActivity home = openHome();
        pressBack(home);
        // 3001 ms is past the window, so the second press opens a new one. It shows a second toast
        // (count 2) and does not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3001));
        pressBack(home);
        assertFalse(home.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
