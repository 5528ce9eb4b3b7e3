/*
 * Tests the main screen's socket client against the shared test server, which records each socket
 * message it gets under a call name such as "socketLogin" or "socketPing". A Device opens a
 * second, raw Netty connection that logs in as a courier and queues the strings the server sends
 * it, so a test can play another phone. serverHas polls the server's record until a count is
 * reached and then checks that the latest message came from courier 1. The tests cover being
 * logged out by a second login, chat notifications and listener delivery, order status pushes,
 * reconnecting and pinging, connect retries during an outage, and reconnecting after an error.
 */
package com.lantera.pusher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lantera.pusher.model.Order;
import com.lantera.pusher.model.TalkMessage;
import com.lantera.pusher.netty.NettyClient;
import com.lantera.pusher.receiver.TalkListener;
import com.lantera.pusher.util.UrlUtil;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.serialization.ClassResolvers;
import io.netty.handler.codec.serialization.ObjectDecoder;
import io.netty.handler.codec.serialization.ObjectEncoder;

/** The socket connection of the main screen, against the server. */
public class SocketTest extends AppTest {

    /** Another device of a courier, on the same socket server. */
    private static class Device {
        /**
         * Each Device owns its single-thread event loop, and close() shuts it down.
         */
        final EventLoopGroup group = new NioEventLoopGroup(1);
        /**
         * Filled from the Netty I/O thread and polled from the test thread, so it has to be a
         * thread-safe queue.
         */
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        final Channel channel;

        Device(String courierId, String token) throws Exception {
            // sync() blocks until the connection is made and throws if it fails, so a Device never
            // exists without a live channel.
            channel = new Bootstrap().group(group).channel(NioSocketChannel.class).handler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel ch) {
                    // The encoder and decoder carry serialized Java objects, so the JSON text
                    // travels as a String object, and the inbound handler only takes messages that
                    // decode to String.
                    ch.pipeline().addLast(new ObjectEncoder(), new ObjectDecoder(ClassResolvers.cacheDisabled(null)),
                            new SimpleChannelInboundHandler<String>() {
                                @Override
                                protected void messageReceived(ChannelHandlerContext ctx, String msg) {
                                    received.add(msg);
                                }
                            });
                }
            }).connect(UrlUtil.ip, UrlUtil.Socket_Port).sync().channel();
            send("LOGIN", courierId, token, "");
            // If no reply arrives within 3 seconds, poll returns null and the contains call
            // throws, which fails the test inside the constructor.
            assertTrue(received.poll(3, TimeUnit.SECONDS).contains("REPLY_LOGIN"));
        }

        /**
         * Unused fields are sent as empty strings rather than left out, so the message always has
         * these four keys.
         */
        void send(String type, String courierId, String token, String data) {
            JSONObject message = new JSONObject();
            message.put("type", type);
            message.put("clientId", courierId);
            message.put("token", token);
            message.put("data", data);
            channel.writeAndFlush(message.toJSONString());
        }

        void close() {
            channel.close();
            group.shutdownGracefully();
        }
    }

    private static String token(String phone, String md5) {
        // The token comes from the HTTP login's data.token and is what the socket LOGIN message
        // carries.
        return post("login", "username", phone, "pwd", md5).getJSONObject("data").getString("token");
    }

    /** Waits until the server has had that many socket messages of that kind from courier 1. */
    private static void serverHas(final String call, final int count, long millis) {
        // Polls every 100 ms until the count is reached or the time runs out, then asserts the
        // exact count, so extra messages also fail; for example, with count 2 it waits for the
        // second socketLogin and checks that entry 1 came from clientId "1".
        long end = System.currentTimeMillis() + millis;
        while (SERVER.received(call).size() < count && System.currentTimeMillis() < end) {
            settle(100);
        }
        assertEquals(count, SERVER.received(call).size());
        assertEquals("1", SERVER.received(call).get(count - 1).get("clientId"));
    }

    @Test
    public void theMainScreenLogsInAndALoginElsewhereLogsItOut() throws Exception {
        Activity_Main_Pusher main = loginAndOpenMain();
        serverHas("socketLogin", 1, 3000);

        // A second connection logging in as courier 1 while the main screen is connected must send
        // the app back to the login screen, clear the user and finish the main screen.
        Device other = new Device("1", token(PHONE, "e10adc3949ba59abbe56e057f20f883e"));
        assertEquals(Activity_Login.class.getName(), nextScreen().getComponent().getClassName());
        other.close();
        assertNull(MyApplication.getInstence().getUser_pusher());
        assertTrue(main.isFinishing());
    }

    /** The text of the chat notification that courier 2's messages show, once it shows. */
    private static String chatNotification() {
        final NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification chat = waitFor(new Callable<Notification>() {
            @Override
            public Notification call() {
                // The id is notify_new_talk plus 2, the id used for courier 2's chat.
                return shadowOf(manager).getNotification(R.id.notify_new_talk + 2);
            }
        });
        assertEquals("李四", chat.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Cancelling here makes the next call wait for a new notification instead of finding this
        // one again.
        manager.cancelAll();
        return chat.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void aChatMessageWithNoOneListeningShowsANotificationAndReachesTheNextListener() throws Exception {
        loginAndOpenMain();
        serverHas("socketLogin", 1, 3000);
        Device sender = new Device("2", token("13800000002", "c3a5d5e3db1f84500ea96e43e1d80fe1"));
        // The chat message is JSON text inside the data field, addressed to courier 1 by getterid.
        sender.send("TALK", "2", "", "{\"id\":1,\"senderid\":2,\"senderName\":\"李四\",\"getterid\":1,\"content\":{\"text\":\"到店了吗\"}}");
        // With no listener set, the message shows as a notification whose text gives a count of 1,
        // the sender and the message text.
        assertEquals("[1条]李四:到店了吗", chatNotification());

        final List<TalkMessage> read = new ArrayList<>();
        // The message that arrived while no one listened is handed to the new listener as soon as
        // it is set, so read already holds it on the next line.
        NettyClient.getDefault().setTalkListener(new TalkListener() {
            @Override
            public void getMessage(TalkMessage message) {
                read.add(message);
            }
        });
        assertEquals(1, read.size());
        assertEquals("到店了吗", read.get(0).getContent().getText());
        NettyClient.getDefault().setTalkListener(null);
        // With the listener removed again, the next message goes back to a notification, and its
        // count is 1, so the earlier message was not held a second time.
        sender.send("TALK", "2", "", "{\"id\":2,\"senderid\":2,\"senderName\":\"李四\",\"getterid\":1,\"content\":{\"text\":\"好的\"}}");
        assertEquals("[1条]李四:好的", chatNotification());
        sender.close();
    }

    @Test
    public void anOrderStatusFromTheServerUpdatesTheHeldOrder() {
        Activity_Main_Pusher main = loginAndOpenMain();
        serverHas("socketLogin", 1, 3000);
        ListView held = main.findViewById(R.id.mOrderSuccessXV);
        // Header views come first in a HeaderViewListAdapter's positions, which is why position 1
        // is read to get order 7.
        final Order order = (Order) ((HeaderViewListAdapter) held.getAdapter()).getItem(1);
        assertEquals(7, order.getId());
        SERVER.pushOrderStatus(7, "{\"price\":50}");
        // waitFor polls until the callable returns non-null, so the callable returns null while
        // the attache is still empty.
        assertEquals("{\"price\":50}", waitFor(new Callable<String>() {
            @Override
            public String call() {
                return order.getAttache().isEmpty() ? null : order.getAttache();
            }
        }));
    }

    @Test
    public void aDroppedConnectionIsMadeAgainAndAnIdleOnePings() {
        loginAndOpenMain();
        serverHas("socketLogin", 1, 3000);
        // After the server drops courier 1, the client must log in again, and then, left idle,
        // send a ping within 12 seconds.
        SERVER.disconnect(1);
        serverHas("socketLogin", 2, 3000);
        serverHas("socketPing", 1, 12000);
    }

    @Test
    public void anOutageOfTheServerLeavesNoThreadsBehindOnceLoggedInAgain() throws Exception {
        loginAndOpenMain();
        serverHas("socketLogin", 1, 3000);
        int before = Thread.getAllStackTraces().size();
        final int[] deepest = {0};
        // Samples every thread's stack until interrupted and counts the frames of
        // NettyClient.connect in each one; a depth above 1 would mean a retry ran connect from
        // inside connect.
        Thread watcher = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.interrupted()) {
                    for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                        int depth = 0;
                        for (StackTraceElement frame : stack) {
                            if (frame.getClassName().equals(NettyClient.class.getName()) && frame.getMethodName().equals("connect")) {
                                depth++;
                            }
                        }
                        deepest[0] = Math.max(deepest[0], depth);
                    }
                }
            }
        });
        watcher.start();
        SERVER.socketOutage(500);
        watcher.interrupt();
        watcher.join();
        // Exactly 1 shows that connect was seen running during the outage and was never nested.
        assertEquals("retries nested in the stack", 1, deepest[0]);
        serverHas("socketLogin", 2, 5000);
        long end = System.currentTimeMillis() + 20000;
        int after;
        // Up to 5 threads above the baseline are allowed, and the loop gives threads left by
        // failed attempts up to 20 seconds to end.
        while ((after = Thread.getAllStackTraces().size()) > before + 5 && System.currentTimeMillis() < end) {
            settle(200);
        }
        assertTrue(after + " threads, " + before + " before", after <= before + 5);
    }

    @Test
    public void aConnectionClosedOnAnErrorIsMadeAgainOnlyOnce() throws Exception {
        loginAndOpenMain();
        serverHas("socketLogin", 1, 3000);
        // Reaches the client's live channel through its private fields bootStrapRunnable and
        // socketChannel.
        Channel channel = ReflectionHelpers.getField(ReflectionHelpers.getField(NettyClient.getDefault(), "bootStrapRunnable"), "socketChannel");
        // A reset error fired into the pipeline must make the client reconnect once, giving the
        // second login.
        channel.pipeline().fireExceptionCaught(new IOException("Connection reset by peer"));
        serverHas("socketLogin", 2, 3000);
        // A plain disconnect afterwards adds exactly one more login, and the count staying at 3
        // after a second shows that the error did not leave a second reconnect running.
        SERVER.disconnect(1);
        serverHas("socketLogin", 3, 3000);
        settle(1000);
        assertEquals(3, SERVER.received("socketLogin").size());
        assertNotNull(MyApplication.getInstence().getUser_pusher());
    }
}
