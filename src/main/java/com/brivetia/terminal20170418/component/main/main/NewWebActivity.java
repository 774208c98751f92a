package com.brivetia.terminal20170418.component.main.main;

/**
 * 打开公告等网页（extra "url"，"type" 为 "web"），同 WebActivity
 */
public class NewWebActivity extends WebActivity {
}
