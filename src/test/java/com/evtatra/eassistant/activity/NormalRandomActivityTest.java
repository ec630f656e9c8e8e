/*
 * Exercises the random-event screen that opens during a running step. The event is taken from the
 * backend's REALTIME step and passed in as the randomEventBean extra. The tests then check the
 * prompt and speech, the countdown, a tip broadcast, which result broadcasts are accepted, and the
 * ways the screen closes. Results and tips arrive as broadcasts on the order action, guarded by
 * the app's permission. The helpers send the same intent and then drain the main looper, so the
 * receiver runs before anything is asserted. The random id stored in SpUtil decides which event's
 * result the screen accepts.
 */
package com.evtatra.eassistant.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evtatra.eassistant.BackendTestBase;
import com.evtatra.eassistant.R;
import com.evtatra.eassistant.request.bean.RandomEventBean;
import com.evtatra.eassistant.service.ObtainOrderResultService;
import com.evtatra.eassistant.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The random event of the running step, spoken, counted down, tipped, judged and closed. */
public class NormalRandomActivityTest extends BackendTestBase {

    private RandomEventBean event;
    private NormalRandomActivity activity;

    @Before
    public void openEvent() throws Exception {
        // Every test reads event, so the REALTIME step's order must carry a random event.
        event = orderOfRunningStep("REALTIME").getRandomEvent();
        // Started as TestActivity.handleOrder starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalRandomActivity.class);
        intent.putExtra("randomEventBean", event);
        activity = Robolectric.buildActivity(NormalRandomActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sent as ObtainOrderResultService sends a result. */
    private static void broadcastResult(int orderType, int orderResult) {
        Intent intent = new Intent("com.evtatra.checkassistant.order.get");
        intent.putExtra("orderResult", orderResult);
        intent.putExtra("orderType", orderType);
        RuntimeEnvironment.getApplication().sendBroadcast(intent, "com.evtatra.eassistant.permission.ORDER");
        // Broadcast delivery is queued on the main looper; idling it runs the receiver, so the
        // caller can assert straight after.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void eventIsSpokenCountedDownTippedJudgedAndClosed() throws Exception {
        assertEquals("请在安全情况下进行一次紧急制动", text(R.id.tv_event_prompt));
        assertTrue(ShadowLog.getLogsForTag("SpeechSynthesizer").stream()
                .anyMatch(log -> log.msg.endsWith(": " + event.getNote())));
        // The first countdown text is kept so it can be compared after three seconds of looper
        // time have passed.
        String started = text(R.id.tv_event_time_count);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The time digits are fixed-width, so string order matches time order. For example, "01 :
        // 56" sorts before "01 : 59", which shows the count went down.
        assertTrue(started.startsWith("步骤限时 01 : 5"));
        assertTrue(text(R.id.tv_event_time_count).compareTo(started) < 0);

        // The tip the stand-in hands out next, broadcast as TestActivity.handleOrder does.
        Intent tip = new Intent("com.evtatra.checkassistant.order.get");
        tip.putExtra("tip", order().getRandomEventTip());
        tip.putExtra("isTip", true);
        activity.sendBroadcast(tip, "com.evtatra.eassistant.permission.ORDER");
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_tip).getVisibility());
        assertEquals("注意后方来车", text(R.id.tv_tip));
        // The tip is hidden again within four seconds of being shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_tip).getVisibility());

        // The app's result poll asks the stand-in and broadcasts the event's result.
        ServiceController<ObtainOrderResultService> results =
                Robolectric.buildService(ObtainOrderResultService.class).create();
        // The real result service is created so that its poll reaches the backend. Destroying it
        // in finally stops the poll even when the wait fails, so it cannot run on into later
        // tests.
        try {
            until(() -> activity.findViewById(R.id.rl_event_result).getVisibility() == View.VISIBLE);
        } finally {
            results.destroy();
        }
        assertEquals("恭喜您完成此次随机测试", text(R.id.tv_event_result));

        click(activity.findViewById(R.id.tv_close_result_layout));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyTheAwaitedEventsFirstResultShowsAndAFailShowsAsFailure() {
        broadcastResult(0, 1);          // a step's result
        // With another event's id stored, the event-type result below belongs to a different event
        // and must not show.
        SpUtil.getInstance(activity).setRandomIdForResult("another event");
        broadcastResult(2, 1);          // the result of an event asked for before this one
        assertEquals(View.GONE, activity.findViewById(R.id.rl_event_result).getVisibility());

        // As OrderResultRequest stores the event it asks about.
        SpUtil.getInstance(activity).setRandomIdForResult(event.getId());
        // With this event's id stored, result 2 shows the failure text.
        broadcastResult(2, 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_event_result).getVisibility());
        assertEquals("此次随机测试失败", text(R.id.tv_event_result));
        // A later pass does not replace the result already shown: only the first accepted result
        // counts.
        broadcastResult(2, 1);
        assertEquals("此次随机测试失败", text(R.id.tv_event_result));
    }

    @Test
    public void backAsksFirstAndOnlyTheConfirmClosesTheEvent() {
        // Back opens a confirm dialog instead of finishing; idling lets the dialog show.
        pressBack(activity);
        shadowOf(getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(activity.isFinishing());

        click(ask.findViewById(R.id.btn_typical_confirm));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCountdownTurnsRedInItsLastSecondsAndItsEndClosesTheEvent() {
        TextView count = (TextView) activity.findViewById(R.id.tv_event_time_count);
        // Robolectric's clock gains a little on each tick, so the checks leave some seconds' room.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(event.getResidueTime() - 5));
        // At residueTime minus 5 seconds the count is under ten seconds and red. Ten more seconds
        // run past the end, which finishes the activity.
        assertTrue(count.getText().toString().startsWith("步骤限时 00 : 0"));
        assertEquals(Color.RED, count.getCurrentTextColor());
        assertFalse(activity.isFinishing());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(activity.isFinishing());
    }
}
