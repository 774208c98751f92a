/*
 * Lets the user rate and review one order line. The SODetail comes from the launching intent, and
 * the screen shows its device id and quantity. On submit, the rating and text are checked and a
 * Comment is built from the order line, rating, text and logged-in user. A background task then
 * sends it to the server, and a result reading as true sets RESULT_OK and closes the screen.
 */
package com.renvovan.mall.logic.shop;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromClient;
import com.selsatec.framework.dto.DataFromServer;
import com.brivetia.terminal20170418.common.utils.Util;
import com.renvovan.mall.IntentFactory;
import com.renvovan.mall.MallGlobal;
import com.renvovan.mall.shop.dto.Comment;
import com.renvovan.mall.shop.dto.SODetail;

import droid.app.hp.work.R;

import java.text.MessageFormat;

public class OrderConfirmCommentActivity extends DataLoadableActivity
{
	
	/**
	 * Set in initDataFromIntent; initViews reads it, so it must already be set when initViews
	 * runs.
	 */
	private SODetail soDetail = null;
	
	private TextView proNameView = null;
	private TextView countView = null;
	private EditText commentContentView = null;
	private RatingBar commentRating = null;//星星评分
	private Button subBtn = null;
	/**
	 * Built on the submit click and read by the background task, so it must be assigned before the
	 * task starts.
	 */
	private Comment comment = null;
	
 
	@Override
	protected void initDataFromIntent()
	{
		soDetail = IntentFactory.parseOrderComfirmCommentActivityIntent(getIntent());
	}

	@Override
	protected void initViews()
	{
		this.customeTitleBarResId = R.id.common_mall_shop_layout_order_confirm_comment_titleBar;
		setContentView(R.layout.common_mall_shop_layout_order_confirm_comment);
		this.proNameView = (TextView) findViewById(R.id.common_mall_shop_order_comment_product_name);
		this.countView = (TextView) findViewById(R.id.common_mall_shop_order_comment_count);
		this.commentRating = (RatingBar) findViewById(R.id.common_mall_shop_order_comment_rating);
		this.commentContentView = (EditText) findViewById(R.id.common_mall_shop_order_confirm_comment_review_content);
		this.subBtn = (Button) findViewById(R.id.common_mall_shop_order_confirm_comment_submitBtn);
		
		// The device id is what appears in the product-name view.
		this.proNameView.setText(soDetail.getDevice_id());
		// The string resource is a MessageFormat pattern filled with the purchase quantity.
		this.countView
				.setText(MessageFormat.format($$(R.string.common_mall_shop_order_confirm_comment_count), soDetail.getPurchase_quantity()));
		
		setTitle(R.string.common_mall_shop_order_confirm_comment_title);
	}

	@Override
	protected void initListeners()
	{
		this.subBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				if (validCommnetInfo())
				{
					comment = new Comment();
					comment.setDevice_id(soDetail.getDevice_id());
					comment.setSo_detail_id(soDetail.getSo_detail_id());
					// The star rating is rounded and sent as text. With Math.round on a float, 3.5
					// becomes "4" and 2.4 becomes "2".
					comment.setEva_score(Math.round(commentRating.getRating()) + "");
					comment.setEva_content(String.valueOf(commentContentView.getText()));
					comment.setFor_user_uid(MallGlobal.getMallProviderInstance(OrderConfirmCommentActivity.this).getRobotimeMall()
							.getLoginedUserUid());

					new DataAsyncTask().execute();
				}
			}
		});
	}
	
	/**
	 * 校验评分和评论内容是否已填写。
	 */
	private boolean validCommnetInfo()
	{
		// A rating of exactly 0 counts as not rated. The rating is checked before the text, so at
		// most one toast appears per click.
		if(this.commentRating.getRating() == 0.0f)
		{
			Util.ToastUtil.showToast(this, "Please give goods(1~5).");
			return false;
		}
		else if(CommonUtils.isStringEmpty(String.valueOf(this.commentContentView.getText())))
		{
			Util.ToastUtil.showToast(this, "Please enter a comment.");
			return false;
		}
		
		return true;
	}
	
	@Override
	protected DataFromServer queryData(String... para) {
		return null;
	}
	
	@Override
	protected void refreshToView(Object ret) {
		
	}
	
	
	protected class DataAsyncTask extends DataLoadingAsyncTask<String, Integer, DataFromServer>
	{
		public DataAsyncTask()
		{
			super(OrderConfirmCommentActivity.this, $$(R.string.common_mall_shop_order_confirm_comment_submitting));
		}

		@Override
		protected DataFromServer doInBackground(String... para)
		{
			// Sends the comment under fixed processor, dispatch and action ids through the
			// authenticated service.
			return MallGlobal.getMallProviderInstance(OrderConfirmCommentActivity.this).getRobotimeMall().getAuthedService().sendObjToServer(
					DataFromClient.n().setProcessorId(8002).setJobDispatchId(1).setActionId(
							9).setNewData(comment));
		}

		@Override
		protected void onPostExecuteImpl(Object ret)
		{
			// The result is turned into text and parsed. Only a value reading "true", in any
			// letter case, counts as success, and null becomes "null", which is false. On any
			// other result the screen stays open with no message.
			Boolean res = Boolean.valueOf(String.valueOf(ret));
			if(res)
			{
				setResult(Activity.RESULT_OK);
				finish();
			}
			
		}
	}
}
