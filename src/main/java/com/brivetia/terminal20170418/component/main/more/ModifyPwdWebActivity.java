/*
 * Opens a Cordova web view on the address passed in the launching Intent's "url" extra; onCreate
 * loads it once.
 */
package com.brivetia.terminal20170418.component.main.more;

import android.content.Intent;
import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class ModifyPwdWebActivity extends CordovaActivity {
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        url=intent.getStringExtra("url");
        loadUrl(url);
    }
}
