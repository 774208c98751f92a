/* Stand-in for iFlytek's speech SDK (com.iflytek.cloud): told whether the speech engine came up. */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
