/*
 * Registers and unregisters the app with the vivo push SDK, and turns its callbacks into
 * ZPNsRegisterMessage results sent through ZPNsBroadcastDispatcher. Register only starts the work,
 * and the outcome arrives later. Whether PushConfig can be loaded decides between the
 * PushConfig-based initialize and a reflection path. That choice is kept in isCompatibleMode,
 * which the turnOnPush callback reads again to choose how to fetch the reg id. The class also
 * sends a launcher broadcast for the icon badge count and parses notification-click intents into
 * ZPNsMessage objects.
 */
package im.zego.zpns.internal.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

import im.zego.zpns.entity.ZPNsMessage;
import im.zego.zpns.entity.ZPNsRegisterMessage;
import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.enums.ZPNsErrorCode;
import im.zego.zpns.enums.ZPNsType;
import im.zego.zpns.internal.basic.PushClient;
import im.zego.zpns.internal.dispatcher.ZPNsBroadcastDispatcher;
import im.zego.zpns.util.ZPNsConfig;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class VivoPushClient extends PushClient {
    private final static String TAG = "ZPNsVivoPushClient";
    private final boolean isRegister = true;
    /**
     * Set to true by register when PushConfig cannot be loaded and never reset afterwards, so once
     * true it stays true for this instance. It is read both during initialization and inside the
     * turnOnPush callback.
     */
    private boolean isCompatibleMode = false;

    public VivoPushClient(ZPNsConfig config) {
        super(config);
    }

    @Override
    public ZPNsErrorCode register(Context context) {
        // Once the request is issued, register returns SUCCESS. Real success or failure is
        // reported only through the dispatched register message. A VivoPushException from
        // initialize or turnOnPush becomes a REGISTER_FAILS message carrying the exception text.
        try {
            try {
                // Probing for PushConfig decides which SDK API shape is used. A
                // ClassNotFoundException switches to the reflection-based initialize and reg id
                // lookup.
                Class.forName("com.vivo.push.PushConfig");
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "DO NOT found com.vivo.push.PushConfig, DO compatible logic!!!");
                isCompatibleMode = true;
            }
            if (!isCompatibleMode) {
                // Privacy consent is declared as agreed before initialize. The same context-scoped
                // client instance is then used for turnOnPush.
                PushConfig pushConfig = new PushConfig.Builder().agreePrivacyStatement(true).build();
                com.vivo.push.PushClient.getInstance(context).initialize(pushConfig);
            } else {
                compatibleInitialize(context);
            }

            // State 0 leads to a reg id lookup. Any other state is dispatched as REGISTER_FAILS.
            com.vivo.push.PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    if (state == 0) {
                        // Reuses the mode chosen in register, so the reg id is fetched with the
                        // same API shape that was used to initialize.
                        if (!isCompatibleMode) {
                            com.vivo.push.PushClient.getInstance(context).getRegId(new IPushQueryActionListener() {
                                @Override
                                public void onSuccess(String regId) {
                                    // A successful lookup sends the reg id as the command result
                                    // with SUCCESS.
                                    ZPNsRegisterMessage.Builder cmdBuilder = ZPNsRegisterMessage.builder()
                                            .errorCode(ZPNsErrorCode.SUCCESS)
                                            .pushSource(ZPNsConstants.PushSource.VIVO)
                                            .commandResult(regId);
                                    ZPNsBroadcastDispatcher.create(context).commandDispatch(cmdBuilder.build());
                                }

                                @Override
                                public void onFail(Integer state) {
                                    // Here the failure code from the query listener, not the
                                    // turnOnPush state, goes into the message text.
                                    ZPNsRegisterMessage.Builder cmdBuilder = ZPNsRegisterMessage.builder()
                                            .errorCode(ZPNsErrorCode.REGISTER_FAILS)
                                            .msg("error code:" + state)
                                            .pushSource(ZPNsConstants.PushSource.VIVO)
                                            .commandResult(null);
                                    ZPNsBroadcastDispatcher.create(context).commandDispatch(cmdBuilder.build());
                                }
                            });
                        } else {
                            // The reflective lookup runs synchronously inside the callback. On any
                            // reflection failure it returns an empty string, which lands in the
                            // else branch.
                            String regId = compatibleGetRegId(context);
                            if (regId != null && !TextUtils.isEmpty(regId)) {
                                ZPNsRegisterMessage.Builder cmdBuilder = ZPNsRegisterMessage.builder()
                                        .errorCode(ZPNsErrorCode.SUCCESS)
                                        .pushSource(ZPNsConstants.PushSource.VIVO)
                                        .commandResult(regId);
                                ZPNsBroadcastDispatcher.create(context).commandDispatch(cmdBuilder.build());
                            } else {
                                // State is 0 on this path, so the message reads "error code:0"
                                // even though the failure came from the reg id lookup.
                                ZPNsRegisterMessage.Builder cmdBuilder = ZPNsRegisterMessage.builder()
                                        .errorCode(ZPNsErrorCode.REGISTER_FAILS)
                                        .msg("error code:" + state)
                                        .pushSource(ZPNsConstants.PushSource.VIVO)
                                        .commandResult(null);
                                ZPNsBroadcastDispatcher.create(context).commandDispatch(cmdBuilder.build());
                            }
                        }
                    } else {
                        ZPNsRegisterMessage.Builder cmdBuilder = ZPNsRegisterMessage.builder()
                                .errorCode(ZPNsErrorCode.REGISTER_FAILS)
                                .msg("error code:" + state)
                                .pushSource(ZPNsConstants.PushSource.VIVO)
                                .commandResult(null);
                        ZPNsBroadcastDispatcher.create(context).commandDispatch(cmdBuilder.build());
                    }
                }
            });
        } catch (VivoPushException e) {
            ZPNsRegisterMessage.Builder cmdBuilder = ZPNsRegisterMessage.builder()
                    .errorCode(ZPNsErrorCode.REGISTER_FAILS)
                    .msg(e.getMessage())
                    .pushSource(ZPNsConstants.PushSource.VIVO)
                    .commandResult(null);
            ZPNsBroadcastDispatcher.create(context).commandDispatch(cmdBuilder.build());
        }

        return ZPNsErrorCode.SUCCESS;
    }

    @Override
    public ZPNsErrorCode unRegister(Context context) {
        // Turning push off is fire-and-forget: the result state is ignored, and SUCCESS is
        // returned before the SDK reports back.
        com.vivo.push.PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int i) {

            }
        });
        return ZPNsErrorCode.SUCCESS;
    }

    @Override
    public void setApplicationIconBadgeNumber(Context context, int badgeNumber) {
        // The badge count goes out as a launcher broadcast naming this package and the main
        // activity class from getMainActivityClass. Nothing checks whether a launcher handles the
        // action.
        Intent intent = new Intent();
        intent.setAction("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("className", getMainActivityClass(context));
        intent.putExtra("notificationNum", badgeNumber);
        // 0x01000000: also deliver to receivers of apps in the background
        intent.addFlags(16777216);
        context.sendBroadcast(intent);
    }

    @Override
    public ZPNsConstants.PushSource getType() {
        return ZPNsConstants.PushSource.VIVO;
    }

    @Override
    public ZPNsMessage getZPNsMessage(Intent intent) {
        // Every intent is treated as a notification click. With no extras, the message carries
        // only type and source.
        Bundle bundle = intent.getExtras();
        ZPNsMessage.Builder builder = ZPNsMessage.builder();
        builder.pushType(ZPNsType.NOTIFICATION_CLICK);
        builder.pushSource(ZPNsConstants.PushSource.VIVO);
        if (bundle != null) {
            // If the zego extra is absent or is not valid JSON with a version and request id, the
            // parse error is swallowed. requestID stays unset, while payload is still read below.
            String zegoObj = bundle.getString("zego", "");
            try {
                JSONObject zegoJsonObject = new JSONObject(zegoObj);
                int version = zegoJsonObject.getInt("version");
                // Only version 1 carries zpns_request_id; any other version leaves requestID
                // unset.
                if (version == 1) {
                    String requestID = zegoJsonObject.getString("zpns_request_id");
                    builder.requestID(requestID);
                }
            } catch (Exception | Error e) {
            }
            builder.payload(bundle.getString("payload", ""));
        }
        return builder.build();
    }

    /**
     * Used when PushConfig is absent: looks up the no-argument initialize and getInstance(Context)
     * on com.vivo.push.PushClient and calls initialize on the instance. Any reflection failure is
     * only printed, so register still goes on to call turnOnPush.
     */
    private void compatibleInitialize(Context context) {
        try {
            Class<?> pushClientClass = Class.forName("com.vivo.push.PushClient");
            Method initializeMethod = pushClientClass.getDeclaredMethod("initialize");
            initializeMethod.setAccessible(true);
            Method getInstance = pushClientClass.getDeclaredMethod("getInstance", Context.class);
            getInstance.setAccessible(true);
            Object pushClient = getInstance.invoke(null, context);
            initializeMethod.invoke(pushClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reflective counterpart of getRegId for the compatible mode. It calls a no-argument getRegId
     * on the instance and returns its value directly, or returns an empty string after printing
     * the stack trace if any step fails.
     */
    private String compatibleGetRegId(Context context) {
        try {
            Class<?> pushClientClass = Class.forName("com.vivo.push.PushClient");
            Method getRegIdMethod = pushClientClass.getDeclaredMethod("getRegId");
            getRegIdMethod.setAccessible(true);
            Method getInstance = pushClientClass.getDeclaredMethod("getInstance", Context.class);
            getInstance.setAccessible(true);
            Object pushClient = getInstance.invoke(null, context);
            return (String) getRegIdMethod.invoke(pushClient);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
