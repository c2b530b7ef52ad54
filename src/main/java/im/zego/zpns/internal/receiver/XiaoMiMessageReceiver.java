/*
 * Handles Xiaomi MiPush receiver callbacks. Pass-through, clicked and arrived messages are each
 * turned into a `ZPNsMessage` marked XIAOMI, with its own push type, and sent through
 * `messageDispatch`. In `onCommandResult`, register and unregister results become
 * `ZPNsRegisterMessage` objects sent through `commandDispatch`. Other successful commands only
 * record their arguments in the instance fields. `onReceiveRegisterResult` records the
 * registration id without dispatching anything.
 */
package im.zego.zpns.internal.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import im.zego.zpns.entity.ZPNsMessage;
import im.zego.zpns.entity.ZPNsRegisterMessage;
import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.enums.ZPNsErrorCode;
import im.zego.zpns.enums.ZPNsType;
import im.zego.zpns.internal.ZPNsBridge;
import im.zego.zpns.internal.dispatcher.ZPNsBroadcastDispatcher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class XiaoMiMessageReceiver extends PushMessageReceiver {

    final String TAG = "ZPNsXiaoMiReceiver";
    /**
     * The fields below are written only when a command result code is 0. Each holds that command's
     * first argument, and `mEndTime` holds the second.
     */
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;

    /**
     * 透传消息回调
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.i(TAG, "onReceivePassThroughMessage is called. " + message.toString());
        // The extra map becomes the extras JSON. Title and content are passed separately as the
        // SDK returns them.
        JSONObject extraObj = new JSONObject(message.getExtra());

        ZPNsMessage zegoPushMessage = ZPNsMessage.builder()
                .pushSource(ZPNsConstants.PushSource.XIAOMI)
                .title(message.getTitle())
                .content(message.getContent())
                .extras(extraObj.toString())
                .pushMessage(message)
                .pushType(ZPNsType.NOTIFICATION_THROUGH)
                .build();

        ZPNsBroadcastDispatcher.create(context).messageDispatch(zegoPushMessage);
        ZPNsBridge.zpnsLogInfo(TAG, "onMessageReceived. title: " + zegoPushMessage.getTitle()
                + ",content: " + zegoPushMessage.getContent() + ", extras: " + zegoPushMessage.getExtras());
    }

    /**
     * 通知栏点击回调
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.i(TAG, "onNotificationMessageClicked is called. " + message.toString());
        // Click events also carry the notify id, so a listener can tell which notification was
        // tapped.
        JSONObject extraObj = new JSONObject(message.getExtra());
        ZPNsMessage zegoPushMessage = ZPNsMessage.builder()
                .pushSource(ZPNsConstants.PushSource.XIAOMI)
                .content(message.getContent())
                .extras(extraObj.toString())
                .pushMessage(message)
                .title(message.getTitle())
                .notifyId(message.getNotifyId())
                .pushType(ZPNsType.NOTIFICATION_CLICK)
                .build();

        ZPNsBroadcastDispatcher.create(context).messageDispatch(zegoPushMessage);
        ZPNsBridge.zpnsLogInfo(TAG, "onNotificationClicked. title: " + zegoPushMessage.getTitle()
                + ",content: " + zegoPushMessage.getContent() + ", extras: " + zegoPushMessage.getExtras());

    }

    /**
     * 通知到达通知栏回调
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.i(TAG, "onNotificationMessageArrived is called. " + message.toString());
        JSONObject extraObj = new JSONObject(message.getExtra());
        ZPNsMessage zegoPushMessage = ZPNsMessage.builder()
                .pushSource(ZPNsConstants.PushSource.XIAOMI)
                .content(message.getDescription())
                .extras(extraObj.toString())
                .pushMessage(message)
                .title(message.getTitle())
                .notifyId(message.getNotifyId())
                .pushType(ZPNsType.NOTIFICATION_ARRIVED)
                .build();

        ZPNsBroadcastDispatcher.create(context).messageDispatch(zegoPushMessage);
        ZPNsBridge.zpnsLogInfo(TAG, "onNotificationArrived. title: " + zegoPushMessage.getTitle()
                + ",content: " + zegoPushMessage.getContent() + ", extras: " + zegoPushMessage.getExtras());
    }

    /**
     * 命令和命令结果回调
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        // In this callback, only results for "register", "Registration" and "unregister" are
        // dispatched. Other commands update a field on success or do nothing.
        Log.i(TAG, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing or short argument lists give null rather than throwing. For example, an empty
        // list leaves both `cmdArg1` and `cmdArg2` null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        ZPNsRegisterMessage.Builder builder =
                ZPNsRegisterMessage.builder()
                        .pushSource(ZPNsConstants.PushSource.XIAOMI)
                        .pushMessage(message);

        // Both spellings are treated as REGISTER. The first argument, presumably the push id,
        // becomes the command result.
        if ("register".equals(command)||"Registration".equals(command)) {
            builder.pushCmdType(ZPNsConstants.PushCmdType.REGISTER);
            builder.commandResult(cmdArg1);
            // A result code of 0 means success. Any other code reports `OBTAIN_PUSH_ID_FAILS`
            // together with the SDK's reason text.
            if (message.getResultCode() == 0L) {
                builder.errorCode(ZPNsErrorCode.SUCCESS);
            } else {
                builder.errorCode(ZPNsErrorCode.OBTAIN_PUSH_ID_FAILS);
                builder.msg(message.getReason());
            }

            ZPNsBroadcastDispatcher.create(context).commandDispatch(builder.build());
        } else if ("unregister".equals(command)) {
            builder.pushCmdType(ZPNsConstants.PushCmdType.UNREGISTER);
            builder.commandResult(cmdArg1);
            if (message.getResultCode() == 0L) {
                builder.errorCode(ZPNsErrorCode.SUCCESS);
            } else {
                builder.errorCode(ZPNsErrorCode.OBTAIN_PUSH_ID_FAILS);
                builder.msg(message.getReason());
            }

            ZPNsBroadcastDispatcher.create(context).commandDispatch(builder.build());
        } else if ("set-alias".equals(command)) {
            // For both set and unset, the first argument is stored on success.
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            // The time window is recorded as two arguments: the first is the start and the second
            // is the end.
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        } else {
            message.getReason();
        }
    }

    /**
     * 注册结果回调
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.i(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);

        // Only a successful "register" result updates `mRegId`. Dispatch of registration results
        // happens in `onCommandResult`.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
    }

    /**
     * 动态申请进程保活权限通知回调
     */
    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        // Delegates to the SDK base receiver, which handles the permission request.
        super.onRequirePermissions(context, permissions);    // 动态申请进程保活权限
    }

    @SuppressLint("SimpleDateFormat")
    static private String getSimpleDate() {
        // `hh` is the 12-hour field with no AM/PM marker, so 14:05:09 on 3 March formats as "03-03
        // 02:05:09".
        return new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
    }


    /**
     * Each element is followed by a space after a leading space. For example, {"a","b"} gives " a
     * b ", and an empty array gives " ". A null element appears as "null", and a null array throws
     * `NullPointerException`.
     */
    public String arrayToString(String[] strings) {
        String result = " ";
        for (String str : strings) {
            result += str + " ";
        }
        return result;
    }
}
