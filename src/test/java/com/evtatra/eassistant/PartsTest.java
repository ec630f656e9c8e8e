/*
 * Checks several small widgets and utilities on a bare Activity, each the way its callers use it.
 * DynamicWave and ScrollTextView are judged from Robolectric's recorded drawing and private
 * marquee state. StrategyController, ClearLeakUtils and the two dialogs are checked through their
 * public calls. The drawn helper supplies a fresh canvas each time, so two draws can be compared.
 */
package com.evtatra.eassistant;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtatra.eassistant.animation.DynamicWave;
import com.evtatra.eassistant.database.strategy.StrategyController;
import com.evtatra.eassistant.util.ClearLeakUtils;
import com.evtatra.eassistant.util.CustomDialog;
import com.evtatra.eassistant.util.ScrollTextView;
import com.evtatra.eassistant.widget.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The small parts made for callers, used as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    @Test
    public void partsWorkForTheirCallers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // DynamicWave fills two waves from the bottom up, a line per column, moving on each frame.
        // (Robolectric's default graphics mode keeps a canvas's drawing as a record, not as pixels.)
        DynamicWave wave = new DynamicWave(activity, null);
        // The wave needs a size before drawing; 200×100 gives 200 columns and a bottom edge at y
        // 100.
        wave.layout(0, 0, 200, 100);
        ShadowCanvas first = drawn(wave);
        // 400 lines: one per column for each of the two waves, 2 × 200.
        assertEquals(400, first.getLinePaintHistoryCount());
        // Each line ends at the bottom edge, 100, and starts higher up, at its wave's height for
        // that column.
        assertEquals(100f, first.getDrawnLine(0).stopY, 0f);
        assertTrue(first.getDrawnLine(0).startY < 100f);
        // A second draw yields a different start for column 0, by more than 0.1, which shows the
        // wave moved between frames.
        assertNotEquals(first.getDrawnLine(0).startY, drawn(wave).getDrawnLine(0).startY, 0.1f);

        // ScrollTextView scrolls a line too long for it without having the focus, once its window
        // shows. (Robolectric's window manager never tells a window it is shown; it is told here.)
        ScrollTextView scroll = new ScrollTextView(activity);
        scroll.setSingleLine();
        scroll.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        scroll.setText("京A12345 EV160 请确认车辆电量充足，检测途中注意行车安全，遇异常情况立即停车");
        // A width of 20 px makes the single line far too long to fit, which the marquee needs
        // before it scrolls.
        activity.setContentView(scroll, new ViewGroup.LayoutParams(20, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(getMainLooper()).idle();
        // The root view's parent is the ViewRootImpl, which is told here that its window is
        // visible.
        ReflectionHelpers.callInstanceMethod(scroll.getRootView().getParent(), "handleAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Three seconds of looper time let the marquee's start delay pass and the scrolling begin.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Object marquee = ReflectionHelpers.getField(scroll, "mMarquee");
        assertTrue((float) ReflectionHelpers.callInstanceMethod(marquee, "getScroll") > 0f);

        // StrategyController appends a column of the field's type.
        StringBuffer sql = new StringBuffer("create table t(id integer primary key");
        // Strategies are set by type name on the shared controller, and each use applies the last
        // strategy set.
        StrategyController.getInstance().setStrategy("java.lang.String");
        StrategyController.getInstance().useStrategy(sql, "name");
        StrategyController.getInstance().setStrategy("int");
        StrategyController.getInstance().useStrategy(sql, "count");
        // Each use appends a comma, the field name and the column type: String maps to varchar and
        // int to integer. The closing parenthesis is left to the caller.
        assertEquals("create table t(id integer primary key,name varchar,count integer", sql.toString());

        // Only called; the test passes if it does not throw on a plain Activity.
        ClearLeakUtils.clearInputMethodLeak(activity);

        // Built from the quit-test layout with its cancel button hidden; setContentText fills
        // tv_default_content_text.
        CustomDialog custom = new CustomDialog(activity, R.layout.dialog_quit_test).setContentText("确定退出测试吗").hideCancel();
        custom.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("确定退出测试吗", ((TextView) shown.findViewById(R.id.tv_default_content_text)).getText().toString());
        // Dismissed first, so the next check sees the progress dialog as the latest one showing.
        custom.dismiss();
        new ProgressDialog(activity).show();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    private static ShadowCanvas drawn(View view) {
        // The canvas matches the view's size, so the view must be laid out first; a zero size
        // makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }
}
