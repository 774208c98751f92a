package com.brivetia.terminal20170418.component.guangmingtong.search;

import android.content.Context;

import com.brivetia.terminal20170418.beans.UniResultBean;

import java.util.List;

/**
 * 与 component.search.UniSearchAdapter 相同
 */
public class UniSearchAdapter extends com.brivetia.terminal20170418.component.search.UniSearchAdapter {

    /**
     * Only forwards the list and context. All behaviour comes from the parent adapter.
     */
    public UniSearchAdapter(List<UniResultBean> list, Context context) {
        super(list, context);
    }
}
