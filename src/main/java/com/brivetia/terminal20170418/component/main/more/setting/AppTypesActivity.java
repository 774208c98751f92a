/*
 * Hosts a single AppTypeFragment in the app_type_layout container and provides a back control that
 * finishes the activity. Unlike the other setting screens, it extends AppCompatActivity directly,
 * so it makes no userToolBar call.
 */
package com.brivetia.terminal20170418.component.main.more.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetia.terminal20170418.component.main.more.setting.fragment.AppTypeFragment;

import droid.app.hp.work.R;

public class AppTypesActivity extends AppCompatActivity {
    private FrameLayout app_type_layout ;
    private AppTypeFragment appTypeFragment ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_types);
        initUI();
        findViewById(R.id.cxhBack).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initUI(){
        app_type_layout = (FrameLayout) findViewById(R.id.app_type_layout);
        appTypeFragment = new AppTypeFragment();
        // replace swaps whatever occupies the container for the new fragment, and the commit is
        // applied asynchronously after onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.app_type_layout, appTypeFragment).commit();
    }
}
