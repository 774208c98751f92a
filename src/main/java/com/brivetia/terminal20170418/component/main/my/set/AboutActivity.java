package com.brivetia.terminal20170418.component.main.my.set;

/**
 * "我的"中的关于，同 more.AboutActivity
 */
public class AboutActivity extends com.brivetia.terminal20170418.component.main.more.AboutActivity {
}
