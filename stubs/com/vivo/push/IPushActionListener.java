// Stand-in for vivo push's IPushActionListener (vivo push is not served here).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
