/*
 * Tells whether the calling thread is the one that the app's main Looper runs on.
 */
package im.zego.zpns.util;

import android.content.Context;

public class ZPNsUtils {
    /**
     * True on the app's main (Looper) thread.
     */
    public static boolean isOnMainThread(Context context) {
        return context.getMainLooper().getThread() == Thread.currentThread();
    }
}
