package com.brivetia.terminal20170418.component.guangmingtong;

import com.brivetia.terminal20170418.component.main.daily.DailyFragment;

/**
 * 光明通主页的网页标签：在 Cordova 容器中打开 url，同 DailyFragment
 */
public class GMTWebCordovaFragment extends DailyFragment {

    /**
     * The system recreates fragments through this no-argument constructor.
     */
    public GMTWebCordovaFragment() {
    }

    public GMTWebCordovaFragment(String url) {
        super(url);
    }
}
