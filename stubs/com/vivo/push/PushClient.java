// Stand-in for the vivo push SDK, which no registry serves. It does the part of the vivo push
// service that the app waits on, in this process: vivo's push server is not rebuilt.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

import java.util.UUID;

public class PushClient {
    /** The state reported before initialize. */
    private static final int STATE_NOT_INITIALIZED = 101;
    private static PushClient instance;
    private String regId;
    private boolean pushOn;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    /**
     * Makes the reg id of this install, once the user has agreed to the privacy statement.
     */
    public void initialize(PushConfig config) throws VivoPushException {
        if (!config.agreePrivacyStatement) {
            throw new VivoPushException("privacy statement not agreed");
        }
        if (regId == null) {
            // The reg id is a random UUID made in this process, not one issued by vivo's push
            // service, and it stays the same for as long as the process lives.
            regId = UUID.randomUUID().toString();
        }
    }

    public void turnOnPush(IPushActionListener listener) {
        pushOn = regId != null;
        listener.onStateChanged(pushOn ? 0 : STATE_NOT_INITIALIZED);
    }

    public void turnOffPush(IPushActionListener listener) {
        pushOn = false;
        listener.onStateChanged(0);
    }

    public void getRegId(IPushQueryActionListener listener) {
        if (pushOn) {
            listener.onSuccess(regId);
        } else {
            listener.onFail(regId != null ? 0 : STATE_NOT_INITIALIZED);
        }
    }
}
