/*
 * Maps vivo push receiver callbacks to ZPNs messages dispatched through `ZPNsBroadcastDispatcher`.
 * A clicked notification becomes `NOTIFICATION_CLICK`, carrying title, content, params as JSON
 * extras and an id. A transmission message becomes `NOTIFICATION_THROUGH`, carrying only content
 * and extras. The registration id is logged and passed to the base receiver but not dispatched.
 */
package im.zego.zpns.internal.receiver;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import im.zego.zpns.entity.ZPNsMessage;
import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.enums.ZPNsType;
import im.zego.zpns.internal.ZPNsBridge;
import im.zego.zpns.internal.dispatcher.ZPNsBroadcastDispatcher;

import org.json.JSONObject;

public class VivoMessageReceiver extends OpenClientPushMessageReceiver {
    public static final String TAG = "ZPNsVivoReceiver";

    @Override
    public void onReceiveRegId(Context context, String regId) {
        // The base receiver is called first, then the id is logged to logcat and the ZPNs log.
        super.onReceiveRegId(context, regId);
        Log.i(TAG, "onReceiveRegId: " + regId);
        ZPNsBridge.zpnsLogInfo(TAG, "onReceiveRegId : " + regId);
    }

    /**
     * 代表通知栏消息
     */
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        // The notification's params map is serialized whole, so each key becomes a top-level JSON
        // field of the extras.
        JSONObject extraObj = new JSONObject(msg.getParams());

        ZPNsMessage zegoPushMessage = ZPNsMessage.builder()
                .pushSource(ZPNsConstants.PushSource.VIVO)
                .content(msg.getContent())
                .extras(extraObj.toString())
                .title(msg.getTitle())
                .pushMessage(msg)
                .notifyId((int) msg.getMsgId())
                .pushType(ZPNsType.NOTIFICATION_CLICK)
                .build();

        ZPNsBroadcastDispatcher.create(context).messageDispatch(zegoPushMessage);
        ZPNsBridge.zpnsLogInfo(TAG, "onNotificationClicked. title: " + zegoPushMessage.getTitle()
                + ",content: " + zegoPushMessage.getContent() + ", extras: " + zegoPushMessage.getExtras());

    }

    /**
     * 代表透传消息
     */
    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage unvarnishedMessage) {
        // Only the params map goes into the extras. The message text is set as content.
        JSONObject extraObj = new JSONObject(unvarnishedMessage.getParams());

        // No title, notify id or original message object is set, so `getTitle()` in the log
        // reflects whatever the builder leaves by default.
        ZPNsMessage zegoPushMessage = ZPNsMessage.builder()
                .pushSource(ZPNsConstants.PushSource.VIVO)
                .content(unvarnishedMessage.getMessage())
                .extras(extraObj.toString())
                .pushType(ZPNsType.NOTIFICATION_THROUGH)
                .build();

        ZPNsBroadcastDispatcher.create(context).messageDispatch(zegoPushMessage);
        ZPNsBridge.zpnsLogInfo(TAG, "onMessageReceived. title: " + zegoPushMessage.getTitle()
                + ",content: " + zegoPushMessage.getContent() + ", extras: " + zegoPushMessage.getExtras());

    }

}
