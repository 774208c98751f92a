package com.renvovan.mall.logic.shop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renvovan.mall.MallGlobal;
import com.renvovan.mall.shop.dto.Pic;
import com.selsatec.android.widget.ActivityRoot;
import com.selsatec.android.widget.AsyncBitmapLoader;

import droid.app.hp.work.R;

import java.util.ArrayList;

/**
 * 全屏左右滑动查看商品某个颜色的图片.
 * <p>
 * Intent参数：PicOfColor 图片列表（ArrayList&lt;Pic&gt;），position 先显示的图片位置.
 */
public class GoodDetailPicShowerActivity extends ActivityRoot
{
	private AsyncBitmapLoader asyncLoader = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A missing extra leaves pics null, and getCount then reports zero pages.
		final ArrayList<Pic> pics = (ArrayList<Pic>)getIntent().getSerializableExtra("PicOfColor");
		int position = getIntent().getIntExtra("position", 0);
		asyncLoader = new AsyncBitmapLoader(getCacheDir().getAbsolutePath());
		final String picRoot = MallGlobal.getMallProviderInstance(this).getRobotimeMall().GOODS_PIC_HTTP_ROOT_URL();

		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter()
		{
			@Override
			public int getCount()
			{
				return pics == null ? 0 : pics.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				// Each page's key object is its own ImageView, as returned by instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int i)
			{
				ImageView iv = new ImageView(GoodDetailPicShowerActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// A bitmap that is already available comes back at once. Otherwise the default
				// picture shows until the callback sets the loaded one.
				Bitmap bm = asyncLoader.loadBitmap(iv, picRoot + pics.get(i).getPic_path(), new AsyncBitmapLoader.ImageCallBack()
				{
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap)
					{
						imageView.setImageBitmap(bitmap);
					}
				});
				if(bm != null)
					iv.setImageBitmap(bm);
				else
					iv.setImageResource(R.drawable.common_mall_default_pic);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int i, Object object)
			{
				container.removeView((View)object);
			}
		});
		setContentView(pager);
		// Called after the adapter is set so the start page exists.
		pager.setCurrentItem(position);
	}
}
