/*
 * Callback that reports a click on a bound row, passing the clicked view and the data item shown
 * in that row.
 */
package com.brivetia.terminal20170418.common.headview;

import android.view.View;

public interface OnAdapterClickListener<T> {
    void onAdapterClick(View v, T data);
}
