/*
 * Shows the gifts that can be bought as pages of grid cells, each with a name, picture and price,
 * and turns a chosen gift into a paid send to the chat friend. createGridViewObj and fireAction
 * override hooks of GiftsPagerForRoot. The first supplies the grid for a page of gifts and the
 * second handles the chosen Gift. fireAction asks the user to confirm, then runs a
 * SubmitSendGiftAsyncTask and reacts to its success, score-too-low or error callback. Each of
 * those three callbacks passes the score returned by the server to the shared GiftsToolsUIWraper
 * so the toolbar shows it. Subclasses decide how the surrounding UI closes after a successful
 * send.
 */
package com.renvovan.rainbowchat.logic.chat_friend.gift;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsatec.android.widget.SimpleGridView;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.renvovan.mall.logic.score.RechargeActivity;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.chat_friend.gift.meta.Gift;
import com.renvovan.rainbowchat.logic.chat_friend.gift.meta.GiftsMeta;
import com.renvovan.rainbowchat.logic.chat_friend.utils.MessageHelper;

import droid.app.hp.work.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天界面的礼品主界面中用于礼品发送（是非礼品包）的viewpager适配器实现。
 */
public abstract class GiftsPagerForSend extends GiftsPagerForRoot
{
	/** 礼品工具条UI的辅助类：比如分数加载、显示、礼品加载、显示、发送等的集成化处理 */
	private GiftsToolsUIWraper giftsToolsUIWraper = null;

	/**
	 * Uses the generic simple view pager layout with its bottom bar and pager ids. The wrapper is
	 * kept so that the outcome of a send can refresh the score display.
	 */
	public GiftsPagerForSend(Activity context, String parentFriendUID, GiftsToolsUIWraper giftsToolsUIWraper)
	{
		super(context, parentFriendUID, R.layout.widget_simple_viewpager,
				R.id.widget_simple_viewpager_layoutBottom, R.id.widget_simple_viewpager_viewPager);

		this.giftsToolsUIWraper = giftsToolsUIWraper;
	}

	@Override
	protected SimpleGridView createGridViewObj(Activity context, ArrayList<SimpleGridView.DefaultElementDTO> childListDatas)
	{
		// Builds the grid from the send-specific layouts and overrides createListAdapter, so every
		// cell is drawn by ListAdapterImpl, which also fills the price view.
		return new SimpleGridView(context, R.layout.chatting_gift_forsend_gridview, R.id.chatting_gift_forsend_gridview_id
				, R.layout.chatting_gift_forsend_gridview_item, R.id.chatting_gift_forsend_gridview_item_nameView
				, R.id.chatting_gift_forsend_gridview_item_imageView, childListDatas)
		{
			@Override
			protected SimpleGridView.DefaultListAdapter createListAdapter(Activity context
					, int maingridviewitem_layout_res_id, int maingridviewitem_text_view_id
					, int maingridviewitem_image_view_id
					, ArrayList<SimpleGridView.DefaultElementDTO> listDatas)
			{
				SimpleGridView.DefaultListAdapter adapter = new ListAdapterImpl(context, maingridviewitem_layout_res_id, maingridviewitem_text_view_id
						, maingridviewitem_image_view_id);
				adapter.setListData(listDatas);
				return adapter;
			}
		};
	}

	/**
	 * Cell adapter whose elements each carry a Gift object in their get__ident__ slot.
	 */
	private class ListAdapterImpl extends SimpleGridView.DefaultListAdapter
	{
		public ListAdapterImpl(Activity context, int maingridviewitem_layout_res_id, int maingridviewitem_text_view_id
				, int maingridviewitem_image_view_id)
		{
			super(context, maingridviewitem_layout_res_id, maingridviewitem_text_view_id
					, maingridviewitem_image_view_id);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Reuses a recycled cell when the grid passes one in and inflates a new cell only when
			// convertView is null. No holder is stored, so the three views are looked up again on
			// every call.
			boolean needCreateItem = (convertView == null);
			SimpleGridView.DefaultElementDTO rowData = listData.get(position);
			// The cast assumes every element given to this grid was built with a Gift as its
			// identifier; any other type fails here with a ClassCastException.
			final Gift extraData = (Gift)rowData.get__ident__();

			if(needCreateItem)
			{
				convertView = layoutInflater.inflate(itemResId,  null);
			}
			TextView viewText = (TextView)convertView.findViewById(maingridviewitem_text_view_id);
			ImageView viewImage = (ImageView)convertView.findViewById(maingridviewitem_image_view_id);
			TextView viewPrice = (TextView)convertView.findViewById(R.id.chatting_gift_forsend_gridview_item_priceView);

			viewText.setText(extraData.getGift_name());
			GiftsMeta.showGiftDrawable(context, viewImage, extraData.getRes_drawable_id());
			// The price is shown as plain integer text, so a price of 20 displays as "20".
			viewPrice.setText(String.valueOf(extraData.getPrice()));

			return convertView;
		}
	}

	@Override
	protected void fireAction(final Gift gift)
	{
		// Nothing is charged until the user confirms; MessageFormat puts the gift price into the
		// localized hint.
		new AlertDialog.Builder(parentActivity)
				.setTitle(R.string.general_prompt)
				.setMessage(MessageFormat.format(parentActivity.getString(R.string.chatting_gift_before_send_hint), gift.getPrice()))
				.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//## 当前用户信息
						RosterElementEntity localRee = MyApplication.getInstance(GiftsPagerForSend.this.parentActivity)
								.getIMClientManager().getLocalUserInfo();
						// Without a logged-in local user no request is sent and only a warning
						// toast appears.
						if(localRee != null) {
							// The sender uid comes from the local user and the receiver is the
							// friend of the hosting chat. execute() below starts the request.
							new GiftsProvider.SubmitSendGiftAsyncTask(GiftsPagerForSend.this.parentActivity
									, localRee.getUser_uid(), GiftsPagerForSend.this.parentFriendUID, gift.getGift_ident())
							{
								// Order of steps: the toast and closeUIAfterSendIt run first, then
								// the server's score is shown. The observer runs only after the
								// gift message has been sent asynchronously. It then shows the
								// provider's stored score minus the price and calls faceSendOver.
								@Override
								protected void onPostExecute_sucess(int _currentScore) {
									// 发送成功提示
									WidgetUtils.showToast(GiftsPagerForSend.this.parentActivity
											, MessageFormat.format(GiftsPagerForSend.this.parentActivity.getString(R.string.chatting_gift_after_send_hint),
													gift.getGift_name())
											, WidgetUtils.ToastType.OK);

									// 关闭界面
									closeUIAfterSendIt();

									// 刷新当前分数：因为分数使用了根据最新分数主动更新的机制，这里就算服务端没处理成功，
									// 也应该用服务端返回的（准确的）数据来更新，不必自己减。而本次的礼品本地数据由于要插入礼品交换消息，所以
									// 得自己进行一次减，本次的操作才会像真的发出去了一样，否则看到的效果总会有几秒延迟。
									refreshScore(_currentScore);

									// 插入礼品交换数据
									MessageHelper.sendGift$For$SendMessageAsync(GiftsPagerForSend.this.parentActivity
										, GiftsPagerForSend.this.parentFriendUID, gift.getGift_ident(), new Observer() {
											@Override
											public void update(Observable observable, Object data) {
												// Example: if the provider holds 100 and the gift
												// costs 20, the toolbar shows 80 as soon as the
												// exchange message has gone out.
												giftsToolsUIWraper.onScoreLoaded(GiftsProvider.getIntance().getCurrentScore() - gift.getPrice());

												// 本界面增加一个当晚发送成功的特别回调
												faceSendOver(gift);
											}
										});
								}

								@Override
								protected void onPostExecute_scoreNotEnough(int _currentScore) {
									// The server returns the current score on this path as well,
									// so the display is corrected even though nothing was sent.
									refreshScore(_currentScore);

									// Offers to open RechargeActivity. It is started for a result
									// with request code 998, so the hosting activity's
									// onActivityResult receives that code when the user comes
									// back.
									new AlertDialog.Builder(GiftsPagerForSend.this.parentActivity)
											.setTitle(R.string.general_prompt)
											.setMessage(GiftsPagerForSend.this.parentActivity.getString(R.string.chatting_gift_send_for_score_not_enough))
											.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// 打开充值界面
													GiftsPagerForSend.this.parentActivity.startActivityForResult(
														new Intent(GiftsPagerForSend.this.parentActivity, RechargeActivity.class)
															, 998);
												}
											})
											.setNegativeButton(GiftsPagerForSend.this.parentActivity.getString(R.string.general_no), null)
											.show();
								}

								@Override
								protected void onPostExecute_otherError(int _currentScore) {
									// Same score refresh as the other callbacks; the user is then
									// told which gift failed, by name.
									refreshScore(_currentScore);

									new AlertDialog.Builder(GiftsPagerForSend.this.parentActivity)
											.setTitle(R.string.general_prompt)
											.setMessage(MessageFormat.format(GiftsPagerForSend.this.parentActivity
													.getString(R.string.chatting_gift_send_for_faild), gift.getGift_name()))
											.setPositiveButton(R.string.general_got_it, null)
											.show();
								}

								// 刷新当前分数：因为分数使用了根据最新分数更新的机制，这里就算服务端没处理成功，
								// 也应该用服务端返回的（准确的）数据来更新，不必自己减。
								private void refreshScore(int _currentScore) {
									int score = _currentScore;
									// All three callbacks use this helper, and the server's value
									// is passed through unchanged.
									giftsToolsUIWraper.onScoreLoaded(score);
								}
							}.execute();
						} else {
							WidgetUtils.showToast(GiftsPagerForSend.this.parentActivity
									, parentActivity.getString(R.string.chatting_gift_send_for_faild2)
									, WidgetUtils.ToastType.WARN);
						}
					}
				})
				.setNegativeButton(parentActivity.getString(R.string.general_no), null)
				.show();
	}

	/**
	 * 发送完成后的界面关闭处理逻辑。
	 */
	protected abstract void closeUIAfterSendIt();
}
