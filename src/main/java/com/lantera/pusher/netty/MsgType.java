/*
 * Values for the type field that routes each socket message.
 */
package com.lantera.pusher.netty;

/**
 * 信息类型
 */
public enum MsgType {
    PING, LOGIN, ORDER_STATUS, LOCATION, REPLY_LOGIN, REPLY_lOCATION, ERROR, PUSHER_LOGOUT,TALK
}
