/*
 * Shows two fixed notice lines in a vertical scrolling text view and advances to the next one
 * every three seconds. setMessage shows the first item, then starts a thread that sends message
 * 199 to the handler every 3000 ms. The handler moves the view on, raises number and shows the
 * item at number modulo the list size, so two notices cycle 0, 1, 0, 1.
 */
package com.brivetia.terminal20170418.common.notice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.common.beans.NoticeBean;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.List;

public class AutoNoticeFragment extends BaseFragment {
	AutoVerticalScrollTextView autoText;
	FragmentActivity mContext;
	/**
	 * Count of advances so far. For example, after three ticks with two notices, 3 % 2 = 1 selects
	 * the second one.
	 */
	int number;
	View mRootView;

	List<NoticeBean> msgList = new ArrayList<NoticeBean>(); 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_notice, null);

		msgList.add(new NoticeBean("第五届CAFOE中方报告人选拔会通知"));
		msgList.add(new NoticeBean("关于组织申报中国科技期刊国际影响力提升计划的通知"));

		autoText = (AutoVerticalScrollTextView) mRootView.findViewById(R.id.cxh_auto_textview_auto);

		setMessage();

		autoText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		return mRootView;
	}

	private void setMessage() {
		// The first item is set directly so the view has text before the first tick. get(0) needs
		// at least one entry, which onCreateView adds before this call.
		autoText.setText(msgList.get(0).notice);
		new Thread() {
			@Override
			public void run() {
				// The thread only sleeps and signals. Text changes happen in the handler, on the
				// thread whose Looper it is bound to.
				while (true) {
					SystemClock.sleep(3000);
					handler.sendEmptyMessage(199);
				}
			}
		}.start();
	}

	/**
	 * A Handler built without a Looper argument binds to the Looper of the thread that creates
	 * this fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 199:
				autoText.next();
				number++;
				autoText.setText(msgList.get(number % msgList.size()).notice);
				break;
			}
		}
	};

}
