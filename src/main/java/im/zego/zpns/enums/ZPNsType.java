/*
 * Kinds of push message; each goes out under its own method name.
 */
package im.zego.zpns.enums;

public enum ZPNsType {
    NOTIFICATION_ARRIVED, NOTIFICATION_CLICK, NOTIFICATION_THROUGH
}
