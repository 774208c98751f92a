/*
 * Hosts the app's main screen as a tab container of four tabs, each running its own Activity, and
 * keeps GeniusService bound for the screen's lifetime. While the screen is in front, it registers
 * two Observers with the IM client's data listener so incoming video and voice chat requests reach
 * it, and it unregisters them on pause. onCreate registers with AppManager, builds the tabs, then
 * binds. onDestroy unbinds and unregisters. Pressing back hands off to logout instead of closing
 * the screen.
 */
package com.renvovan.rainbowchat.logic.launch;

import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.selsatec.android.AppManager;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.logic.alarm.AlarmsActivity;
import com.renvovan.rainbowchat.logic.chat_friend.RosterActivity_2_5;
import com.renvovan.rainbowchat.logic.chat_friend.impl.ObserverProvider;
import com.renvovan.rainbowchat.logic.more.MoreActivity;
import com.renvovan.rainbowchat.logic.sns_group.GroupsActivity;
import com.renvovan.rainbowchat.service.GeniusService;

import droid.app.hp.work.R;

import java.util.Observer;

/**
 * APP的门户首页界面。
 */
public class PortalActivity extends TabActivity
{
    private TabHost tabNavigator;

    /**
     * Set once the service connects and cleared if its process dies; it is null before connection,
     * so any use must check it.
     */
    private GeniusService boundService;

    /** 视频聊天请求观察者 */
    private Observer viodeoChatRequestObserver = new ObserverProvider.ViodeoChatRequestObserver(this);
    /** 语音聊天请求观察者 */
    private Observer realTimeVoiceChatRequestForNotIntChatUIObserver = new ObserverProvider.RealTimeVoiceChatRequestForNotIntChatUIObserver(this);

    @Override
    public void onBackPressed() {
        // Back does not finish this screen; it calls LoginActivity.doLogout with this Activity.
        LoginActivity.doLogout(this, true, null);
    }

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		AppManager.getAppManager().addActivity(this);

		init();
		
		// 建立到后台Service的链接.
		doBindService();
	}

    @Override
    protected void onResume() {
        // Registered here and cleared in onPause, so chat requests route to this screen only while
        // it is in front; the two pairs must stay matched.
        MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setViodeoChatRequestObserver(viodeoChatRequestObserver);
        MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setRealTimeVoiceChatRequestForNotIntChatUIObserver(realTimeVoiceChatRequestForNotIntChatUIObserver);

        super.onResume();
    }

    @Override
    protected void onPause() {
        MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setViodeoChatRequestObserver(null);
        MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setRealTimeVoiceChatRequestForNotIntChatUIObserver(null);

        super.onPause();
    }

	private void init()
	{	
		setContentView(R.layout.main_portal);
		
		// Each tag identifies its tab in the TabHost, so the strings must differ from one another.
		String TAB_TAG_INDEX = this.getString(R.string.portal_activity_news);
		String TAB_TAG_MORE = this.getString(R.string.portal_activity_partner);
		String TAB_TAG_GROUP = "群组";
		String TAB_TAG_MALL = this.getString(R.string.portal_activity_mall);
		String TAB_TAG_SETUP = this.getString(R.string.portal_activity_more);
		
		tabNavigator = getTabHost();
	    // The order of addTab calls sets the tab indexes: alarms first, then roster, groups and
	    // more.
	    tabNavigator.addTab(getTabSpec(TAB_TAG_INDEX, R.drawable.main_portal_tab_bg_mynotice, new Intent(this, AlarmsActivity.class)));
	    tabNavigator.addTab(getTabSpec(TAB_TAG_MORE, R.drawable.main_portal_tab_bg_myfunctions,  new Intent(this, RosterActivity_2_5.class)));
	    tabNavigator.addTab(getTabSpec(TAB_TAG_GROUP, R.drawable.main_portal_tab_bg_groups,  new Intent(this, GroupsActivity.class)));
	    tabNavigator.addTab(getTabSpec(TAB_TAG_SETUP, R.drawable.main_portal_tab_bg_moreitems,  new Intent(this, MoreActivity.class)));

	    initListeners();
	    initDatasForSystem();

	    // The title starts as the first tab's label.
	    setTitle(getString(R.string.portal_activity_news));
	}
	
	private void initListeners()
	{
	}
	
	private void initDatasForSystem()
	{		
	}
	
	/**
	 * Builds one tab: ts is its tag, ic its icon drawable, and i the Intent whose Activity fills
	 * the tab.
	 */
	private TabHost.TabSpec getTabSpec(String ts, int ic, Intent i)
	{
		TabHost.TabSpec tabSpec = tabNavigator.newTabSpec(ts)
                .setIndicator(getTabItemView(ic , ts))
                .setContent(i);
	    return tabSpec;
	}
	
	private View getTabItemView(int id , String text)
	{
		// Inflated with no parent; only the icon is filled in, and if the layout lacks the icon
		// view, the view is returned bare.
		View view = LayoutInflater.from(this).inflate(R.layout.main_portal_tab_item, null);
		final ImageView tabIconImageView = (ImageView) view.findViewById(R.id.main_portal_tab_item_iconView);
		if(tabIconImageView != null)
		{
			tabIconImageView.setImageResource(id);
		}
		return view;

	}

	protected void doBindService()
	{
		// Binds through the application context with BIND_AUTO_CREATE, so the service is created
		// if needed; doUnbindService must use the same context and connection.
		getApplicationContext().bindService(new Intent(getApplicationContext(), GeniusService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	protected void doUnbindService()
	{
		getApplicationContext().unbindService(serviceConnection);
	}
	
	private ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			// The cast expects the service to hand back a GeniusService.LocalBinder.
			boundService = ((GeniusService.LocalBinder)service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName className)
		{
			// This is called when the connection with the service has been unexpectedly disconnected—its process crashed.
			boundService = null;
		}
	};

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbinding a connection that was never bound throws IllegalArgumentException, so this
        // relies on doBindService having run in onCreate.
        doUnbindService();

        AppManager.getAppManager().removeActivity(this);
    }
}
