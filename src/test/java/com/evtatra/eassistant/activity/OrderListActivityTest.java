/*
 * Checks the instruction log end to end. The database is cleared and two steps are stored with
 * StepDao. The log is then opened from the user screen's show-log row, and both the list and the
 * detail screen for a tapped row are checked. Each screen is built from the intent the previous
 * one started, so the extras travel as the app passes them.
 */
package com.evtatra.eassistant.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatra.eassistant.BackendTestBase;
import com.evtatra.eassistant.R;
import com.evtatra.eassistant.database.DatabaseHelper;
import com.evtatra.eassistant.database.dao.StepDao;
import com.evtatra.eassistant.request.bean.StepBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The instruction log lists the steps stored on the phone and opens a tapped one. */
public class OrderListActivityTest extends BackendTestBase {

    @Test
    public void logListsStoredStepsAndOpensTheTappedOne() throws Exception {
        login("tester", "123456");
        WeakReference<Context> context = new WeakReference<Context>(RuntimeEnvironment.getApplication());
        // DatabaseHelper and StepDao take the context wrapped in a WeakReference. Clearing first
        // means the list holds exactly the two steps inserted here.
        DatabaseHelper.getInstance(context).clearDatabase();
        // Stored as the test screen stores the instructions it receives.
        StepDao stepDao = StepDao.getInstance(context);
        stepDao.insertStep(new Gson().fromJson("{id:'F1_1_0',orderStep:'1-1',name:'车辆准备',note:'请检查轮胎'}", StepBean.class));
        stepDao.insertStep(new Gson().fromJson("{id:'F1_2_0',orderStep:'1-2',name:'外观拍照',note:'请拍摄车辆正面'}", StepBean.class));

        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        click(user.findViewById(R.id.rl_show_log));
        OrderListActivity log = Robolectric.buildActivity(OrderListActivity.class,
                shadowOf(user).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) log.findViewById(R.id.lsv_order_list);
        assertEquals(2, rows.getAdapter().getCount());
        // A row joins orderStep and name with two spaces; the detail text below adds the note on a
        // new line.
        assertEquals("1-2  外观拍照", ((TextView) rows.getChildAt(1)).getText().toString());

        // Index 1 is the second stored step, and the intent the tap starts opens the detail
        // screen.
        shadowOf(rows).performItemClick(1);
        Intent detail = shadowOf(log).getNextStartedActivity();
        OrderDetailActivity shown = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        assertEquals("1-2  外观拍照\n请拍摄车辆正面",
                ((TextView) shown.findViewById(R.id.tv_order_detail_info)).getText().toString());
    }
}
