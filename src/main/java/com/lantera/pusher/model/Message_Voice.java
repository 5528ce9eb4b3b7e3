/*
 * Serializable holder for one voice message: its id, its duration, the raw audio bytes and an
 * order number, with plain accessors.
 */
package com.lantera.pusher.model;

import java.io.Serializable;

public class Message_Voice implements Serializable {

    /**
     * 消息id
     */
    private int id;
    /**
     * 时长
     */
    private float Time_length;
    /**
     * 语音字节数组
     */
    private byte[] voice;

    private String orderNumber;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getTime_length() {
        return Time_length;
    }

    public void setTime_length(float time_length) {
        Time_length = time_length;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes it also changes this
     * object.
     */
    public byte[] getVoice() {
        return voice;
    }

    public void setVoice(byte[] voice) {
        this.voice = voice;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
