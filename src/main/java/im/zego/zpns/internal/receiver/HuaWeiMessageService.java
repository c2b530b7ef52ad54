/*
 * Turns Huawei HMS push callbacks into ZPNs events. Received messages become `ZPNsMessage` objects
 * marked HUAWEI and `NOTIFICATION_THROUGH`, sent through
 * `ZPNsBroadcastDispatcher.messageDispatch`. Tokens from either `onNewToken` overload that are
 * non-empty go through `refreshedTokenToServer` as successful `ZPNsRegisterMessage` objects. Each
 * call creates its dispatcher from the application context, and nothing is stored in the service.
 */
package im.zego.zpns.internal.receiver;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import im.zego.zpns.entity.ZPNsMessage;
import im.zego.zpns.entity.ZPNsRegisterMessage;
import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.enums.ZPNsErrorCode;
import im.zego.zpns.enums.ZPNsType;
import im.zego.zpns.internal.ZPNsBridge;
import im.zego.zpns.internal.dispatcher.ZPNsBroadcastDispatcher;

import org.json.JSONObject;

public class HuaWeiMessageService extends HmsMessageService {
    public static final String TAG = "ZPNsHWService";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // These empty defaults remain only for a data-only message whose map lacks the key.
        // Notification title and body are taken as the SDK returns them.
        String title ="";
        String content = "";
        if(message.getNotification() != null) {
            title = message.getNotification().getTitle();
            content = message.getNotification().getBody();
        } else {
            // `getDataOfMap` gives the data as a map. For example, {"content":"x"} with no
            // notification gives title "" and content "x".
            if(message.getDataOfMap().containsKey("title")) {
                title= message.getDataOfMap().get("title");
            }
            if (message.getDataOfMap().containsKey("content")) {
                content= message.getDataOfMap().get("content");
            }
        }
        // `getData` contributes the raw data form to this log string, while the extras below come
        // from `getDataOfMap`.
        String params="get Data: " + message.getData() + " getFrom: " +
                message.getFrom() + " getTo: " +
                message.getTo() + " getMessageId: " +
                message.getMessageId() + " getSendTime: " +
                message.getSentTime() + " getDataMap: " +
                message.getData() + " getMessageType: " +
                message.getMessageType() + " getTtl: " +
                message.getTtl() + " getCollapseKey: " +
                message.getCollapseKey();
        Log.i(TAG, "onMessageReceived is called. title: "+title+" content: "+content+" " +params);
        // Every map entry, including title and content keys, is carried into the extras JSON.
        JSONObject extraObj = new JSONObject(message.getDataOfMap());

        ZPNsMessage.Builder builder = ZPNsMessage.builder()
                .pushSource(ZPNsConstants.PushSource.HUAWEI)
                .pushMessage(message)
                .title(title)
                .content(content)
                .extras(extraObj.toString())
                .pushType(ZPNsType.NOTIFICATION_THROUGH);

        ZPNsMessage zpnsMessage = builder.build();
        // Dispatch happens before the ZPNs log line is written.
        ZPNsBroadcastDispatcher.create(getApplication()).messageDispatch(zpnsMessage);
        ZPNsBridge.zpnsLogInfo(TAG, "onMessageReceived. title: " + title
                + ",content: " + content + ", extras: " + zpnsMessage.getExtras()+", src remote msg params: "+params);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Passes straight through to the HMS base service and leaves its start behaviour
        // unchanged.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onNewToken(String token) {
        Log.i(TAG, "onNewToken: " + token);
        // A null or empty token is only written to logcat and is not dispatched.
        if(!TextUtils.isEmpty(token)) {
            refreshedTokenToServer(token);
            ZPNsBridge.zpnsLogInfo(TAG, "onNewToken: " + token);
        }

    }

    /**
     * This overload ignores the bundle and reports the token the same way as the single-argument
     * version.
     */
    @Override
    public void onNewToken(String token, Bundle bundle) {
        Log.i(TAG, "onNewTokenAndBundle: " + token);
        if(!TextUtils.isEmpty(token)) {
            refreshedTokenToServer(token);
            ZPNsBridge.zpnsLogInfo(TAG, "onNewTokenAndBundle: " + token);
        }
    }

    /**
     * Always reports SUCCESS with the token as the result. No command type is set.
     */
    private void refreshedTokenToServer(String token) {
        ZPNsRegisterMessage.Builder builder = ZPNsRegisterMessage.builder()
                .errorCode(ZPNsErrorCode.SUCCESS)
                .pushSource(ZPNsConstants.PushSource.HUAWEI)
                .commandResult(token);
        ZPNsBroadcastDispatcher.create(getApplication()).commandDispatch(builder.build());
    }
}
