/*
 * Opens one TCP connection to the configured server with Netty, logs in as a pusher, and then
 * blocks until that connection closes. Each call to connection builds its own event loop group and
 * pipeline. The pipeline's handler watches idle time and routes incoming messages to the
 * BeatListener. The channel and group of the latest call are kept in fields, so sendMessage can
 * write and stop can tear down from other threads.
 */
package com.lantera.pusher.netty;

import com.alibaba.fastjson.JSON;
import com.lantera.pusher.util.MyUtil;
import com.lantera.pusher.util.UrlUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.serialization.ClassResolver;
import io.netty.handler.codec.serialization.ObjectDecoder;
import io.netty.handler.codec.serialization.ObjectEncoder;
import io.netty.handler.timeout.IdleStateHandler;

public class MyBootStrapRunnable implements Runnable {


    private EventLoopGroup eventLoopGroup;
    private Bootstrap bootstrap;
    private SocketChannel socketChannel;
    public int userid;
    private String token;
    private BeatListener beatListener;

    public MyBootStrapRunnable(int userid, String token, BeatListener beatListener) {
        this.userid = userid;
        this.token = token;
        this.beatListener = beatListener;
    }

    @Override
    public void run() {
        // A failed first attempt is only printed here; this runnable does not retry.
        try {
            connection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void connection() throws Exception {
        // Writing the field lets stop shut down the group of the most recent connection.
        EventLoopGroup group = eventLoopGroup = new NioEventLoopGroup();//worker，本次连接自己的线程组
        try {
            bootstrap = new Bootstrap();
            bootstrap.channel(NioSocketChannel.class);
            bootstrap.option(ChannelOption.SO_KEEPALIVE, true);//socket参数
            bootstrap.group(group);
            bootstrap.remoteAddress(UrlUtil.ip, UrlUtil.Socket_Port);
            bootstrap.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel socketChannel) throws Exception {

                    // The values are seconds: 20 s without reads or 10 s without writes raise
                    // events that the handler turns into a reconnect or a PING; the all-idle event
                    // is not acted on.
                    socketChannel.pipeline().addLast(new IdleStateHandler(20, 10, 10));
                    //添加编码和解码
                    socketChannel.pipeline().addLast(new ObjectEncoder());
                    socketChannel.pipeline().addLast(new ObjectDecoder(new ClassResolver() {// 消息都是字符串，不解析任何类
                        @Override
                        public Class<?> resolve(String className) throws ClassNotFoundException {
                            throw new ClassNotFoundException(className);
                        }
                    }));
                    // A new handler per channel, so its reconnect flag covers only this
                    // connection.
                    socketChannel.pipeline().addLast(new NettyClientHandler(userid, beatListener));
                }
            });
            ChannelFuture future = bootstrap.connect(UrlUtil.ip, UrlUtil.Socket_Port).sync();
            if (future.isSuccess()) {
                // Must be set before sendMessage, which writes through this field.
                socketChannel = (SocketChannel) future.channel();
                System.out.println("connect server " + userid + "成功---------");
                // The login carries the token; the server's REPLY_LOGIN is what signals readiness.
                SocketMessage message = new SocketMessage("" + userid);
                message.setToken(token);
                message.setType(MsgType.LOGIN);
                message.setUser_type(UserType.Pusher);
                sendMessage(message);
            } else {
                throw new Exception("连接失败");
            }
            // Blocks this thread for the whole life of the connection, so connection returns only
            // after the channel closes.
            future.channel().closeFuture().sync();
            MyUtil.Log("连接关闭");
            group.shutdownGracefully();// 只释放本连接的线程组，字段可能已是重连中的
        } catch (Exception e) {
            group.shutdownGracefully();// 本次连接失败，释放它的线程组
            throw e;
        }
    }

    /**
     * Stamps the client id and user type on each message, then writes it as a JSON string. Needs a
     * connected channel: before the first successful connect the field is null.
     */
    public void sendMessage(SocketMessage msg) {
        msg.setClientId(userid + "");
        msg.setUser_type(UserType.Pusher);
        socketChannel.writeAndFlush(JSON.toJSONString(msg));
    }

    public void stop() {
        if (socketChannel != null) {// 尚未连上时没有通道可关
            socketChannel.closeFuture();
            socketChannel.close();
        }
        if (eventLoopGroup != null) {
            eventLoopGroup.shutdownGracefully();
        }
    }


}
