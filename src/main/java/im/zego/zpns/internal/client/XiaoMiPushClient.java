/*
 * Registers and unregisters the app with the Mi push SDK using the app id and key from ZPNsConfig,
 * and skips registration outside the app's main process. It also rebuilds a ZPNsMessage from the
 * MiPushMessage carried in a notification-click intent. Badge numbers are accepted but not acted
 * on.
 */
package im.zego.zpns.internal.client;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import im.zego.zpns.entity.ZPNsMessage;
import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.enums.ZPNsErrorCode;
import im.zego.zpns.enums.ZPNsType;
import im.zego.zpns.internal.basic.PushClient;
import im.zego.zpns.util.ZPNsConfig;

import java.util.List;

import org.json.JSONObject;

public class XiaoMiPushClient extends PushClient {
    public XiaoMiPushClient(ZPNsConfig config) {
        super(config);
    }

    @Override
    public ZPNsErrorCode register(Context context) {
        String miAppId = config.miAppID;
        String miAppKey = config.miAppKey;
        // Both values must be non-null to get SUCCESS, and empty strings still pass. In a non-main
        // process, SUCCESS is returned without calling registerPush.
        if (miAppId != null && miAppKey != null) {
            if (shouldInit(context)) {
                MiPushClient.registerPush(context, miAppId, miAppKey);
            }
            return ZPNsErrorCode.SUCCESS;
        }
        return ZPNsErrorCode.APPID_KEY_ERROR;
    }

    @Override
    public ZPNsErrorCode unRegister(Context context) {
        MiPushClient.unregisterPush(context);
        return ZPNsErrorCode.SUCCESS;
    }

    @Override
    public void setApplicationIconBadgeNumber(Context context, int badgeNumber) {

    }

    @Override
    public ZPNsConstants.PushSource getType() {
        return ZPNsConstants.PushSource.XIAOMI;
    }

    /**
     * True only when the running-process list has an entry with this process's pid whose name
     * equals the package name. For package com.example.app, a process named com.example.app:push
     * fails the name match and gets false. A null process list also gives false.
     */
    private boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            processInfos = am.getRunningAppProcesses();
        }
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public ZPNsMessage getZPNsMessage(Intent intent) {

        Bundle bundle = intent.getExtras();
        ZPNsMessage.Builder builder = ZPNsMessage.builder();
        builder.pushType(ZPNsType.NOTIFICATION_CLICK);
        builder.pushSource(ZPNsConstants.PushSource.XIAOMI);
        if (bundle != null) {
            // The MiPushMessage is read from the serializable extra key_message. Without it, only
            // type and source are set.
            Object miPushMessageObj = intent.getSerializableExtra("key_message");
            if (miPushMessageObj == null) {
                return builder.build();
            }
            MiPushMessage miPushMessage = (MiPushMessage) miPushMessageObj;
            builder.title(miPushMessage.getTitle());
            builder.content(miPushMessage.getDescription());
            builder.notifyId(miPushMessage.getNotifyId());
            builder.pushMessage(miPushMessage);

            if (miPushMessage.getExtra() != null) {
                // The whole extras map is stored as a JSON string in extras, in addition to the
                // zego and payload fields pulled out below.
                builder.extras(new JSONObject(miPushMessage.getExtra()).toString());
            }

            String zegoObj = miPushMessage.getExtra() != null ? miPushMessage.getExtra().get("zego") : null;
            try {
                // A zego value that is not valid JSON, or lacks version or the request id, is
                // ignored. Only version 1 sets requestID.
                if (zegoObj != null) {
                    JSONObject zegoJsonObject = new JSONObject(zegoObj);
                    int version = zegoJsonObject.getInt("version");
                    if (version == 1) {
                        String requestID = zegoJsonObject.getString("zpns_request_id");
                        builder.requestID(requestID);
                    }
                }
            } catch (Exception | Error e) {
            }
            // Payload is null when the message has no extras map or no payload key, unlike the
            // vivo client, which defaults to an empty string.
            builder.payload(miPushMessage.getExtra() != null ? miPushMessage.getExtra().get("payload") : null);
        }
        return builder.build();
    }
}
