/*
 * Lifecycle callbacks for starting, stopping and releasing a component.
 */
package com.nokia.library.keeplive.signal;

public interface StateListener {
    void onStart();

    void onStop();

    void onRelease();
}
