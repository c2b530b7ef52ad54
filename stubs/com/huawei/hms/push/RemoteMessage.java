// Stand-in for the Huawei push SDK, which no registry serves.
package com.huawei.hms.push;

import java.util.Map;

import org.json.JSONObject;

public class RemoteMessage {
    private final Map<String, String> dataOfMap;
    private final Notification notification;
    // Set by Huawei's push server, which is not rebuilt here.
    private String from;
    private String to;
    private String messageId;
    private long sentTime;
    private String messageType;
    private int ttl;
    private String collapseKey;

    public RemoteMessage(Map<String, String> dataOfMap, Notification notification) {
        this.dataOfMap = dataOfMap;
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getDataOfMap() {
        return dataOfMap;
    }

    public String getData() {
        return new JSONObject(dataOfMap).toString();
    }

    /**
     * Always null in this stub, as are getTo, getMessageId, getMessageType and getCollapseKey,
     * while getSentTime and getTtl give zero; Huawei's class fills them from the delivered
     * message.
     */
    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public String getMessageType() {
        return messageType;
    }

    public int getTtl() {
        return ttl;
    }

    public String getCollapseKey() {
        return collapseKey;
    }

    public static class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
