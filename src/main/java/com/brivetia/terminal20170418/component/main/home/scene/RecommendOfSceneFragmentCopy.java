/*
 * Builds one titled grid section per scene from a map of scene recommendations that arrives
 * through a Handler. onCreateView inflates the layout, finds the root container, then starts a
 * worker thread whose message lands in handler; a message with what >= 0 carries the map in obj,
 * while -1 carries an Exception. Each section gets its own adapter and app list, and the fields
 * adapter and gv_fragment end up pointing at the last section. A separate runnable, once posted to
 * handlerChange, cycles gallerypisition through the scenes every six seconds, and
 * showDownloadDialog asks for confirmation before starting the download service.
 */
package com.brivetia.terminal20170418.component.main.home.scene;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.SceneRecommend;
import com.brivetia.terminal20170418.beans.StringUtils;
import com.brivetia.terminal20170418.common.utils.Util;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 这个界面加载每个场景的推荐应用，并定时轮换显示
 */
public class RecommendOfSceneFragmentCopy extends Fragment implements View.OnClickListener {
	private LinearLayout dynamic_scene_root;
	private TextView tv_change;
	private LineGridView gv_fragment;
	private View view;
	private RepositoryAdapter2 adapter;
	private Map<String, SceneRecommend> mapSceneRecommend;
	private List<AppBean> appList = new ArrayList<AppBean>();
	private Context context;
	private int gallerypisition = 0;
	/**
	 * A Handler made with no arguments binds to the looper of the thread that constructs the
	 * fragment, so handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what >= 0) {//标志位不是－1
				mapSceneRecommend = (Map<String, SceneRecommend>) msg.obj;
				// appList is not used by the section grids made below; each grid keeps its own list.
				appList.clear();
				if (mapSceneRecommend == null) return;
				// The key array is read again on each pass; the order stays the same while the map
				// is unchanged, so name[i] visits each key once.
				for (int i = 0; i < mapSceneRecommend.size(); i++) {
					Set<String> titles = mapSceneRecommend.keySet();
					String[] name = titles.toArray(new String[0]);
					View dynamicRoot = View.inflate(context, R.layout.fragment_dynamic_scene_mit, null);
					TextView dynmic_scene_title = (TextView) dynamicRoot.findViewById(R.id.dynmic_scene_title);
					Log.e("namelength", name.length + "");
					dynmic_scene_title.setText("应用推荐" + name[i]);
					SceneRecommend mSceneRecommend = mapSceneRecommend.get(name[i]);
					// Each section keeps its own copy of the apps of its scene.
					final List<AppBean> sectionApps = new ArrayList<AppBean>(mSceneRecommend.getAppList());
					gv_fragment = (LineGridView) dynamicRoot.findViewById(R.id.dynamic_grid_view);
					// false lets each animation keep its own interpolator instead of sharing one
					// from the set.
					AnimationSet set = new AnimationSet(false);

					Animation animation = new AlphaAnimation(0, 1);
					animation.setDuration(200);
					set.addAnimation(animation);
					// Moves from 1 px right and 20 px down to its resting place over 500 ms while
					// the fade-in runs for 200 ms.
					animation = new TranslateAnimation(1, 0, 20, 0);
					animation.setDuration(500);
					set.addAnimation(animation);
					// A delay of 1 is a fraction of the animation length, so each grid item starts
					// one full animation length after the previous one.
					LayoutAnimationController controller = new LayoutAnimationController(set, 1);
					gv_fragment.setLayoutAnimation(controller);
					dynamic_scene_root.addView(dynamicRoot);
					// Every section gets its own adapter over its own list; only the last one
					// is kept in the field that the runnable refreshes.
					adapter = new RepositoryAdapter2(view.getContext(), sectionApps, R.layout.list_item_repository_app2,
							new OnBtnAddClickListener() {
								@Override
								public void OnBtnAddClick(AppBean app, View view) {
								}
							});
					gv_fragment.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					gv_fragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The position indexes the list of this section only.
							AppBean app = sectionApps.get(position);
							// Apps already marked as added end the click handling at once.
							boolean flag = app.getADDSTATE();
							if (flag) {
								return;
							}
						}
					});
				}
			} else {
				// Error path: what is -1 and obj holds the Exception caught on the worker thread.
				Exception e = (Exception) msg.obj;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_recommend_of_sence_copy, container, false);
		context = view.getContext();
		initView();
		loadSceneApps();
		return view;
	}

	private void initView() {
		dynamic_scene_root = (LinearLayout) view.findViewById(R.id.dynamic_scene_root);
	}

	/**
	 * 下载应用提示框
	 */
	protected void showDownloadDialog(final AppBean app, final ImageView btn_install) {
		// Views are looked up only after setContentView, because findViewById on the dialog
		// searches the content set there.
		final Dialog dialog = new Dialog(view.getContext(), R.style.MyDialog);
		dialog.show();
		dialog.setContentView(R.layout.dialog);
		TextView title = (TextView) dialog.findViewById(butterknife.R.id.title);
		title.setText("提示");
		TextView msg = (TextView) dialog.findViewById(R.id.msg);
		msg.setText("应用添加");
		Button ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
		ok.setText("添加");
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Util.ToastUtil.showToast(view.getContext(), "正在下载，请注意通知栏");
				// setPackage makes the service intent explicit to this app, which Android 5.0 and
				// later require for startService; an implicit service intent throws there.
				Intent downloadIntent = new Intent("droid.app.hp.DownloadService");
				downloadIntent.setPackage(view.getContext().getPackageName());
				view.getContext().startService(downloadIntent);
			}
		});
		Button cancel = (Button) dialog.findViewById(R.id.dialog_button_cancel);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void loadSceneApps() {
		// Reset so that the rotation starts from the first scene again after a reload.
		gallerypisition = 0;
		new Thread() {
			@Override
			public void run() {
				// obtainMessage ties the message to handler, and it is sent whether or not the try
				// block threw; on success what stays 0.
				Message msg = handler.obtainMessage();
				try {
					HashMap<String, String> parameters = new HashMap<String, String>();
					parameters.put("devicetype", "phone");
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	Handler handlerChange = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() { //run()在主线程中执行
			// A missing or empty map stops the cycle here without rescheduling.
			if (mapSceneRecommend == null || mapSceneRecommend.size() == 0) return;
			SceneRecommend[] mSceneRecommends = new SceneRecommend[mapSceneRecommend.size()];
			mapSceneRecommend.values().toArray(mSceneRecommends);
			// Cyclic step: with three scenes the index goes 0, 1, 2, 0 and so on; after
			// loadSceneApps resets it to 0, the first run shows the second scene.
			if (gallerypisition < mapSceneRecommend.size() - 1) {
				gallerypisition++;
			} else {
				gallerypisition = 0;
			}
			int posit = gallerypisition;
			SceneRecommend s = mSceneRecommends[posit];
			appList.clear();
			appList.addAll(s.getAppList());
			adapter.notifyDataSetChanged();
			String ico_url = s.getSceneIcon();
			// An empty icon text returns before the repost below, which ends the rotation.
			if(StringUtils.isEmpty(ico_url)) return ;
			boolean b = ico_url.startsWith("http");
			Uri uri = null;
			try {
				uri = Uri.parse(ico_url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Rescheduling itself keeps the cycle going every 6000 ms until one of the early
			// returns is hit.
			handlerChange.postDelayed(this, 6000);
		}
	};

	@Override
	public void onClick(View v) {
		int ID = v.getId();

	}

}
