/*
 * Holds two StringBuilder log buffers, one for received JPush messages and one for business
 * events. The getters hand out the builders themselves, so text appended through them changes this
 * object's logs.
 */
package com.lantera.pusher.model;

import java.io.Serializable;

/**
 * 系统日志
 */

public class SystemLog implements Serializable {
    /**
     * 接收极光推送消息日志
     */
    private StringBuilder jPushLog;

    /**
     * 业务日志
     */
    private StringBuilder businessLog;

    public SystemLog(StringBuilder jPushLog, StringBuilder businessLog) {
        this.jPushLog = jPushLog;
        this.businessLog = businessLog;
    }

    public StringBuilder getjPushLog() {
        return jPushLog;
    }

    public void setjPushLog(StringBuilder jPushLog) {
        this.jPushLog = jPushLog;
    }

    public StringBuilder getBusinessLog() {
        return businessLog;
    }

    public void setBusinessLog(StringBuilder businessLog) {
        this.businessLog = businessLog;
    }


    @Override
    @SuppressWarnings("all")
    public String toString() {
        // Prints the current text of both builders, or null for either one that is unset.
        return "SystemLog{" +
                "jPushLog=" + jPushLog +
                ", businessLog=" + businessLog +
                '}';
    }
}
