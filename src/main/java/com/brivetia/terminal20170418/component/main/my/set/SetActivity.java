package com.brivetia.terminal20170418.component.main.my.set;

import com.brivetia.terminal20170418.component.main.more.SettingActivity;

/**
 * "我的"中的设置，同 more.SettingActivity
 */
public class SetActivity extends SettingActivity {
}
