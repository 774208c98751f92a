/*
 * Shows one product's detail screen. The device parsed from the launching intent fills the name,
 * price, currency and a struck-through reference price, and its sale and basic info strings become
 * bullet lists. The nested GoodColorsWrapper then fetches the product's colors in a background
 * task, fills a color grid, and points the picture gallery and its dot indicator at the checked
 * color's pictures. Purchase and add-to-cart both need a checked color; each adds one unit to the
 * cart through the mall provider, and purchase then opens order confirmation. The cart badge count
 * lives in a static field that is reread from the cart provider on every resume.
 */
package com.renvovan.mall.logic.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.HttpServiceFactory4A;
import com.selsatec.android.widget.AListAdapter2;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromClient;
import com.selsatec.framework.dto.DataFromServer;
import com.brivetia.terminal20170418.common.utils.Util;
import com.renvovan.mall.IntentFactory;
import com.renvovan.mall.MallGlobal;
import com.renvovan.mall.ObjectFactory;
import com.renvovan.mall.Utility;
import com.renvovan.mall.shop.dto.Color;
import com.renvovan.mall.shop.dto.Device;
import com.renvovan.mall.shop.dto.Pic;

import droid.app.hp.work.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodDetailActivity extends DataLoadableActivity
{
	private final static String TAG = GoodDetailActivity.class.getSimpleName();
	/**
	 * Static, so it is shared by every instance of this screen. onResume resets it from the cart
	 * provider, and add-to-cart only increments it locally.
	 */
	private static int shopCarCount = 0;
		
	// UI
	private TextView viewGoodName = null;
	private TextView viewGoodPrice = null;
	private TextView viewCurrencyType = null;
	private TextView viewRefPrice = null;
	private ListView saleListView = null;
	private ListView basicListView = null;
	/**
	 * The same list object is handed to the color grid adapter, and refreshDatas appends the
	 * server's colors to it, so the grid shows whatever this list holds.
	 */
	private List<Color> colorList = new ArrayList<Color>();
	
	// Datas
	private List<Map<String,Object>> saleList = null;
	private List<Map<String,Object>> basicList = null;
	
	private Button btnPurchase = null;
	private Button btnAddToCar = null;
	private Button shopCar = null;
	private TextView shopCarCountView = null;
	private TextView goodDetailTitleView = null;
	private View backBtn = null;
	
	/**
	 * Read by refreshToView, the title, addToCar and the color request, which sends its device id.
	 */
	private Device goodInfoForInit = null;
	
	private GoodColorsWrapper goodColorsWrapper = null;
	

	@Override
	protected void initDataFromIntent()
	{
		goodInfoForInit = IntentFactory.parseGoodDetailActivityIntent(this.getIntent());
		// Done here because initViews passes saleList and basicList straight to the
		// SimpleAdapters, so they must be built before initViews runs.
		this.saleList = convertString2List(goodInfoForInit.getDevice_sale_info());
		this.basicList = convertString2List(goodInfoForInit.getDevice_basic_info());
	}

	@Override
	protected void initViews()
	{
		setContentView(R.layout.common_mall_shop_layout_good_detail); 
		
		// UI init.
		viewGoodName = (TextView)findViewById(R.id.common_mall_shop_layout_good_detail_goodNameView);
		viewGoodPrice = (TextView)findViewById(R.id.common_mall_shop_layout_good_detail_goodPriceView);
		viewCurrencyType = (TextView)findViewById(R.id.common_mall_shop_layout_good_detail_goodCurrencyTypeView);
		viewRefPrice = (TextView)findViewById(R.id.common_mall_shop_layout_good_detail_refPriceView);
		btnPurchase = (Button)findViewById(R.id.common_mall_shop_layout_good_detail_purchaseBtn);
		btnAddToCar = (Button)findViewById(R.id.common_mall_shop_layout_good_detail_addToShopcarBtn);
		shopCar = (Button)findViewById(R.id.common_mall_shop_layout_good_detail_shopcar);
		shopCarCountView = (TextView)findViewById(R.id.common_mall_shop_layout_good_detail_shopcar_count);
		goodDetailTitleView= (TextView)findViewById(R.id.common_mall_shop_layout_good_detail_title);
		backBtn = findViewById(R.id.common_mall_shop_layout_good_detail_back);
		
		saleListView = (ListView)findViewById(R.id.common_mall_shop_good_detail_sale_info_listView);
		basicListView = (ListView)findViewById(R.id.common_mall_shop_good_detail_basic_info_listView);
		// Both lists are display-only, so their rows are not interactive.
		basicListView.setEnabled(false);
		saleListView.setEnabled(false);
		SimpleAdapter saleAdapter = new SimpleAdapter(this
				, saleList
				, R.layout.common_mall_shop_good_detail_sale_info_list_item
				, new String[]{"SHOW_TEXT"}
				, new int[]{R.id.common_mall_shop_good_detail_sale_info_item_text});
		saleListView.setAdapter(saleAdapter);
		SimpleAdapter basicAdapter = new SimpleAdapter(this, basicList, R.layout.common_mall_shop_good_detail_basic_info_list_item
				, new String[]{"SHOW_TEXT"}, new int[]{R.id.common_mall_shop_good_detail_basic_info_item_text});
		
		basicListView.setAdapter(basicAdapter);
		Utility.setListViewHeightBasedOnChildren(basicListView);
		Utility.setListViewHeightBasedOnChildren(saleListView);
		
		String title1 = $$(R.string.common_mall_shop_good_detail_title1);
		String title2 = $$(R.string.common_mall_shop_good_detail_title2);
		// The short name is passed as argument 0 to MessageFormat; title2 is used only when no
		// device was parsed.
		this.goodDetailTitleView.setText(goodInfoForInit != null?MessageFormat.format(title1
				, goodInfoForInit.getDevice_short_name()):title2);
		
		// Data comes from the intent rather than from queryData, which returns null, so automatic
		// loading is turned off and the device is rendered directly.
		this.setLoadDataOnCreate(false);
		this.refreshToView(this.goodInfoForInit);
		
		// Built last because its constructor looks up views in the layout set above and sends
		// goodInfoForInit's device id.
		goodColorsWrapper = new GoodColorsWrapper();
	}
	
	/**
	 * Callers must pass check() first; with no checked color, getCurrentCheckedGoodColor() is null
	 * and this throws. The provider's int result is what the add-to-cart toast shows as the count.
	 */
	private int addToCar(int buyCount)
	{
		return MallGlobal.getMallProviderInstance(GoodDetailActivity.this)
			.getRobotimeMall().getShopCarProvider().addToCar(GoodDetailActivity.this
				, goodInfoForInit.getDevice_id()
				, goodColorsWrapper.getCurrentCheckedGoodColor().getColor_id()
				, goodColorsWrapper.getCurrentCheckedGoodColor().getColor_desc()
				, buyCount);
	}
	
	@Override
	protected void initListeners()
	{
		// 购买按钮
		this.btnPurchase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// A user who is not logged in is handed to the provider's unlogged handling.
				// Otherwise a checked color leads to adding one unit and opening order
				// confirmation. Add-to-cart below has no login check.
				if(!MallGlobal.getMallProviderInstance(GoodDetailActivity.this).getRobotimeMall().isUserLogin())
				{
					MallGlobal.getMallProviderInstance(GoodDetailActivity.this).getRobotimeMall().processForUserUnLogin(
							GoodDetailActivity.this);
				}
				else
				{
					if(check()) {
						addToCar(1);
						startActivity(IntentFactory.createOrderComfirmActivityIntent(GoodDetailActivity.this));
					}
				}
			}
		});

		// 添加到购物车按钮
		this.btnAddToCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if(check()) {
					int buyCount = addToCar(1);
					// The badge is bumped locally by one whatever addToCar returns; onResume later
					// resyncs it from the provider.
					if(shopCarCountView.getVisibility() != TextView.VISIBLE)
						shopCarCountView.setVisibility(View.VISIBLE);
					shopCarCountView.setText(""+(++shopCarCount));
					// Argument 0 is the short name and argument 1 is addToCar's result.
					WidgetUtils.showToast(GoodDetailActivity.this, MessageFormat.format($$(R.string.common_mall_shop_good_detail_add_shop_car_toast)
							, GoodDetailActivity.this.goodInfoForInit.getDevice_short_name(), buyCount), WidgetUtils.ToastType.OK);
				}
			}
		});

		// 购物车
		this.shopCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				startActivity(IntentFactory.createShopCarActivityIntent(GoodDetailActivity.this));
			}
		});
		
		// 返回按钮
		this.backBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Until the server's colors arrive or the user taps one, no color is checked, so both buttons
	 * only show this info toast.
	 */
	private boolean check() {
		if(goodColorsWrapper.getCurrentCheckedGoodColor() == null) {
			WidgetUtils.showToast(GoodDetailActivity.this, $$(R.string.common_mall_shop_good_detail_select_color_toast), WidgetUtils.ToastType.INFO);
			return false;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning false keeps the options menu from being shown.
		return false;
	}
	
	@Override
	protected DataFromServer queryData(String... params)
	{
		return null;
	}

	@Override
	protected void refreshToView(Object dateToView)
	{
		// A null or non-Device value is only logged and shown in a warning toast; the views stay
		// unchanged.
		if(dateToView != null && dateToView instanceof Device)
		{
			Device friendInfo = (Device)dateToView;
			this.viewGoodName.setText(friendInfo.getDevice_short_name());
			this.viewGoodPrice.setText(friendInfo.getSale_price());
			this.viewCurrencyType.setText(ObjectFactory.createCurrencyTypeRenderer().getNameById(friendInfo.getSale_currency_type())+"");
			// The currency text from the line above is prefixed with no separator, e.g. a currency
			// name "RMB" and reference price "199" give "RMB199".
			this.viewRefPrice.setText(viewCurrencyType.getText()+friendInfo.getReference_price()+"");
			// setFlags replaces all of the paint's flags, leaving only strike-through and
			// anti-aliasing.
			viewRefPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		}
		else
		{
			Log.w(TAG, "dateToView="+dateToView);
			WidgetUtils.showToast(this, "dateToView="+dateToView, WidgetUtils.ToastType.WARN);
		}
	}
	
	@Override
	protected void onResume()
	{
		// Runs on every return to this screen, so items added from the cart or order screens show
		// up. A count of 0 hides the badge entirely.
		shopCarCount = MallGlobal.getMallProviderInstance(GoodDetailActivity.this)
				.getRobotimeMall().getShopCarProvider().getGoodsCount();
		
		if(shopCarCount == 0)
			shopCarCountView.setVisibility(View.GONE);
		else
		{
			shopCarCountView.setVisibility(View.VISIBLE);
			shopCarCountView.setText(""+shopCarCount);
		}
		
		super.onResume();
	}
	
	private List<Map<String, Object>> convertString2List(String resource) {
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
		if(!CommonUtils.isStringEmpty(resource)) {
			// "[||]" is a character class holding only '|', so the text splits on every single
			// pipe. For "a||b" the pieces are "a", "" and "b"; the empty one is skipped below,
			// giving the two rows "· a" and "· b".
			String[] arr = resource.split("[||]");
			for(String s : arr) {
				if(!CommonUtils.isStringEmpty(s)) {
					Map<String, Object> resMap = new HashMap<String, Object>();
					// The key must match the "SHOW_TEXT" from-array given to both SimpleAdapters.
					resMap.put("SHOW_TEXT", "· "+s);
					resList.add(resMap);
				}
			}
		}
		// When CommonUtils reports the source empty, an empty list is returned, so the list shows
		// no rows.
		return resList;
	}
	
	/**
	 * dot indicator
	 */
	private static class IndicatorImageView extends ImageView
	{
		public IndicatorImageView(Context context)
		{
			this(context, null);
		}
		
		public IndicatorImageView(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			init();
		}

		private void init()
		{
			LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
			this.setPadding(5, 5, 5, 5);
			this.setLayoutParams(mlp);
			this.setIndicatorSelected(false);
		}
		
		/**
		 * Black dot when selected, white otherwise; init starts each dot unselected, with 5px
		 * padding on every side.
		 */
		public void setIndicatorSelected(boolean selected)
		{
			if(selected)
			{	
				this.setImageResource(R.drawable.common_mall_guide_dot_black);
			}
			else
			{
				this.setImageResource(R.drawable.common_mall_guide_dot_white);
			}
		}
	}
	
	/**
	 * Gallery adapter for a color's pictures. Each picture URL is the mall's goods picture root
	 * plus the Pic's path, and the async loader uses the mall's cached pictures directory.
	 */
	private static class PicsOfColorGalleryAdapter extends AListAdapter2<Pic>
	{
		private AsyncBitmapLoader asyncLoader = null;
		/**
		 * Starts at -1, meaning none; only stored and returned here.
		 */
		private int selectedListViewIndex = -1;
		
		public PicsOfColorGalleryAdapter(Activity context)
		{
			super(context, R.layout.common_mall_shop_layout_good_detail_pic_item);
			
			asyncLoader = new AsyncBitmapLoader(MallGlobal.getMallProviderInstance(context)
					.getRobotimeMall().getGoodPicsCachedDirPath());
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled convertView is reused; inflation happens only when none is given.
			boolean needCreateItem = (convertView == null);
			
			try{
				Pic rowData = listData.get(position);
				
				if(needCreateItem)
				{	
					convertView = layoutInflater.inflate(itemResId, null);
				}
				
				ImageView viewImage = (ImageView)convertView.findViewById(R.id.common_mall_shop_layout_good_detail_pic_item_imageView);
				
				// If loadBitmap returns null, the default picture is shown below. The callback
				// later sets the loaded bitmap and calls notifyDataSetChanged so the gallery
				// redraws.
				Bitmap bitmap = asyncLoader.loadBitmap(viewImage, MallGlobal.getMallProviderInstance(this.getContext())
					.getRobotimeMall().GOODS_PIC_HTTP_ROOT_URL()+rowData.getPic_path(), new AsyncBitmapLoader.ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
						PicsOfColorGalleryAdapter.this.notifyDataSetChanged();
					}
				});
				
				if(bitmap == null){
					viewImage.setImageResource(R.drawable.common_mall_default_pic);
				} else {
					viewImage.setImageBitmap(bitmap);
				}
			} catch(OutOfMemoryError outOfMemErr) {
				// An OutOfMemoryError while inflating or decoding is logged and reported by a
				// toast instead of ending the activity.
				Log.w(GoodDetailActivity.class.getSimpleName(), "商品图片显示内存不足,建议退出程序并重新进入.", outOfMemErr);
				Util.ToastUtil.showToast(getContext(), "商品图片显示内存不足,建议退出程序并重新进入.");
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
	
	/**
	 * Sends its first execute argument to the mall's no-auth service on a background thread. On
	 * the UI thread it casts a successful reply to a Color list and hands a non-null list to
	 * processDataAfterSucess. A failed or null reply is only logged.
	 */
	private abstract static class DataRefreshAsyncTask extends AsyncTask<Object, Integer, DataFromServer>
	{
		/**
		 * Needed both for the mall provider lookup and for HttpServiceFactory4A's success check.
		 */
		private Activity activity = null;
		
		public DataRefreshAsyncTask(Activity activity)
		{
			this.activity = activity;
		}
		
		@Override
		protected void onPreExecute()
		{
		}
		
		@Override
		protected DataFromServer doInBackground(Object... parems)
		{
			DataFromServer dfs = MallGlobal.getMallProviderInstance(activity)
					.getRobotimeMall().getNoNeedAuthedService().sendObjToServer(
					DataFromClient.n().setProcessorId(8003)
						.setJobDispatchId(2)
						.setActionId(7)
						.setNewData(parems[0]));
			return dfs;
		} 

		@Override
		protected void onPostExecute(DataFromServer dfs)
		{
			if (dfs!= null && HttpServiceFactory4A.isSuccess(dfs, activity))
			{
				Log.d(TAG, "--成功");
				@SuppressWarnings("unchecked")
				ArrayList<Color> dtoFromServer = (ArrayList<Color>) dfs.getReturnValue();
				if (dtoFromServer != null) 
				{
					processDataAfterSucess(dtoFromServer);
				}
			}
			else
			{
				Log.d(TAG, "--失败");
			}
		}
		
		protected abstract void processDataAfterSucess(ArrayList<Color> dfromServer);
	}
	
	/**
	 * Radio button whose button drawable is replaced by null_pic, with gray text and small
	 * padding. It carries one color's picture list.
	 */
	private abstract static class ColorSelectButton extends RadioButton
	{
		private ArrayList<Pic> picsOfColor = null;
		
		public ColorSelectButton(Context context, ArrayList<Pic> picsOfColor)
		{
			this(context, null, picsOfColor);
		}
		
		public ColorSelectButton(Context context, AttributeSet attrs, ArrayList<Pic> picsOfColor)
		{
			super(context, attrs);
			this.picsOfColor = picsOfColor;
			
			init();
		}

		private void init()
		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			this.setLayoutParams(lp);
			this.setButtonDrawable(R.drawable.null_pic);
			this.setTextColor(((Activity)this.getContext()).getResources().getColor(R.color.rb_common_m00_text_black_666666_color));
			LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
			this.setPadding(this.getPaddingLeft()+2, 6, 10, 6);
			this.setLayoutParams(mlp);
			
			this.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					// Only the transition to checked fires; unchecking does nothing.
					if(isChecked){
						fireCheckted(ColorSelectButton.this, picsOfColor);
					}
				}
			});
		}
		
		protected abstract void fireCheckted(ColorSelectButton btnSelfRef, ArrayList<Pic> picsOfColor);
	}
	
	/**
	 * 封装商品颜色列表（全部颜色按钮以及各颜色对应的图片）的动态显示。
	 */
	private class GoodColorsWrapper
	{
		private GridView gridViewColorBtns = null;
		private MyGridViewAdapter myGridViewAdapter = null;
		private Gallery galeryPics = null;
		private IndicationDotList mDotList = null;
		private PicsOfColorGalleryAdapter galleryAdapter = null;
		/**
		 * Reset to 0 whenever another color's pictures are shown, and kept in step with the
		 * gallery's selection.
		 */
		private int currentSelectedPicIndex = 0;
		private Color currentCheckedGoodColor = null;
		/**
		 * Starts at 0, so refreshDatas checks the first color the server returns.
		 */
		private int currentCheckedGoodColorPosition = 0;
		
		public GoodColorsWrapper()
		{
			// The fetch runs last so the adapters and listeners exist by the time its results
			// reach refreshDatas.
			initViews();
			initListeners();
			refreshDatasAsync();
		}
		
		private void initViews()
		{
			this.galeryPics = (Gallery)findViewById(R.id.common_mall_shop_layout_good_detail_goodPicsGalery);
			this.mDotList = (IndicationDotList) findViewById(R.id.common_mall_shop_layout_good_detail_index_indication);
			this.gridViewColorBtns = (GridView)findViewById(R.id.common_mall_shop_layout_good_detail_goodColorsGV);
			this.myGridViewAdapter = new MyGridViewAdapter(GoodDetailActivity.this, colorList, R.layout.common_mall_shop_layout_good_detail_girdview_item);  
			gridViewColorBtns.setAdapter(myGridViewAdapter);
			gridViewColorBtns.requestFocus();
			this.galleryAdapter = new PicsOfColorGalleryAdapter(GoodDetailActivity.this);
			this.galeryPics.setAdapter(galleryAdapter);
		}
		
		private void initListeners()
		{
			// 当颜色按钮按下
			this.gridViewColorBtns.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View currentView, int position, long id) {
					// Tapping the already-checked color does nothing.
					if(currentCheckedGoodColorPosition != position) {
						// getChildAt indexes visible children only, so the first visible position
						// is subtracted: previous position 5 with first visible 3 gives child 2. A
						// result of null means the old item is scrolled away, and only the new one
						// is highlighted.
						View previousView = parent.getChildAt(currentCheckedGoodColorPosition - parent.getFirstVisiblePosition());
						if(previousView != null)
							previousView.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_good_detail_color_nor));
						currentView.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_good_detail_color_selected));
						currentCheckedGoodColorPosition = position;
					
	                	TextView tvColor = (TextView)currentView
	                			.findViewById(R.id.common_mall_shop_layout_good_detail_girdview_item_radio);
	                	// The Color is read from the tag on the item's text view.
	                	Color c = (Color)tvColor.getTag();
		                
		                // Pictures are switched before the color is recorded; if this color has no
		                // picture list, the switch returns early but the color still becomes
		                // current.
		                switchColorPicsToShow(c.getPicsOfColor());
		                currentCheckedGoodColor = c;
					}
				}
				
			});
			
			this.galeryPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> partent, View v,
						int position, long id) {
					// Opens the picture viewer with the checked color's pictures under
					// "PicOfColor" and the tapped index under "position".
					Intent intent = new Intent(GoodDetailActivity.this,
							GoodDetailPicShowerActivity.class);
					intent.putExtra("PicOfColor",
							currentCheckedGoodColor.getPicsOfColor());
					intent.putExtra("position", position);
					startActivity(intent);
				}
			});
			
			// 功能就是控制“页码指示器”跟着图片滚动而变化显示
			this.galeryPics.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View v,
						int position, long id) {
					// Keeps the dot indicator and currentSelectedPicIndex on the picture the
					// gallery currently selects.
					mDotList.setIndex(position);
					currentSelectedPicIndex = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
		}
		
		public void refreshDatasAsync()
		{
			// The device id is the request's only argument; the reply's color list goes straight
			// to refreshDatas.
			new DataRefreshAsyncTask(GoodDetailActivity.this)
			{
				@Override
				protected void processDataAfterSucess(ArrayList<Color> colorsDataOfGood)
				{
					refreshDatas(colorsDataOfGood);
				}
			}.execute(goodInfoForInit.getDevice_id());
		}
	
		/**
		 * 完成此方法后，将触发UI重刷新
		 * @param colorsDataOfGood
		 */
		private void refreshDatas(ArrayList<Color> colorsDataOfGood)
		{
			// Appends to colorList, the list the grid adapter shows, then redraws the grid.
			colorList.addAll(colorsDataOfGood);
			myGridViewAdapter.notifyDataSetChanged();

			// With at least one color, the color at currentCheckedGoodColorPosition (0 on first
			// load) becomes checked and its pictures are shown. An empty reply leaves no color
			// checked, so check() keeps blocking both buttons.
			if(colorsDataOfGood.size() > 0){
				switchColorPicsToShow(colorsDataOfGood.get(currentCheckedGoodColorPosition).getPicsOfColor());
                currentCheckedGoodColor = colorsDataOfGood.get(currentCheckedGoodColorPosition);
			}
		}
		
		/**
		 * 重置头图中的点列表，即“count的大小就决定了有多少各点”，count值为要显示点的个数
		 * @param pics
		 */
		private void __resetIndicators(ArrayList<Pic> pics)
		{
			// One dot per picture.
			this.mDotList.setCount(pics.size());
		}

		/**
		 * 切换显示指定颜色对应的图片列表，为null时不做处理
		 * @param picsOfColor
		 */
		private void switchColorPicsToShow(ArrayList<Pic> picsOfColor)
		{
			if(picsOfColor == null) {
				return;
			}

			currentSelectedPicIndex = 0;

			// 设置显示图片列表
			galleryAdapter.setListData(picsOfColor);
			galleryAdapter.notifyDataSetChanged();
			
			// 重设Indicator
			__resetIndicators(picsOfColor);
			
			// 默认选中列表中间的那张图片
			if(picsOfColor.size() > 0) {
				// Picks the middle index: 5 pictures give 2, 4 give 2, 1 gives 0.
				int defaultSelected = picsOfColor.size()/2;
				
				galeryPics.setSelection(defaultSelected);
			}
		}

		/**
		 * Null until a color list arrives or a color is tapped; check() and addToCar rely on this.
		 */
		public Color getCurrentCheckedGoodColor() {
			return currentCheckedGoodColor;
		}
	}
}
