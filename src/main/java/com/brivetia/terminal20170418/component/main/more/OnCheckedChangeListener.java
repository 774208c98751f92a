/*
 * Callback for ToggleButton state changes; it receives the button and its new checked state.
 */
package com.brivetia.terminal20170418.component.main.more;

public interface OnCheckedChangeListener {
    void onCheckedChanged(ToggleButton buttonView, boolean isChecked);
}
