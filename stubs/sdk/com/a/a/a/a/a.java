// Stand-in for the China Unicom (CUCC) one-click SDK's result listener com.a.a.a.a.a (outside code that can't be had).
package com.a.a.a.a;

public interface a {
    void onResult(String result);
}
