/*
 * Carries one received push message from a vendor receiver or service to the app's own receiver,
 * as the Serializable extra of a broadcast. Instances are filled only through the nested Builder,
 * since the fields are private and have no setters, and are read through the getters. Any field
 * may stay at its default: null for the objects, 0 for notifyId.
 */
package im.zego.zpns.entity;

import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.enums.ZPNsType;

import java.io.Serializable;

/**
 * A push message as the app's receiver gets it in extra "zego_push_message". The vendor's own
 * message may not be serializable, so it is not carried across a broadcast.
 */
public class ZPNsMessage implements Serializable {
    private ZPNsType pushType;
    private ZPNsConstants.PushSource pushSource;
    private String requestID;
    private String payload;
    private String title;
    private String content;
    private int notifyId;
    /**
     * Transient, so serialization drops it: a copy that is written out and read back has null here
     * while the other fields survive.
     */
    private transient Object pushMessage;
    /**
     * Holds the vendor's extra key-value pairs as JSON text, which is how the receiver tests read
     * it with JSONObject.
     */
    private String extras;

    public static Builder builder() {
        return new Builder();
    }

    public ZPNsType getPushType() {
        return pushType;
    }

    public ZPNsConstants.PushSource getPushSource() {
        return pushSource;
    }

    public String getRequestID() {
        return requestID;
    }

    public String getPayload() {
        return payload;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public Object getPushMessage() {
        return pushMessage;
    }

    public String getExtras() {
        return extras;
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance, and build hands out this same object each
         * time. Setters called after build still change the message already returned, so use a
         * fresh builder per message.
         */
        private final ZPNsMessage message = new ZPNsMessage();

        public Builder pushType(ZPNsType pushType) {
            message.pushType = pushType;
            return this;
        }

        public Builder pushSource(ZPNsConstants.PushSource pushSource) {
            message.pushSource = pushSource;
            return this;
        }

        public Builder requestID(String requestID) {
            message.requestID = requestID;
            return this;
        }

        public Builder payload(String payload) {
            message.payload = payload;
            return this;
        }

        public Builder title(String title) {
            message.title = title;
            return this;
        }

        public Builder content(String content) {
            message.content = content;
            return this;
        }

        public Builder notifyId(int notifyId) {
            message.notifyId = notifyId;
            return this;
        }

        public Builder pushMessage(Object pushMessage) {
            message.pushMessage = pushMessage;
            return this;
        }

        public Builder extras(String extras) {
            message.extras = extras;
            return this;
        }

        public ZPNsMessage build() {
            return message;
        }
    }
}
