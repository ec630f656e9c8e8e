/*
 * Finds the launcher activity through the package manager instead of naming a class, so the test
 * follows whatever the manifest declares. It then moves that activity's pager to page index 1 and
 * taps the next-page button. The shared helper returns the class that the tap started. The test
 * calls it twice, first with no stored token and then with one, and expects login and then home.
 */
package com.evtatra.eassistant;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evtatra.eassistant.activity.HomeActivity;
import com.evtatra.eassistant.activity.LoginActivity;
import com.evtatra.eassistant.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher from the manifest, started as Android starts it, pages to its last page, whose
 * next button leads to login without a token and to home with one.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the manifest's launcher activity the way the home screen does. */
    static Activity launch() throws Exception {
        // setPackage limits resolution to this app, so a launcher activity from another package is
        // never picked.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // The resolved component is written back into the intent, so the activity receives the
        // explicit intent a launcher would send.
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // asSubclass throws ClassCastException at this point if the resolved class is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, main).setup().get();
    }

    private String nextScreenAfterLastPage() throws Exception {
        Activity intro = launch();
        View next = intro.findViewById(R.id.iv_next_page);
        ((ViewPager) intro.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Index 1 is treated as the last page. The button must be visible there, or the click
        // would only test a hidden view.
        assertEquals(View.VISIBLE, next.getVisibility());
        BackendTestBase.click(next);
        // If the tap started nothing, getNextStartedActivity returns null and the test fails here.
        return shadowOf(intro).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void lastIntroPageLeadsToLoginWithoutTokenAndHomeWithOne() throws Exception {
        assertEquals(LoginActivity.class.getName(), nextScreenAfterLastPage());

        // The token stays in preferences, so the second launch in this test sees it and the first
        // did not.
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).setToken("a-token");
        assertEquals(HomeActivity.class.getName(), nextScreenAfterLastPage());
    }
}
