/*
 * Callback through which an implementer is handed a TimeCountUtil instance.
 */
package com.evtatra.eassistant.interfaces;

import com.evtatra.eassistant.util.time.TimeCountUtil;

public interface BackTimeCountUtils {
    void onTimeCount(TimeCountUtil timeCountUtil);
}
