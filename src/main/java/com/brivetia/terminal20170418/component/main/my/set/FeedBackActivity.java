package com.brivetia.terminal20170418.component.main.my.set;

/**
 * "我的"中的意见反馈，同 more.FeedBackActivity
 */
public class FeedBackActivity extends com.brivetia.terminal20170418.component.main.more.FeedBackActivity {
}
