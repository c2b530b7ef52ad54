/*
 * Outcomes that a register call returns or a register result carries.
 */
package im.zego.zpns.enums;

public enum ZPNsErrorCode {
    SUCCESS, REGISTER_FAILS, APPID_KEY_ERROR, OBTAIN_PUSH_ID_FAILS
}
