package com.brivetia.hn_heyunwei.activity;

import com.caldanor.zsyw.apps.WebActivity;

/**
 * 轻应用页面：与 zsyw 的轻应用容器 WebActivity 相同，
 * 加载 extra "url"，为空时加载 www/light 下的 "name2"，以 "name1" 为 userInfo
 */
public class UniWebActivity extends WebActivity {
}
