/*
 * An activity that only shows the act_axx layout, with no further setup.
 */
package com.caldanor.zsyw.apps;

import android.app.Activity;
import android.os.Bundle;

import droid.app.hp.work.R;

public class Axx extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_axx);

	}

}
