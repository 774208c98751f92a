/*
 * Contract for one way of installing the core app, with a failure callback.
 */
package com.zenritor.network.sdk;

import android.content.Context;

interface CoreInstallListener {
    void installCoreApp(Context context);

    void onInsallFailed(Context context, Exception e);
}
