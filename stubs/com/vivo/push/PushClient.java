// Stand-in for vivo push's PushClient (vivo push, a device vendor's service, is not rebuilt):
// turning push on answers state 0 with a reg id once the client was initialised, else 1002.
package com.vivo.push;

import android.content.Context;

import java.util.UUID;

public class PushClient {
    private static PushClient instance;
    private boolean initialized;
    private String regId;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public synchronized void initialize() {
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        synchronized (this) {
            if (initialized && regId == null) {
                regId = UUID.randomUUID().toString().replace("-", "");
            }
        }
        listener.onStateChanged(initialized ? 0 : 1002);
    }

    public synchronized String getRegId() {
        return regId;
    }
}
