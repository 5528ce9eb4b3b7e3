/*
 * Mutable message object carrying a sender id, a token, a MsgType, a UserType, a text message and
 * a data string. It only stores and returns these values and does no conversion itself.
 */
package com.lantera.pusher.netty;

/**
 * 长连接消息，以JSON字符串收发
 */
public class SocketMessage {
    /** 发送者(配送员)ID */
    private String clientId;
    private String token;
    private MsgType type;
    private UserType user_type;
    /** 提示信息 */
    private String message;
    /** 附带的数据(JSON) */
    private String data;

    /**
     * Leaves every field null; each value has to be filled in through its setter.
     */
    public SocketMessage() {
    }

    /**
     * Sets only clientId; token, type, user_type, message and data stay null until their setters
     * run.
     */
    public SocketMessage(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public MsgType getType() {
        return type;
    }

    public void setType(MsgType type) {
        this.type = type;
    }

    public UserType getUser_type() {
        return user_type;
    }

    public void setUser_type(UserType user_type) {
        this.user_type = user_type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
