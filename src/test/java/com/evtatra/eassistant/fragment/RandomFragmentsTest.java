/*
 * Robolectric tests of NormalRandomFragment and VideoRandomFragment hosted in Host, a small
 * FragmentActivity that finishes as soon as either fragment calls back. Each test opens a Host,
 * adds one fragment built from an event of the running REALTIME or PARKING step, then drives it: a
 * tip broadcast and ObtainOrderResultService's result for the random event, recording and upload
 * through VideoRandomActivityTest's helpers for the video event. It also checks that each
 * countdown's end closes its host and that removing the fragment first keeps the host open.
 * isFinishing on the host is the signal that a fragment has ended.
 */
package com.evtatra.eassistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatra.eassistant.BackendTestBase;
import com.evtatra.eassistant.R;
import com.evtatra.eassistant.request.bean.RandomEventBean;
import com.evtatra.eassistant.request.bean.VideoEventBean;
import com.evtatra.eassistant.service.ObtainOrderResultService;
import com.evtatra.eassistant.widget.SketchMapDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.WeakReference;
import java.time.Duration;

import backend.BackendStub;

import static android.os.Looper.getMainLooper;
import static com.evtatra.eassistant.activity.VideoRandomActivityTest.grantCameraPermissions;
import static com.evtatra.eassistant.activity.VideoRandomActivityTest.record;
import static com.evtatra.eassistant.activity.VideoRandomActivityTest.storage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The random-event and video-event fragments in an activity that hosts them. */
public class RandomFragmentsTest extends BackendTestBase {

    /** An example host: it shows an event fragment and closes when the fragment is done. */
    public static class Host extends FragmentActivity
            implements NormalRandomFragment.ActivityCallBack, VideoRandomFragment.ActivityCallBack {

        /**
         * Builds and resumes a Host with no fragment; show adds one and returns the same host, so
         * the two calls chain.
         */
        static Host open() {
            return Robolectric.buildActivity(Host.class).setup().get();
        }

        Host show(RandomEventBean event) {
            // The fragment holds its host only through a WeakReference; the test's own reference
            // keeps the Host alive while the fragment uses it.
            return show(NormalRandomFragment.newInstance(new WeakReference<NormalRandomFragment.ActivityCallBack>(this), event));
        }

        Host show(VideoEventBean event) {
            return show(VideoRandomFragment.newInstance(new WeakReference<VideoRandomFragment.ActivityCallBack>(this), event));
        }

        private Host show(Fragment fragment) {
            // commitNow adds the fragment at once, so its views exist as soon as show returns;
            // with a plain commit they would wait for the main looper to run.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            return this;
        }

        /**
         * Both callbacks finish the host, so a test needs only isFinishing, whichever callback a
         * fragment uses.
         */
        @Override
        public void onFinished2() {
            finish();
        }

        @Override
        public void onFinished() {
            finish();
        }
    }

    private static String text(Activity host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    private static boolean spoken(String note) {
        // Same check as in VideoRandomActivityTest: the speech synthesizer's log line must end
        // with ": " followed by the note.
        return ShadowLog.getLogsForTag("SpeechSynthesizer").stream().anyMatch(log -> log.msg.endsWith(": " + note));
    }

    @Test
    public void randomEventFragmentIsSpokenTippedJudgedAndClosesItsHost() throws Exception {
        RandomEventBean event = orderOfRunningStep("REALTIME").getRandomEvent();
        Host host = Host.open().show(event);
        assertEquals(event.getNote(), text(host, R.id.tv_event_prompt));
        assertTrue(spoken(event.getNote()));

        // The next order's tip, broadcast as TestActivity.handleOrder does.
        Intent tip = new Intent("com.evtatra.checkassistant.order.get");
        tip.putExtra("tip", order().getRandomEventTip());
        tip.putExtra("isTip", true);
        // Only receivers that hold this permission get the broadcast; idling the main looper below
        // delivers it before the tip is checked.
        host.sendBroadcast(tip, "com.evtatra.eassistant.permission.ORDER");
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, host.findViewById(R.id.tv_tip).getVisibility());
        // The expected text depends on the data file's tip for the REALTIME step's random event.
        assertEquals("注意后方来车", text(host, R.id.tv_tip));

        // The app's result poll asks the stand-in and broadcasts the event's result.
        ServiceController<ObtainOrderResultService> results =
                Robolectric.buildService(ObtainOrderResultService.class).create();
        try {
            until(() -> host.findViewById(R.id.rl_event_result).getVisibility() == View.VISIBLE);
        } finally {
            // Destroyed in finally, so the service does not keep running into later tests when the
            // wait fails.
            results.destroy();
        }
        assertEquals("恭喜您完成此次随机测试", text(host, R.id.tv_event_result));
        click(host.findViewById(R.id.tv_close_result_layout));
        assertTrue(host.isFinishing());
    }

    @Test
    public void videoEventFragmentRecordsUploadsAndClosesItsHost() throws Exception {
        // ToastUtil shows toasts only on the thread Android names "main".
        Thread.currentThread().setName("main");
        // Needed before record, so the camera's file and the recorder's path lie under the same
        // root.
        storage();
        VideoEventBean event = orderOfRunningStep("PARKING").getVideoEvent();
        Host host = Host.open().show(event);
        assertEquals(event.getNote(), text(host, R.id.tv_take_video_prompt));
        assertTrue(spoken(event.getNote()));
        click(host.findViewById(R.id.iv_video_example_icon));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SketchMapDialog);
        ShadowDialog.getLatestDialog().dismiss();

        grantCameraPermissions();
        record(host, Activity.RESULT_OK);
        assertTrue(((ImageView) host.findViewById(R.id.iv_take_video)).getDrawable() instanceof BitmapDrawable);

        click(host.findViewById(R.id.btn_commit_video));
        until(host::isFinishing);
        // Only checks that some bytes arrived; VideoRandomActivityTest checks the exact size.
        assertTrue(BackendStub.uploadedSize(event.getName()) > 0);
    }

    @Test
    public void eachFragmentsCountdownEndClosesItsHost() throws Exception {
        Host normal = Host.open().show(orderOfRunningStep("REALTIME").getRandomEvent());   // 120 s
        Host video = Host.open().show(orderOfRunningStep("PARKING").getVideoEvent());      // 60 s
        // Robolectric's clock gains a little on each tick, so the checks leave some seconds' room.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertFalse(normal.isFinishing() || video.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(video.isFinishing());
        assertFalse(normal.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(normal.isFinishing());
    }

    @Test
    public void aFragmentRemovedBeforeItsCountdownEndsLeavesItsHostOpen() throws Exception {
        Host normal = Host.open().show(orderOfRunningStep("REALTIME").getRandomEvent());
        Host video = Host.open().show(orderOfRunningStep("PARKING").getVideoEvent());
        for (Host host : new Host[] {normal, video}) {
            // Each fragment is removed with commitNow, so it is gone before the clock moves.
            host.getSupportFragmentManager().beginTransaction()
                    .remove(host.getSupportFragmentManager().findFragmentById(android.R.id.content)).commitNow();
        }
        // 130 s passes both countdown ends; the hosts staying open shows that a removed fragment's
        // countdown never reaches the host's callback.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(130));
        assertFalse(normal.isFinishing() || video.isFinishing());
    }
}
