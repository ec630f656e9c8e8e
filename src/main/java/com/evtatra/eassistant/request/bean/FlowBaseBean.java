/*
 * Wraps one FlowBean together with a start-time string; both are set and read only through plain
 * accessors.
 */
package com.evtatra.eassistant.request.bean;

public class FlowBaseBean {

    /**
     * Held by reference and null until setFlow is called.
     */
    private FlowBean flow;
    private String startTime;

    public FlowBean getFlow() {
        return flow;
    }

    public String getStartTime() {
        return startTime;
    }


    public void setFlow(FlowBean flow) {
        this.flow = flow;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
