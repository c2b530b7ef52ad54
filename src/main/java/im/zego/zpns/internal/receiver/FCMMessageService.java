/*
 * Turns Firebase Cloud Messaging callbacks into ZPNs events and keeps no state between calls. Each
 * received message becomes a `ZPNsMessage` marked FCM and `NOTIFICATION_THROUGH`, then goes to
 * `ZPNsBroadcastDispatcher.messageDispatch`. Each non-empty new token becomes a successful
 * `ZPNsRegisterMessage`, sent through `commandDispatch`. Every call builds its dispatcher from the
 * application context.
 */
package im.zego.zpns.internal.receiver;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import im.zego.zpns.entity.ZPNsMessage;
import im.zego.zpns.entity.ZPNsRegisterMessage;
import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.enums.ZPNsErrorCode;
import im.zego.zpns.enums.ZPNsType;
import im.zego.zpns.internal.ZPNsBridge;
import im.zego.zpns.internal.dispatcher.ZPNsBroadcastDispatcher;

import org.json.JSONObject;

/**
 * desc 谷歌推送
 */
public class FCMMessageService extends FirebaseMessagingService {
    /**
     * Shared tag for the logcat lines and the `ZPNsBridge` log lines.
     */
    public static final String TAG = "ZPNsFCMService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // These empty defaults survive only when there is no notification payload and the data map
        // lacks the key. With a notification payload, title and body are used exactly as the SDK
        // returns them.
        String title ="";
        String content = "";
        if(remoteMessage.getNotification()!=null){
            title = remoteMessage.getNotification().getTitle();
            content = remoteMessage.getNotification().getBody();
        }else {
            // Data-only fallback. For example, data {"title":"Hi"} with no notification gives
            // title "Hi" and content "".
            if(remoteMessage.getData().containsKey("title")){
                title= remoteMessage.getData().get("title");
            }if(remoteMessage.getData().containsKey("content")){
                content= remoteMessage.getData().get("content");
            }
        }
        // Built once so that logcat and the ZPNs log record the same snapshot of the message
        // fields.
        String params="get Data: " + remoteMessage.getData() + " getFrom: " +
                remoteMessage.getFrom() + " getTo: " +
                remoteMessage.getTo() + " getMessageId: " +
                remoteMessage.getMessageId() + " getSendTime: " +
                remoteMessage.getSentTime() + " getDataMap: " +
                remoteMessage.getData() + " getMessageType: " +
                remoteMessage.getMessageType() + " getTtl: " +
                remoteMessage.getTtl() + " getCollapseKey: " +
                remoteMessage.getCollapseKey();
        Log.i(TAG, "onMessageReceived is called. title: "+title+" content: "+content+" " +params);
        // The whole data map becomes the extras JSON, so "title" and "content" keys also appear
        // there. For example, {"k":"v"} becomes {"k":"v"}.
        JSONObject extraObj = new JSONObject(remoteMessage.getData());

        ZPNsMessage.Builder builder = ZPNsMessage.builder()
                .pushSource(ZPNsConstants.PushSource.FCM)
                .pushMessage(remoteMessage)
                .title(title)
                .content(content)
                .extras(extraObj.toString())
                .pushType(ZPNsType.NOTIFICATION_THROUGH);

        ZPNsMessage zpnsMessage = builder.build();
        // The message is dispatched before it is written to the ZPNs log.
        ZPNsBroadcastDispatcher.create(getApplication()).messageDispatch(zpnsMessage);
        ZPNsBridge.zpnsLogInfo(TAG, "onMessageReceived. title: " + title
                + ",content: " + content + ", extras: " + zpnsMessage.getExtras()+", src remote msg params: "+params);
    }

    /**
     * Reports the token as a successful FCM command result. No command type is set on the builder.
     */
    private void refreshedTokenToServer(String token) {
        ZPNsRegisterMessage.Builder builder = ZPNsRegisterMessage.builder()
                .errorCode(ZPNsErrorCode.SUCCESS)
                .pushSource(ZPNsConstants.PushSource.FCM)
                .commandResult(token);
        ZPNsBroadcastDispatcher.create(getApplication()).commandDispatch(builder.build());
    }

    @Override
    public void onNewToken(@NonNull String token) {
        Log.i(TAG, "onNewToken: " + token);
        // A null or empty token is only written to logcat. Nothing is dispatched.
        if(!TextUtils.isEmpty(token)) {
            refreshedTokenToServer(token);
            ZPNsBridge.zpnsLogInfo(TAG, "onNewToken: " + token);
        }
    }
}
