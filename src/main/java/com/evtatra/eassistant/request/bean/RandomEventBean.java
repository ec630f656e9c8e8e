/*
 * Holds one random event tied to a step: ids, code, name, note, remaining time, start time and an
 * integer result. Fields are plain values set and read through accessors. toString prints all
 * eight in declaration order on one line.
 */
package com.evtatra.eassistant.request.bean;

import java.io.Serializable;

/**
 * 随机事件
 */

public class RandomEventBean implements Serializable {

    private String id;              // id
    private String instructionId;   // 步骤id
    private String code;            // 随机事件ID
    private String name;            // 随机事件名称
    private String note;            // 备注
    /**
     * The int fields residueTime and randomResult default to 0 when never set.
     */
    private int residueTime;        // 剩余时间
    private String startTime;       // 开始时间
    private int randomResult;       // 随机结果

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getInstructionId() {
        return instructionId;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public int getRandomResult() {
        return randomResult;
    }

    public int getResidueTime() {
        return residueTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInstructionId(String instructionId) {
        this.instructionId = instructionId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRandomResult(int randomResult) {
        this.randomResult = randomResult;
    }

    public void setResidueTime(int residueTime) {
        this.residueTime = residueTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints are not, and a null string prints as
        // 'null'. For example, id "7" with residueTime 30 yields "RandomEventBean{id='7', ...,
        // residueTime=30, ...}".
        return "RandomEventBean{" +
                "id='" + id + '\'' +
                ", instructionId='" + instructionId + '\'' +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", note='" + note + '\'' +
                ", residueTime=" + residueTime +
                ", startTime='" + startTime + '\'' +
                ", randomResult=" + randomResult +
                '}';
    }
}
