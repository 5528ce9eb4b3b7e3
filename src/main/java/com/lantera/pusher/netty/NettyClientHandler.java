/*
 * Handles events on one client connection: it reacts to idle timeouts, routes each incoming JSON
 * message by type to the BeatListener, and triggers a reconnect when the link is lost. The
 * reconnected flag keeps a close that this handler starts itself from causing a second reconnect
 * through channelInactive.
 */
package com.lantera.pusher.netty;

import com.alibaba.fastjson.JSON;
import com.lantera.pusher.MyApplication;
import com.lantera.pusher.model.AnyEventType;
import com.lantera.pusher.util.MyUtil;

import de.greenrobot.event.EventBus;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.ReferenceCountUtil;

public class NettyClientHandler extends SimpleChannelInboundHandler<String> {
    private int userid;
    private BeatListener beatListener;
    private boolean reconnected;// 已自行关闭并重连，channelInactive不再重连

    public NettyClientHandler(int id, BeatListener beatListener) {
        this.userid = id;
        this.beatListener = beatListener;
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            // No read for 20 seconds ends the connection. The flag is set before closing so
            // channelInactive skips its own reconnect, and then connect builds a new connection.
            if (e.state() == IdleState.READER_IDLE) {
                MyUtil.Log("重新连接");
                reconnected = true;
                ctx.close();
                beatListener.connect();
            } else if (e.state() == IdleState.WRITER_IDLE) {
                //向服务器发送消息
                SocketMessage message = new SocketMessage("" + userid);
                // Sent straight on this context, bypassing MyBootStrapRunnable.sendMessage and its
                // client id and user type stamping.
                message.setType(MsgType.PING);
                ctx.writeAndFlush(JSON.toJSONString(message));
            }
        }

    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        MyUtil.Log("连接被关闭");
        // Only a close this handler did not start, such as a drop by the server, reconnects here.
        if (!reconnected) {
            NettyClient.getDefault().connect();
        }
    }

    @Override
    protected void messageReceived(ChannelHandlerContext channelHandlerContext, String baseMsg) throws Exception {
        //消息接收
        SocketMessage message = JSON.parseObject(baseMsg, SocketMessage.class);
        // Types with no case, such as PING, LOCATION and PUSHER_LOGOUT, are ignored.
        switch (message.getType()) {
            case ERROR:
                beatListener.beat_error(message.getMessage());
                break;
            case REPLY_LOGIN:
                beatListener.Login_reply();
                break;
            // A LOGIN from the server acts as a forced logout: the stored user is cleared, an
            // all_pusher close event is posted on EventBus, and the client is stopped, which also
            // ends reconnecting.
            case LOGIN:
                MyUtil.Log("logout");
                MyApplication.getInstence().setUser_pusher(null);
                AnyEventType eventType = new AnyEventType("all_pusher", "close");
                EventBus.getDefault().post(eventType);
                NettyClient.getDefault().stop();
                break;
            case REPLY_lOCATION:
                beatListener.beat_Location(message.getMessage());
                break;
            case ORDER_STATUS:
                beatListener.beat_OrderStatus(message);
                break;
            case TALK:
                MyUtil.Log(baseMsg);
                // Only the data field, holding the chat message JSON, goes on to getTalk.
                beatListener.getTalk(message.getData());
                break;
        }
        ReferenceCountUtil.release(baseMsg);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        System.out.println("--------------------Netty发生异常-------------------------");
        cause.printStackTrace();
        // Same sequence as a read timeout: set the flag, close, then reconnect.
        reconnected = true;
        ctx.close();
        beatListener.connect();
    }
}
