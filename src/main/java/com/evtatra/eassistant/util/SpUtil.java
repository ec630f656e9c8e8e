/*
 * Stores app flags, strings and timer snapshots in one private SharedPreferences file and reads
 * them back with fixed defaults. getInstance rebinds the static preferences from the context it is
 * given and returns the same instance, so it must have run at least once before any method is
 * used. Every write opens an editor and calls commit, which writes synchronously and blocks until
 * the data is on disk. Timer snapshots keep hour, minute and second as separate ints, read back
 * into a TimeCountBean with defaults of 0.
 */
package com.evtatra.eassistant.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.evtatra.eassistant.util.time.TimeCountBean;

/**
 *@description：sp存储
 */

@SuppressLint("CommitPrefEdits")
public class SpUtil {

    /**
     * Static, and reassigned on every getInstance call; until the first call it is null, and any
     * method throws NullPointerException.
     */
    private static SharedPreferences preferences;

    private SpUtil() {

    }

    public static SpUtil getInstance(Context context) {
        // The file name works out to "sp_assistant_2"; a different suffix would open a separate,
        // empty store.
        preferences = context.getSharedPreferences("sp_assistant_" + 2, Context.MODE_PRIVATE);
        return Holder.instance;
    }

    public static class Holder {
        public final static SpUtil instance = new SpUtil();
    }

    /**
     * Removes every key, including the token and all flags; afterwards each getter returns its
     * default, for example isNeedGuide returns true.
     */
    public void clearAll() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 储存总计时
     *
     * @param system_time
     * @param timeCountBean
     */
    public void saveTotalTime(long system_time, TimeCountBean timeCountBean) {
        SharedPreferences.Editor editor = preferences.edit();
        // The time value is committed in the same edit as the total; getSystemTime returns 0 until
        // this has run once.
        editor.putLong("system_time", system_time);
        editor.putInt("total_hour", timeCountBean.getHour());
        // getTotalTime reads this same key string, so the two must stay identical.
        editor.putInt("total_minuit", timeCountBean.getMinute());
        editor.putInt("total_second", timeCountBean.getSeconds());
        editor.commit();
    }

    /**
     * 储存单步计时
     *
     * @param timeCountBean
     */
    public void saveStepTime(TimeCountBean timeCountBean) {
        SharedPreferences.Editor editor = preferences.edit();
        // Overwrites the previous step snapshot; getStepTime reads it back using the same key
        // strings.
        editor.putInt("step_hour", timeCountBean.getHour());
        editor.putInt("step_minuit", timeCountBean.getMinute());
        editor.putInt("step_second", timeCountBean.getSeconds());
        editor.commit();
    }

    /**
     * 保存Token
     *
     * @param token
     *            value
     */
    public void setToken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("token", token);
        editor.commit();
    }
    /**
     * 保存是否需要进入引导语;
     *
     * @param isNeedGuide
     *            boolean 是否需要
     */
    public void setNeedGuide(boolean isNeedGuide) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isNeedGuide", isNeedGuide);
        editor.commit();
    }
    /**
     * 获取Token
     *
     * @return value
     */
    public String getToken() {
        // Returns an empty string, not null, when no token has been saved.
        return preferences.getString("token", "");
    }

    /**
     * 保存当前版本随机数randomId
     *
     * @param randomId
     *            value
     */
    public void setRandomId(String randomId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("random_id", randomId);
        editor.commit();
    }

    /**
     * 保存是否需要进入功能介绍界面;
     *
     * @param isNeedFunctionIntroduction
     *            boolean 是否需要
     */
    public void setNeedFunctionIntroduction(boolean isNeedFunctionIntroduction) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isNeedFunctionIntroduction",
                isNeedFunctionIntroduction);
        editor.commit();
    }

    /**
     * 获取randomId
     *
     * @return value
     */
    public String getRandomId() {
        // Returns an empty string, not null, when nothing has been saved.
        return preferences.getString("random_id", "");
    }

    /**
     * 保存如果是返回，返回的randomId;
     *
     * @param randomId
     *            value
     */
    public void setRandomIdForResult(String randomId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("random_id_for_result", randomId);
        editor.commit();
    }

    /**
     * 保存是否有新版本;
     *
     * @param isNewVersion
     *            value
     */
    public void setNewVersion(boolean isNewVersion) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_new_version", isNewVersion);
        editor.commit();
    }

    /**
     * 获取randomIdForResult;
     *
     * @return value
     */
    public String getRandomIdForResult() {
        // Returns an empty string, not null, when nothing has been saved.
        return preferences.getString("random_id_for_result", "");
    }

    /**
     * 保存是否在倒计时
     *
     * @param isCountDown
     */
    public void setOrderCountDown(boolean isCountDown) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("order_is_count_down", isCountDown);
        editor.commit();
    }

    public boolean isNeedGuide() {
        // Defaults to true, so a fresh or cleared store reports that the guide is needed.
        return preferences.getBoolean("isNeedGuide", true);
    }

    public boolean isNeedFunctionIntroduction() {
        // Defaults to true in the same way as isNeedGuide.
        return preferences.getBoolean("isNeedFunctionIntroduction", true);
    }

    public boolean isNewVersion() {
        // Defaults to false when no value has been stored.
        return preferences.getBoolean("is_new_version", false);
    }

    public long getSystemTime() {
        // Returns 0 when saveTotalTime has never run or the store has been cleared.
        return preferences.getLong("system_time", 0);
    }

    public TimeCountBean getTotalTime() {
        // Each part defaults to 0, so an empty store gives a zero duration; getStepTime below
        // works the same way.
        return new TimeCountBean(preferences.getInt("total_hour", 0),
                preferences.getInt("total_minuit", 0),
                preferences.getInt("total_second", 0));
    }

    public TimeCountBean getStepTime() {
        return new TimeCountBean(preferences.getInt("step_hour", 0),
                preferences.getInt("step_minuit", 0),
                preferences.getInt("step_second", 0));
    }


}
