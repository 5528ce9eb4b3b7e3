/*
 * Role sendMessage stamps on outgoing socket messages; Pusher is its only value.
 */
package com.lantera.pusher.netty;

/**
 * 用户类型
 */
public enum UserType {
    Pusher
}
