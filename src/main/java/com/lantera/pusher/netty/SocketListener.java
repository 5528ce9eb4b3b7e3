/*
 * Socket events NettyClient forwards to a screen; SocketReady follows a login reply.
 */
package com.lantera.pusher.netty;

public interface SocketListener {
    void beat_Location(String response);

    void beat_error(String message);

    void beat_OrderStatus(SocketMessage msg);

    void beat_PusherLogout();

    void SocketReady();
}
