/*
 * Delivers registration results and push messages to the receiver declared in this app's package
 * for the action im.zego.zim.zpns.intent.action.MESSAGE. Each intent is tagged with a method extra
 * naming the event. Push clients reach the dispatcher through the shared instance from create.
 * ExecutorProxy runs the delivery so it can happen off the caller's thread. Delivery resolves the
 * first matching receiver through PackageManager and calls its onReceive directly by reflection,
 * falling back to a package-scoped broadcast when none is found.
 */
package im.zego.zpns.internal.dispatcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import im.zego.zpns.entity.ZPNsMessage;
import im.zego.zpns.entity.ZPNsRegisterMessage;
import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.enums.ZPNsErrorCode;
import im.zego.zpns.internal.util.ExecutorProxy;
import im.zego.zpns.util.ZPNsUtils;

import java.lang.reflect.Method;
import java.util.List;

public class ZPNsBroadcastDispatcher {
    /**
     * Shared instance built on the first create call; its context is the one passed at that time.
     */
    private static ZPNsBroadcastDispatcher zegoPushCommandDispatcher = null;
    private Context mContext;

    /**
     * Lazily builds the shared instance under a class lock. Later calls return that instance and
     * ignore their context argument.
     */
    public static ZPNsBroadcastDispatcher create(Context context) {
        synchronized (ZPNsBroadcastDispatcher.class) {
            if (zegoPushCommandDispatcher == null) {
                zegoPushCommandDispatcher = new ZPNsBroadcastDispatcher(context);
            }
        }
        return zegoPushCommandDispatcher;
    }

    public ZPNsBroadcastDispatcher(Context context) {
        mContext = context;

    }

    /**
     * Delivery is always handed to ExecutorProxy, whatever thread the caller is on, so the caller
     * can return before the receiver runs.
     */
    public void commandDispatch(final ZPNsRegisterMessage zegoCommandMessage) {

        if (ZPNsConstants.PushCmdType.REGISTER == zegoCommandMessage.getPushCmdType()
                && zegoCommandMessage.getErrorCode() == ZPNsErrorCode.SUCCESS) {
        }

        ExecutorProxy.execute(new Runnable() {
            @Override
            public void run() {
                sendCommandToZIMReceiver(zegoCommandMessage);
            }
        });
    }

    /**
     * send command to zim
     */
    private void sendCommandToZIMReceiver(ZPNsRegisterMessage zegoCommandMessage) {
        if (mContext != null) {
            // Registration results use the method on_registered whatever their error code, so the
            // receiver must read the error code from the message itself.
            Intent intent = new Intent("im.zego.zim.zpns.intent.action.MESSAGE");
            intent.putExtra("method", "on_registered");
            intent.putExtra("zego_push_message", zegoCommandMessage);
            final String actionName = "im.zego.zim.zpns.intent.action.MESSAGE";
            final String packageName = mContext.getPackageName();
            sendBroadcast(intent, actionName, packageName);
        }
    }

    /**
     * send the intent to the receiver registered for the action in the package
     */
    private void sendBroadcast(Intent intent, String actionName, String packageName) {
        if (!TextUtils.isEmpty(actionName)) {
            intent.setAction(actionName);
        }
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        // When a receiver is found, the intent is pinned to that explicit component; otherwise
        // only action and package are set.
        String className = findReceiver(actionName, packageName);
        if (!TextUtils.isEmpty(className)) {
            intent.setClassName(packageName, className);
            intent.setComponent(new ComponentName(packageName, className));
        }

        // reflectReceiver looks the receiver up again from the intent's action and the context's
        // package, and that lookup decides between direct invocation and broadcast.
        reflectReceiver(intent, mContext);
    }

    /**
     * find receiver
     */
    private String findReceiver(String actionName, String packageName) {
        // Returns the class name of the first receiver PackageManager resolves for the action
        // within the package. It returns null when either argument is empty or nothing matches.
        if (TextUtils.isEmpty(actionName) || TextUtils.isEmpty(packageName)) {
            return null;
        }
        Intent intent = new Intent(actionName);
        intent.setPackage(packageName);
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> broadcastReceiver = pm.queryBroadcastReceivers(intent, 0);
        if (broadcastReceiver != null && broadcastReceiver.size() > 0) {
            ResolveInfo resolveInfo = broadcastReceiver.get(0);
            return resolveInfo.activityInfo.name;
        }
        return null;
    }

    /**
     * send message to zim
     */
    private void sendMessageToZIMReceiver(ZPNsMessage zegoPushMessage) {
        if (mContext != null) {
            Intent intent = new Intent("im.zego.zim.zpns.intent.action.MESSAGE");
            // Each of the three push types maps to its own method extra; any other type sends the
            // intent with no method extra.
            switch (zegoPushMessage.getPushType()) {
                case NOTIFICATION_ARRIVED: {
                    intent.putExtra("method", "on_notification_arrived");
                }
                break;
                case NOTIFICATION_THROUGH: {
                    intent.putExtra("method", "on_through_message");
                }
                break;
                case NOTIFICATION_CLICK:
                    intent.putExtra("method", "on_notification_clicked");
                    break;
            }

            intent.putExtra("zego_push_message", zegoPushMessage);
            final String actionName = "im.zego.zim.zpns.intent.action.MESSAGE";
            final String packageName = mContext.getPackageName();
            sendBroadcast(intent, actionName, packageName);
        }


    }

    /**
     * send the message to zim, off the main thread
     */
    public void messageDispatch(final ZPNsMessage zegoPushMessage) {
        // Uses the executor only when called on the main thread. From a worker thread, the
        // receiver runs synchronously on that same thread.
        if (ZPNsUtils.isOnMainThread(mContext)) {
            ExecutorProxy.execute(new Runnable() {
                @Override
                public void run() {
                    sendMessageToZIMReceiver(zegoPushMessage);
                }
            });
        } else {
            sendMessageToZIMReceiver(zegoPushMessage);
        }
    }


    /**
     * Same lookup as findReceiver, but through the given context instead of the stored one.
     */
    public String getReceiver(String packageName, String action, Context context) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(action)) {
            return null;
        }
        String receiver = null;
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> broadcastReceiver = pm.queryBroadcastReceivers(intent, 0);

        if (broadcastReceiver != null && broadcastReceiver.size() > 0) {
            ResolveInfo resolveInfo = broadcastReceiver.get(0);
            receiver = resolveInfo.activityInfo.name;
        }
        return receiver;
    }

    /**
     * The resolved receiver is a fresh instance made through its public no-argument constructor.
     * Its onReceive runs on the current thread with the application context, bypassing the system
     * broadcast path. Any exception, including one thrown inside onReceive and wrapped by invoke,
     * is only logged.
     */
    public void reflectReceiver(Intent intent, Context context) {
        String receiver = getReceiver(context.getPackageName(), intent.getAction(), context);
        if (TextUtils.isEmpty(receiver)) {
            Log.i("NotificationService", " reflectReceiver error: receiver for: " + intent.getAction() +
                    " not found, package: " + context.getPackageName());
            // no receiver found, fall back to a package broadcast
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } else {
            // call onReceive of the receiver directly
            try {
                Class<?> clazz = Class.forName(receiver);
                Object instance = clazz.getConstructor().newInstance();
                Method method = clazz.getMethod("onReceive", Context.class, Intent.class);

                // Sets the explicit class on the intent so the receiver sees the same component it
                // was resolved as.
                intent.setClassName(context.getPackageName(), receiver);

                method.invoke(instance, context.getApplicationContext(), intent);

            } catch (Exception e) {
                Log.i("NotificationService", "reflect e: " + e);
            }
        }
    }
}
