/*
 * Groups the enums for a message's vendor and a result's command.
 */
package im.zego.zpns.enums;

public class ZPNsConstants {
    public enum PushSource {
        XIAOMI, HUAWEI, FCM, OPPO, VIVO
    }

    public enum PushCmdType {
        REGISTER, UNREGISTER
    }
}
