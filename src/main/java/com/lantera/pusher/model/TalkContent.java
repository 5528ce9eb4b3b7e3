/*
 * Plain holder for a chat message that may carry text, a Message_Voice, both or neither; nothing
 * enforces that exactly one is set.
 */
package com.lantera.pusher.model;

/**
 * 聊天消息内容：文字，或一段语音
 */
public class TalkContent {
    private String text;

    private Message_Voice voice;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Message_Voice getVoice() {
        return voice;
    }

    public void setVoice(Message_Voice voice) {
        this.voice = voice;
    }
}
