/*
 * Exposes the app's custom JPush message permission name as a constant.
 */
package com.lantera.pusher;

public final class Manifest {

    public static final class permission{
        /** 自定义接收广播 */
        public static final String JPUSH_MESSAGE = "com.lantera.pusher.permission.JPUSH_MESSAGE";
    }
}
