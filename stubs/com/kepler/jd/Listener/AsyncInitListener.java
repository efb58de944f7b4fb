// Stand-in for JD Kepler's AsyncInitListener (the JD sign-in and trade service is not served here).
package com.kepler.jd.Listener;

public interface AsyncInitListener {
    void onSuccess();

    void onFailure(String msg);
}
