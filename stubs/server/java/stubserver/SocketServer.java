/*
 * Stand-in for the delivery platform's backend (a small working server for tests and local runs):
 * the push socket. Netty object-serialization framing; every message is a java.lang.String holding
 * a JSON object {clientId, token, type, user_type, message, data}. Handles LOGIN (kicks an older
 * connection of the same clientId), PING, TALK relay, and sends ORDER_STATUS for BackendServer.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.serialization.ClassResolvers;
import io.netty.handler.codec.serialization.ObjectDecoder;
import io.netty.handler.codec.serialization.ObjectEncoder;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class SocketServer {
    private final BackendServer backend;
    private final Map<String, Channel> channels = new HashMap<>();   // clientId -> its logged-in connection
    private EventLoopGroup boss, workers;
    private Channel listener;

    SocketServer(BackendServer backend) {
        this.backend = backend;
    }

    /** Binds 127.0.0.1:port (0 = any free port) and returns the bound port. */
    int start(int port) throws InterruptedException {
        boss = new NioEventLoopGroup(1);
        workers = new NioEventLoopGroup(2);
        ServerBootstrap b = new ServerBootstrap().group(boss, workers).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new ObjectEncoder(), new ObjectDecoder(ClassResolvers.cacheDisabled(null)),
                                new Handler());
                    }
                });
        listener = b.bind("127.0.0.1", port).sync().channel();
        return ((InetSocketAddress) listener.localAddress()).getPort();
    }

    void stop() {
        if (listener != null) listener.close().awaitUninterruptibly();
        boss.shutdownGracefully(0, 2, TimeUnit.SECONDS);
        workers.shutdownGracefully(0, 2, TimeUnit.SECONDS);
    }

    /** Sends a message to the connection registered for clientId; false if there is none. */
    boolean send(String clientId, String message) {
        Channel ch;
        synchronized (this) {
            ch = channels.get(clientId);
        }
        if (ch == null || !ch.isActive()) return false;
        ch.writeAndFlush(message);
        return true;
    }

    /** Closes the connection registered for clientId, if any. */
    void close(String clientId) {
        Channel ch;
        synchronized (this) {
            ch = channels.get(clientId);
        }
        if (ch != null) ch.close();
    }

    static String message(String type, String clientId, String message, String data) {
        JSONObject m = new JSONObject(true);
        m.put("clientId", clientId == null ? "" : clientId);
        m.put("token", "");
        m.put("type", type);
        m.put("user_type", "");
        m.put("message", message == null ? "" : message);
        m.put("data", data == null ? "" : data);
        return m.toJSONString();
    }

    private class Handler extends SimpleChannelInboundHandler<String> {
        @Override
        protected void messageReceived(ChannelHandlerContext ctx, String text) {
            JSONObject m;
            try {
                m = JSON.parseObject(text);
            } catch (RuntimeException e) {
                System.out.println("[socket] not a JSON object: " + text);
                return;
            }
            if (m == null) return;
            String type = m.getString("type") == null ? "" : m.getString("type");
            String clientId = m.getString("clientId");
            Map<String, String> fields = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : m.entrySet()) fields.put(e.getKey(), String.valueOf(e.getValue()));
            String name = type.isEmpty() ? "" : type.substring(0, 1) + type.substring(1).toLowerCase();
            backend.record("socket" + name, fields);  // e.g. socketPing, socketLogin, socketTalk

            Channel ch = ctx.channel();
            switch (type) {
                case "PING":
                    ch.writeAndFlush(message("PING", clientId, "", ""));
                    break;
                case "LOGIN": {
                    if (!backend.tokenValid(m.getString("token")) || clientId == null) {
                        ch.writeAndFlush(message("ERROR", clientId, BackendServer.TOKEN_EXPIRED, ""));
                        break;
                    }
                    Channel older;
                    synchronized (SocketServer.this) {
                        older = channels.put(clientId, ch);
                    }
                    if (older != null && older != ch && older.isActive()) {
                        older.writeAndFlush(message("LOGIN", clientId, "账号在别处登录", ""));
                    }
                    ch.writeAndFlush(message("REPLY_LOGIN", clientId, "", ""));
                    break;
                }
                case "TALK": {
                    String getter = null;
                    try {
                        getter = JSON.parseObject(m.getString("data")).getString("getterid");
                    } catch (RuntimeException e) {
                        System.out.println("[socket] TALK without a chat message: " + text);
                    }
                    // same type and data; rebuilt so the sender's token isn't passed on
                    if (getter != null) send(getter, message("TALK", clientId, m.getString("message"), m.getString("data")));
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            Channel ch = ctx.channel();
            synchronized (SocketServer.this) {
                channels.values().removeIf(c -> c == ch);
            }
            super.channelInactive(ctx);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            if (!(cause instanceof IOException)) System.out.println("[socket] " + cause);
            ctx.close();
        }
    }
}
