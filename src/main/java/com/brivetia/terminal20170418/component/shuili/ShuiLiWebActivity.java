package com.brivetia.terminal20170418.component.shuili;

import com.caldanor.zsyw.apps.WebActivity;

/**
 * 水利版轻应用页面：extra "name1" 为 URL 编码的 ShuiLiToken，"name2" 为 STARTINFO/ACTIVITY，
 * 打开 www/light 下的本地页面，同 zsyw 的 WebActivity
 */
public class ShuiLiWebActivity extends WebActivity {
}
