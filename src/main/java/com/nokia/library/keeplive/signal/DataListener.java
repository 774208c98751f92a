/*
 * Callback that receives a data model on arrival and on each update.
 */
package com.nokia.library.keeplive.signal;

import com.nokia.library.keeplive.signal.model.BaseDataModel;

public interface DataListener {
    void onDataReceived(BaseDataModel mBaseDataModel);

    void onDataUpdated(BaseDataModel mBaseDataModel);
}
