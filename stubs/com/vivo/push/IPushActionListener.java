// Stand-in for the vivo Push SDK (com.vivo.push, not served publicly). No push service is reachable here:
// the outcome of a push switch (0 means done).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
