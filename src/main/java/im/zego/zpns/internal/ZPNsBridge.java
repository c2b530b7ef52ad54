/*
 * Single static entry for log output, taking the caller's tag and text.
 */
package im.zego.zpns.internal;

import android.util.Log;

/**
 * The SDK's log. No native log library is here, so lines go to logcat at info level.
 */
public class ZPNsBridge {
    public static void zpnsLogInfo(String tag, String msg) {
        Log.i(tag, msg);
    }
}
