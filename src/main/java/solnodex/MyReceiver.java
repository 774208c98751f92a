/*
 * Starts SolnodexService again whenever the broadcast that the service sends from its onDestroy
 * arrives.
 */
package solnodex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("droid.app.hp.work.DESTROY")) {
			Intent sevice = new Intent(context, SolnodexService.class);
			context.startService(sevice);
		}
	}
}
