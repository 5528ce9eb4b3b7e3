/*
 * Plain bean for one chat message: ids and types of sender and receiver, sender name and avatar
 * bytes, send time, content, a voice URL and a playback flag. It does not implement Serializable,
 * and all fields go through direct getters and setters with no checks.
 */
package com.lantera.pusher.model;

import java.util.Date;

public class TalkMessage {

    /**
     * 此聊天消息的ID
     */
    private int id;

    /**
     * 发送者ID
     */
    private int senderid;

    private String senderName;

    /**
     * 接收者ID
     */
    private int getterid;

    /**
     * 接收者类型
     */
    private int getterType;

    /**
     * 用来表示聊天者是谁
     */
    private int senderType;

    /**
     * Avatar image bytes of the sender; the getter returns this same array, not a copy.
     */
    private byte[] sender_head;

    /**
     * 发送时间
     */
    private Date sendTime;

    /**
     * 消息内容
     */
    private TalkContent content;

    private String voice_url;

    /**
     * 语音是否播放
     */
    private boolean isPlay = false;

    public TalkContent getContent() {
        return content;
    }

    public void setContent(TalkContent content) {
        this.content = content;
    }

    /**
     * Returns the stored Date itself, and Date is mutable, so changing the returned object alters
     * this message's send time.
     */
    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public boolean isPlay() {
        return isPlay;
    }

    /**
     * Marks whether the voice has been played; every new message starts with false.
     */
    public void setPlay(boolean play) {
        isPlay = play;
    }

    public int getSenderid() {
        return senderid;
    }

    public void setSenderid(int senderid) {
        this.senderid = senderid;
    }

    public int getGetterid() {
        return getterid;
    }

    public void setGetterid(int getterid) {
        this.getterid = getterid;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public int getSenderType() {
        return senderType;
    }

    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }

    public int getGetterType() {
        return getterType;
    }

    public void setGetterType(int getterType) {
        this.getterType = getterType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public byte[] getSender_head() {
        return sender_head;
    }

    public void setSender_head(byte[] sender_head) {
        this.sender_head = sender_head;
    }
}
