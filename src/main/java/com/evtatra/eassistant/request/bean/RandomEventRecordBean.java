/*
 * One random event's name and its result code, both readable through getters only.
 */
package com.evtatra.eassistant.request.bean;

/**
 * 随机事件结果记录
 */

public class RandomEventRecordBean {

    private String name;    // 随机事件名称
    private int result;     // 结果：0 未知，1 已完成，2 失败

    public String getName() {
        return name;
    }

    public int getResult() {
        return result;
    }
}
