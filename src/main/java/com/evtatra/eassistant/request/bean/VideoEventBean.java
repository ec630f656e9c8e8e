/*
 * Serializable holder for one instruction of a video event: its own id, the instruction id, code,
 * action name, explanatory note, demo image reference, configured duration, remaining duration and
 * start time. Every field is read and written through plain getters and setters, and toString
 * prints them all for logging.
 */
package com.evtatra.eassistant.request.bean;

import java.io.Serializable;

public class VideoEventBean implements Serializable{

    // ID
    private String id;

    // 指令id
    private String instructionId;

    // 编码
    private String code;

    // 动作名称
    private String name;

    // 备注详细阐述
    private String note;

    // 示例图片
    private String demoImg;

    // 指令最初设定时长
    private int time;

    // 指令剩余时长
    private int residueTime;

    // 开始时间
    private String startTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInstructionId() {
        return instructionId;
    }

    public void setInstructionId(String instructionId) {
        this.instructionId = instructionId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDemoImg() {
        return demoImg;
    }

    public void setDemoImg(String demoImg) {
        this.demoImg = demoImg;
    }

    /**
     * time and residueTime are separate ints; nothing here keeps residueTime at or below time, so
     * whoever counts down must maintain that.
     */
    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getResidueTime() {
        return residueTime;
    }

    public void setResidueTime(int residueTime) {
        this.residueTime = residueTime;
    }

    /**
     * startTime stays a string exactly as set; no format is checked or parsed.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // String fields appear in single quotes and the two ints bare; a null string field prints
        // as the text null, e.g. id='null'.
        return "VideoEventBean{" +
                "id='" + id + '\'' +
                ", instructionId='" + instructionId + '\'' +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", note='" + note + '\'' +
                ", demoImg='" + demoImg + '\'' +
                ", time=" + time +
                ", residueTime=" + residueTime +
                ", startTime='" + startTime + '\'' +
                '}';
    }
}
