/*
 * Turns dp values into pixels using the display density, falling back to a density of 1.
 */
package com.evtatra.eassistant.animation;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class UiUtils {
    public static float getDensity(Context context){
        float density = 1.0f;
        // If any exception occurs while reading the metrics, density stays at 1.0.
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager)context.getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            density = metrics.density;
        } catch(Exception ignored) {}

        return density;
    }

    /**
     * dp 转为 px
     * @param context 上下文
     * @param dp  dp值
     * @return px
     */
    public static int dpToPx(Context context, int dp){
        // Adding 0.5 before the int cast rounds positive results to the nearest whole number. For
        // example, 7 dp at density 2.75 gives 19.25 + 0.5, which truncates to 19.
        return (int) (dp * UiUtils.getDensity(context) + 0.5f);
    }
}
