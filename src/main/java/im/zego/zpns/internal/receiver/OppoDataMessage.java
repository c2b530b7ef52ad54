/*
 * Converts each OPPO push `DataMessage` into a `ZPNsMessage` marked OPPO and
 * `NOTIFICATION_THROUGH` and dispatches it with the callback's context. Title and content come
 * from the message getters. Extras are the whole message object, mapped by `Converter` and
 * serialized to JSON.
 */
package im.zego.zpns.internal.receiver;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

import im.zego.zpns.entity.ZPNsMessage;
import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.enums.ZPNsType;
import im.zego.zpns.internal.ZPNsBridge;
import im.zego.zpns.internal.dispatcher.ZPNsBroadcastDispatcher;
import im.zego.zpns.internal.util.Converter;

import java.util.Map;

import org.json.JSONObject;

public class OppoDataMessage extends DataMessageCallbackService {
    public static final String TAG = "ZPNsOppoNewService";


    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        // Left as "" if the conversion fails, and the message is still dispatched.
        String extraJsonStr = "";
        try {
            // The `catch` below covers failures in both the object-to-map step and the JSON
            // serialization.
            Map<String, Object> extraMap = Converter.ObjectToMap(dataMessage);
            JSONObject extraObj = new JSONObject(extraMap);
            extraJsonStr=extraObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZPNsMessage zegoPushMessage = ZPNsMessage.builder()
                .pushSource(ZPNsConstants.PushSource.OPPO)
                .title(dataMessage.getTitle())
                .content(dataMessage.getContent())
                .extras(extraJsonStr)
                .pushMessage(dataMessage)
                .pushType(ZPNsType.NOTIFICATION_THROUGH)
                .build();

        // The message goes to the dispatcher before the ZPNs log entry is written.
        ZPNsBroadcastDispatcher.create(context).messageDispatch(zegoPushMessage);
        ZPNsBridge.zpnsLogInfo(TAG, "onMessageReceived. title: " + zegoPushMessage.getTitle()
                + ",content: " + zegoPushMessage.getContent() + ", extras: " + zegoPushMessage.getExtras());

    }

}
