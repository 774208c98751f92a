/*
 * Shows the mall entrance screen: a picture gallery with indicator dots, a list of goods, and
 * header buttons for the shopping cart and orders, with a cart-count badge refreshed on each
 * resume. initViews builds two inner helpers that share the activity's views. The shop helper
 * loads the goods roster from the shared goods provider and refreshes it in the background. The
 * score helper runs a timer that resends records queued in a local database and deletes each one
 * the server accepts. onDestroy cancels that timer.
 */
package com.renvovan.mall;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.AListAdapter2;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.framework.dto.DataFromClient;
import com.selsatec.framework.dto.DataFromServer;
import com.brivetia.terminal20170418.common.utils.Util;
import com.renvovan.mall.logic.score.DBAdapter;
import com.renvovan.mall.logic.shop.GoodDetailActivity;
import com.renvovan.mall.logic.shop.GoodsProvider;
import com.renvovan.mall.logic.shop.IndicationDotList;
import com.renvovan.mall.logic.shop.OrderManageActivity;
import com.renvovan.mall.score.dto.TokenRechangeHistory;
import com.renvovan.mall.shop.dto.Device;
import com.renvovan.mall.shop.dto.Feature;
import com.renvovan.mall.shop.dto.SO;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends DataLoadableActivity
{
	public static final int REQUEST_TO_RECHARGEACTIVITY = 1;
	public static final String KPLAYER_SHOW_BACK = "__show_back___";
	/** 购物车当前的数量(from Provider) */
	private static int shopCarCount = 0;
	
	/**
	 * Both helpers are created in initViews after the layout is set, and both are dropped in
	 * onDestroy; the score helper also owns the resend timer.
	 */
	private ScoreOperationWrapper scoreOperationWrapper = null;
	private ShopOperationWrapper shopOperationWrapper = null;
	private Button shopCar = null;
	private Button myOrder = null;
	private TextView shopCarCountView = null;

	@Override
	protected void initDataFromIntent()
	{
	}

	@Override
	protected void initViews()
	{
		// The layout must be set first, because the buttons below and the shop helper's own
		// initViews look views up with findViewById, which finds nothing before it.
		this.setContentView(R.layout.common_mall_main_layout_entrance);
		shopCar = (Button) findViewById(R.id.common_mall_main_layout_entrance_header_shop_car);
		shopCarCountView = (TextView) findViewById(R.id.common_mall_main_layout_entrance_header_shop_car_count);
		myOrder = (Button) findViewById(R.id.common_mall_main_layout_entrance_header_my_order);
		// Constructing this helper starts its timer straight away, and the first resend pass runs
		// five seconds later.
		scoreOperationWrapper = new ScoreOperationWrapper();
		shopOperationWrapper = new ShopOperationWrapper();
	}

	@Override
	protected void initListeners()
	{
		// Relies on initViews having assigned shopCar and myOrder; with null fields these calls
		// would throw NullPointerException.
		shopCar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(IntentFactory.createShopCarActivityIntent(MainActivity.this));
			}
		});

		myOrder.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Orders open only for a logged-in user, meaning the mall reports a non-null user
				// id. Otherwise the mall's unlogged-user handler runs, and in the base MallGlobal
				// that handler does nothing.
				if(!MallGlobal.getMallProviderInstance(MainActivity.this).getRobotimeMall().isUserLogin())
					MallGlobal.getMallProviderInstance(MainActivity.this).getRobotimeMall().processForUserUnLogin(MainActivity.this);
				else{
					Intent intent = new Intent(MainActivity.this, OrderManageActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected DataFromServer queryData(String... paras)
	{
		// Nothing is loaded through the base activity's query hook; the two helpers load their own
		// data.
		return null;
	}

	@Override
	protected void refreshToView(Object retoureValue)
	{
	}

	/**
	 * Periodically resends rows stored through DBAdapter. Each row carries a key_id, a JSON
	 * content string and the canonical name of the class it was serialized from.
	 */
	private class ScoreOperationWrapper
	{
		private Button btnGoToChongZhi = null;
		private Timer mTimer = null;
		/** key_ids whose request has started and has not yet returned. */
		private final Set<String> pendingKeys = Collections.synchronizedSet(new HashSet<String>());

		public ScoreOperationWrapper()
		{
			initViews();
			initListeners();

			// --------------------定时器代码-------------------
			mTimer = new Timer();
			// The task fires first after 5000 ms and then every 30000 ms on the Timer's background
			// thread, for example at 5 s, 35 s and 65 s, until onDestroy cancels it.
			mTimer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					// A fresh adapter is opened on each pass and closed in finally, so no
					// connection stays open between ticks.
					mDBAdapter = new DBAdapter(getApplication());
					mDBAdapter.open();

					Cursor cursor = null;
					try
					{
						cursor = mDBAdapter.getAll();
						// Rows are walked by index, with moveToNext on both the skip path and the
						// normal path; dropping either call would re-read the same row.
						cursor.moveToFirst();

						for (int i = 0; i < cursor.getCount(); i++)
						{
							final String keyId = cursor.getString(cursor.getColumnIndex("key_id"));
							final String jsonStr = cursor.getString(cursor.getColumnIndex("content"));
							final String clsName = cursor.getString(cursor.getColumnIndex("cls_name"));
							// A record whose request is still pending is skipped until its result arrives.
							if (!pendingKeys.add(keyId))
							{
								// Set.add returns false when the key is already present, meaning
								// its request from an earlier tick has not returned. For example,
								// a send still running at the 35 s tick is left alone.
								cursor.moveToNext();
								continue;
							}
							// Each unsent row starts its own task, and the loop moves on without
							// waiting for that task's result.
							new CommonDataAsync(MainActivity.this)
							{
								@Override
								protected DataFromClient forDoInBackground(String jsonStr, String clsName)
								{
									// The request is chosen by the stored class name.
									// TokenRechangeHistory rows go with processor 8001 and action
									// 0, SO rows with processor 8002 and action 1, both on job
									// dispatch 1, and the JSON is parsed back into that class. Any
									// other class name yields null.
									if (clsName.equals(TokenRechangeHistory.class.getCanonicalName()))
										return DataFromClient.n().setProcessorId(8001).setJobDispatchId(1).setActionId(0).setNewData(
												JSON.parseObject(jsonStr, TokenRechangeHistory.class));
									else if (clsName.equals(SO.class.getCanonicalName()))
										return DataFromClient.n().setProcessorId(8002).setJobDispatchId(1).setActionId(1).setNewData(
												JSON.parseObject(jsonStr, SO.class));
									return null;
								}

								@Override
								protected void forOnPostExecute(DataFromServer result, String loadeListViewKeyId)
								{
									Log.v("TAG", "定时器服务端返回数据:");
									// Only a successful server reply deletes the row; a null or
									// failed result leaves it in the table to be resent on a later
									// tick.
									if (result != null && result.isSuccess())
									{
										mDBAdapter = new DBAdapter(getApplication());
										mDBAdapter.open();
										mDBAdapter.delete(keyId);
										mDBAdapter.close();
									}
									// This runs whatever the outcome, so the key becomes eligible
									// again at the next tick; without it the row would be skipped
									// on every later pass.
									pendingKeys.remove(keyId);
								}
							}.execute(keyId, jsonStr, clsName);

							cursor.moveToNext();
						}
					}
					catch (Exception e)
					{
						// A failure while reading the cursor ends only this pass, because the
						// exception is caught inside run and the timer keeps its schedule.
						e.printStackTrace();
					}
					finally
					{
						// The cursor is closed even after an exception; tasks already started hold
						// their own final copies of the row's strings.
						if (cursor != null)
							cursor.close();
						mDBAdapter.close();
					}
				}
			}, 5000, 30000);
		}

		private void initViews()
		{
		}

		private void initListeners()
		{
		}
	}

	/**
	 * Fills the goods list and the feature gallery from the mall's goods provider, and keeps them
	 * in step after a background refresh.
	 */
	private class ShopOperationWrapper
	{
		private LinearLayout layoutInfiniteProgessBar = null;
		private ListView gridview = null;
		private DefaultListAdapter listAdapter = null;
		private ArrayList<Device> staticListData = null;
		private ArrayList<Feature> features = null;
		private Gallery galeryPics = null;
		private IndicationDotList mDotList = null;
		private PicsGalleryAdapter galleryAdapter = null;

		/**
		 * Order matters: initDatas uses the adapters and the progress layout that initViews
		 * creates.
		 */
		public ShopOperationWrapper()
		{
			initViews();
			initListeners();
			initDatas();
		}

		private void initViews()
		{
			layoutInfiniteProgessBar = (LinearLayout) findViewById(R.id.common_mall_main_layout_entrance_device_goodslist_infinite_progress_ll);
			gridview = (ListView) findViewById(R.id.common_mall_main_layout_entrance_device_devicesGridView);

			// The roster is taken once and kept. DefaultListAdapter.createListData and getFeatures
			// both read this field, so it is set before the adapter is built.
			if (staticListData == null)
				staticListData = MallGlobal.getMallProviderInstance(MainActivity.this).getRobotimeMall().getGoodsProvider().getRosterData();
			listAdapter = new DefaultListAdapter(MainActivity.this);
			gridview.setAdapter(listAdapter);

			galeryPics = (Gallery) findViewById(R.id.common_mall_main_layout_entrance_header_picsGalery);
			galleryAdapter = new PicsGalleryAdapter(MainActivity.this);
			galeryPics.setAdapter(galleryAdapter);
			mDotList = (IndicationDotList) findViewById(R.id.common_mall_main_layout_entrance_header_index_indication);
		}

		private void initListeners()
		{
			// Tapping a row opens that device's detail page through DefaultItemClickListener.
			gridview.setOnItemClickListener(new DefaultItemClickListener());

			galeryPics.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
				{
					// 点动标记列表：移动到当前item的位置
					mDotList.setIndex(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{
				}
			});

			// 画报列表项点击监听
			galeryPics.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> partent, View v, int position, long id)
				{
				}
			});
		}

		private void initDatas()
		{
			Log.d("XXXXXXXXXXXXXX", "initDatas,isHasInit?" + MallGlobal.getMallProviderInstance(MainActivity.this).getRobotimeMall().getGoodsProvider().isHasInit());

			// Shows whatever the provider already holds before the background refresh starts, so
			// the screen has content even if the refresh is slow or does not succeed.
			refreshDatasToUI();

			// The refresh task drives the progress bar through its show and hide hooks, and on
			// success calls refreshDatasToUI again to show the new roster.
			GoodsProvider goodsProvider = MallGlobal.getMallProviderInstance(MainActivity.this).getRobotimeMall().getGoodsProvider();
			(new GoodsProvider.DataRefreshAsyncTask(MainActivity.this, goodsProvider)
			{
				@Override
				protected void _showProgessBar()
				{
					ShopOperationWrapper.this.showProgessBar();
				}

				@Override
				protected void _hideProgessBar()
				{
					ShopOperationWrapper.this.hideProgessBar();
				}

				@Override
				protected void _dataLoadSucess()
				{
					ShopOperationWrapper.this.refreshDatasToUI();
				}
			}).execute();
		}

		private void showProgessBar()
		{
			layoutInfiniteProgessBar.setVisibility(View.VISIBLE);
		}

		private void hideProgessBar()
		{
			layoutInfiniteProgessBar.setVisibility(View.GONE);
		}

		private void refreshDatasToUI()
		{
			// The list gets the provider's current roster, while the features come from
			// staticListData, the roster captured in initViews.
			listAdapter.setListData(MallGlobal.getMallProviderInstance(MainActivity.this).getRobotimeMall().getGoodsProvider().getRosterData());

			features = getFeatures();
			galleryAdapter.setListData(features);
			// There is one dot per feature; for example, 5 devices of which 2 have no feature give
			// 3 pictures and 3 dots.
			mDotList.setCount(features.size());

			// Both adapters are notified only after their data and the dot count are set.
			listAdapter.notifyDataSetChanged();
			galleryAdapter.notifyDataSetChanged();

			// Called last, after both adapters have their new data and have been notified.
			Utility.setListViewHeightBasedOnChildren(gridview);
		}

		private ArrayList<Feature> getFeatures()
		{
			ArrayList<Feature> result = new ArrayList<Feature>();

			// Devices without a feature are skipped, so the gallery can be shorter than the goods
			// list, and an empty roster gives an empty gallery.
			Iterator<Device> it = staticListData.iterator();

			while (it.hasNext())
			{
				Device d = it.next();
				if (d.getFeature() != null)
					result.add(d.getFeature());
			}

			return result;
		}

		/**
		 * Shows each feature's picture, loaded from GOODS_PIC_HTTP_ROOT_URL joined with the
		 * feature's pic_path, using the mall's picture cache directory.
		 */
		private class PicsGalleryAdapter extends AListAdapter2<Feature>
		{
			private AsyncBitmapLoader asyncLoader = null;
			/**
			 * The value -1 means no row is selected.
			 */
			private int selectedListViewIndex = -1;

			public PicsGalleryAdapter(Activity context)
			{
				super(context, R.layout.common_mall_main_layout_entrance_pic_item);
				asyncLoader = new AsyncBitmapLoader(MallGlobal.getMallProviderInstance(context).getRobotimeMall().getGoodPicsCachedDirPath());
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// A recycled row is reused as is; a new one is inflated only when the gallery
				// passes none.
				boolean needCreateItem = (convertView == null);
				try
				{
					final Feature rowData = listData.get(position);
					if (needCreateItem)
						convertView = layoutInflater.inflate(itemResId, null);

					final ImageView viewImage = (ImageView) convertView.findViewById(R.id.common_mall_main_layout_entrance_pic_item_imageView);

					// The loader may return a bitmap at once. If it returns null, the default
					// picture is shown, and the callback later sets the real image and asks the
					// adapter to redraw.
					final Bitmap bitmap = asyncLoader.loadBitmap(viewImage, MallGlobal.getMallProviderInstance(getContext()).getRobotimeMall().GOODS_PIC_HTTP_ROOT_URL() + rowData.getPic_path(), new AsyncBitmapLoader.ImageCallBack()
					{
						public void imageLoad(ImageView imageView, Bitmap bitmap)
						{
							imageView.setImageBitmap(bitmap);
							PicsGalleryAdapter.this.notifyDataSetChanged();
						}
					});

					if (bitmap == null)
						viewImage.setImageResource(R.drawable.common_mall_default_pic);
					else
						viewImage.setImageBitmap(bitmap);
				}
				catch (OutOfMemoryError e)
				{
					// Running out of memory while showing a picture is logged and reported to the
					// user instead of ending the app, and the row is returned as far as it was
					// built.
					Log.w(GoodDetailActivity.class.getSimpleName(), "商品图片显示内存不足,建议退出程序并重新进入.", e);
					Util.ToastUtil.showToast(getContext(), "Product pictures show enough memory, it is recommended to exit the program and re-enter.");
				}
				return convertView;
			}

			public int getSelectedListViewIndex()
			{
				return selectedListViewIndex;
			}

			public void setSelectedListViewIndex(int selectedListViewIndex)
			{
				this.selectedListViewIndex = selectedListViewIndex;
			}
		}

		private class DefaultListAdapter extends AListAdapter2<Device>
		{
			private int selectedListViewIndex = -1;

			public DefaultListAdapter(Activity context)
			{
				super(context, R.layout.common_mall_main_layout_entrance_gridview_item);
			}

			/**
			 * Hands the base adapter the roster kept in staticListData as its list.
			 */
			@Override
			protected ArrayList<Device> createListData()
			{
				return staticListData;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				boolean needCreateItem = (convertView == null);
				// Rows are bound by position in the adapter's list, so the position must fall
				// within listData.
				final Device rowData = listData.get(position);
				if (needCreateItem)
					convertView = layoutInflater.inflate(itemResId, null);

				TextView viewText = (TextView) convertView.findViewById(R.id.common_mall_main_layout_entrance_gridview_item_textView);
				ImageView viewImage = (ImageView) convertView.findViewById(R.id.common_mall_main_layout_entrance_gridview_item_imageView);

				TextView viewGoodDesc = (TextView) convertView.findViewById(R.id.common_mall_shop_layout_shopcar_good_item_goodDescView);
				TextView viewPriceCurrency = (TextView) convertView.findViewById(R.id.common_mall_shop_layout_shopcar_good_item_priceCurrencyView);
				TextView viewPrice = (TextView) convertView.findViewById(R.id.common_mall_shop_layout_shopcar_good_item_goodPriceView);

				viewText.setText(rowData.getDevice_short_name());
				// The icon is a bundled resource chosen from the short name, not a downloaded
				// picture.
				viewImage.setImageResource(Utility.getDefaultGoodPreviewIconRes(rowData.getDevice_short_name()));
				viewGoodDesc.setText(rowData.getDevice_desc());
				viewPriceCurrency.setText(Utility.DEFAULT_CURRENCY_TYPE_NAME);
				viewPrice.setText(rowData.getSale_price());

				return convertView;
			}

			public int getSelectedListViewIndex()
			{
				return selectedListViewIndex;
			}

			public void setSelectedListViewIndex(int selectedListViewIndex)
			{
				this.selectedListViewIndex = selectedListViewIndex;
			}
		}

		private class DefaultItemClickListener implements AdapterView.OnItemClickListener
		{
			public void onItemClick(AdapterView<?> adapterViewWhereTheClickHappened, View arg1, int position, long arg3)
			{
				// The clicked item is read back from the adapter view and cast to Device, which
				// matches what DefaultListAdapter holds.
				final Device item = (Device) adapterViewWhereTheClickHappened.getItemAtPosition(position);
				startActivity(IntentFactory.createGoodDetailPortalActivityIntent(MainActivity.this, item));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning false means no options menu is shown.
		return false;
 	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d("XXXXXXXXXXXXXX","onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart()
	{
		Log.d("XXXXXXXXXXXXXX","onStart");
		super.onStart();
	}

	@Override
	protected void onRestart()
	{
		Log.d("XXXXXXXXXXXXXX","onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		Log.d("XXXXXXXXXXXXXX","onResume");
		// The count is re-read on each resume so the badge reflects cart changes made while this
		// screen was paused. A count of 0 hides the badge, and any other count, such as 3, shows
		// "3".
		shopCarCount = MallGlobal.getMallProviderInstance(this).getRobotimeMall().getShopCarProvider().getGoodsCount();
		if(shopCarCount == 0)
			shopCarCountView.setVisibility(View.GONE);
		else{
			Log.d("XXXXXXXXXXXXXX","执行");
			shopCarCountView.setVisibility(View.VISIBLE);
			shopCarCountView.setText(""+shopCarCount);
		}
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		Log.d("XXXXXXXXXXXXXX","onPause");
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		Log.d("XXXXXXXXXXXXXX","onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		Log.d("XXXXXXXXXXXXXX","onDestroy");
		// Cancelling stops the resend timer; without it the task would keep firing every 30 s
		// after the activity is gone.
		if (scoreOperationWrapper != null && scoreOperationWrapper.mTimer != null)
			scoreOperationWrapper.mTimer.cancel();
		scoreOperationWrapper = null;
		shopOperationWrapper = null;
		super.onDestroy();
	}

	/**
	 * Used by the timer pass and by each task's completion callback; each use opens its own
	 * adapter and assigns it here.
	 */
	private DBAdapter mDBAdapter;

	@Override
	public void onBackPressed()
	{
		// Back is handed to the mall's doExit rather than the default handling, and the base
		// version simply finishes this activity.
		MallGlobal.getMallProviderInstance(this).getRobotimeMall().doExit(this);
	}
}
