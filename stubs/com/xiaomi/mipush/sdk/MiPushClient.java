// Stand-in for the Xiaomi push SDK, which no registry serves. Xiaomi's push server is not rebuilt.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    /** The app id and key of the registration in force, null when none is. */
    public static String appId;
    public static String appKey;

    /**
     * Only records the id and key; Xiaomi's client registers with its server and reports the
     * result to PushMessageReceiver.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        MiPushClient.appId = appId;
        MiPushClient.appKey = appKey;
    }

    public static void unregisterPush(Context context) {
        appId = null;
        appKey = null;
    }
}
