/*
 * Hands a Runnable to the handler held by Global, queuing it there instead of running it
 * immediately.
 */
package com.lantera.pusher.util;

import com.lantera.pusher.Global;

public class ThreadUtil {
    /*
    * @TODO让Runnable在 UI线程里执行
    * */
    public final static void runOnUIThread(Runnable runnable) {
        Global.getInstance().getHandler().post(runnable);
    }

}
