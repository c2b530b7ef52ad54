/*
 * Public mutable fields; the Xiaomi client refuses to register when either one is null.
 */
package im.zego.zpns.util;

/**
 * The config a push client is made with.
 */
public class ZPNsConfig {
    public String miAppID;
    public String miAppKey;
}
