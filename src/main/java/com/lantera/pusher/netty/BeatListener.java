/*
 * Callbacks the socket handler fires per incoming message type, plus connect for reconnecting.
 */
package com.lantera.pusher.netty;

public interface BeatListener {
    void connect();

    void getTalk(String baseMsg);

    void beat_Location(String response);

    void beat_error(String message);

    void beat_OrderStatus(SocketMessage msg);

    void beat_PusherLogout();

    void Login_reply();
}
