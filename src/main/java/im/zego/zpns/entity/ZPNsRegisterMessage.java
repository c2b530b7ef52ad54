/*
 * Carries the outcome of a register or unregister command, or of a new token, from a vendor client
 * or receiver to the app's receiver as a broadcast extra. It is filled through the nested Builder
 * and read through the getters, and any field no setter touched stays null.
 */
package im.zego.zpns.entity;

import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.enums.ZPNsErrorCode;

import java.io.Serializable;

/**
 * A register result as the app's receiver gets it in extra "zego_push_message". The vendor's own
 * message may not be serializable, so it is not carried across a broadcast.
 */
public class ZPNsRegisterMessage implements Serializable {
    private ZPNsErrorCode errorCode;
    private ZPNsConstants.PushSource pushSource;
    /**
     * On success this holds the token or registration ID, as the receiver tests read it; it is
     * null when no builder call set it.
     */
    private String commandResult;
    private String msg;
    /**
     * Transient, so it is null in any copy that went through serialization.
     */
    private transient Object pushMessage;
    private ZPNsConstants.PushCmdType pushCmdType;

    public static Builder builder() {
        return new Builder();
    }

    public ZPNsErrorCode getErrorCode() {
        return errorCode;
    }

    public ZPNsConstants.PushSource getPushSource() {
        return pushSource;
    }

    public String getCommandResult() {
        return commandResult;
    }

    public String getMsg() {
        return msg;
    }

    public Object getPushMessage() {
        return pushMessage;
    }

    public ZPNsConstants.PushCmdType getPushCmdType() {
        return pushCmdType;
    }

    public static class Builder {
        /**
         * All setter calls share this instance and build returns it as is, so reusing a builder
         * after build changes the message already handed out.
         */
        private final ZPNsRegisterMessage message = new ZPNsRegisterMessage();

        public Builder errorCode(ZPNsErrorCode errorCode) {
            message.errorCode = errorCode;
            return this;
        }

        public Builder pushSource(ZPNsConstants.PushSource pushSource) {
            message.pushSource = pushSource;
            return this;
        }

        public Builder commandResult(String commandResult) {
            message.commandResult = commandResult;
            return this;
        }

        public Builder msg(String msg) {
            message.msg = msg;
            return this;
        }

        public Builder pushMessage(Object pushMessage) {
            message.pushMessage = pushMessage;
            return this;
        }

        public Builder pushCmdType(ZPNsConstants.PushCmdType pushCmdType) {
            message.pushCmdType = pushCmdType;
            return this;
        }

        public ZPNsRegisterMessage build() {
            return message;
        }
    }
}
