// Stand-in for the vivo push SDK, which no registry serves.
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(String regId);

    void onFail(Integer state);
}
