/*
 * Mutable hour, minute and second holder that TimeCountUtil decrements in place on each tick, with
 * getters that format each field for display.
 */
package com.evtatra.eassistant.util.time;

public class TimeCountBean {

    private int hour;
    private int minute;
    private int seconds;

    public TimeCountBean() {

    }

    public TimeCountBean(int hour, int minute, int seconds) {
        this.hour = hour;
        this.minute = minute;
        this.seconds = seconds;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    /**
     * Values below 10 get a leading zero: 7 gives "07", 42 gives "42" and 123 gives "123"; the
     * minute and seconds text getters follow the same rule.
     */
    public String getHourText() {
        return hour < 10 ? "0" + hour : "" + hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getMinute() {
        return minute;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public String getMinuteText() {
        return minute < 10 ? "0" + minute : "" + minute;
    }

    public int getSeconds() {
        return seconds;
    }

    public String getSecondsText() {
        return seconds < 10 ? "0" + seconds : "" + seconds;
    }

    @Override
    public String toString() {
        return "TimeCountBean{" +
                "hour=" + hour +
                ", minute=" + minute +
                ", seconds=" + seconds +
                '}';
    }
}
