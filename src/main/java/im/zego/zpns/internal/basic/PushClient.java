/*
 * Defines what each vendor push client does: it holds the app's config, registers and unregisters
 * with its vendor, sets the launcher badge and reads a launch intent into a ZPNsMessage. register
 * and unRegister return a code at once. The vendor's own result may reach the app later as an
 * on_registered broadcast, as the vivo tests show.
 */
package im.zego.zpns.internal.basic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import im.zego.zpns.entity.ZPNsMessage;
import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.enums.ZPNsErrorCode;
import im.zego.zpns.util.ZPNsConfig;

/**
 * Base of the vendor push clients, each made with the app's config.
 */
public abstract class PushClient {
    protected ZPNsConfig config;

    public PushClient(ZPNsConfig config) {
        this.config = config;
    }

    public abstract ZPNsErrorCode register(Context context);

    public abstract ZPNsErrorCode unRegister(Context context);

    public abstract void setApplicationIconBadgeNumber(Context context, int badgeNumber);

    public abstract ZPNsConstants.PushSource getType();

    /**
     * Reads the message of the notification click that started the app.
     */
    public abstract ZPNsMessage getZPNsMessage(Intent intent);

    /**
     * The class name of the app's launcher activity, or null when there is none.
     */
    public String getMainActivityClass(Context context) {
        // getLaunchIntentForPackage returns null when the package has no launcher activity. Both
        // null checks make the method return null in that case instead of throwing.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = intent != null ? intent.getComponent() : null;
        return component != null ? component.getClassName() : null;
    }
}
