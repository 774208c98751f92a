/*
 * Shows one placed order: the order object comes from the launching intent, its header fields are
 * written into text views, and its line items are fetched from the server and listed in a ListView
 * that is resized to fit its rows. initViews reads the order, so it relies on initDataFromIntent
 * having run first. Each row shows a comment button only when the order status is "3" and the item
 * is not yet evaluated. Tapping it records the row in current_position and opens the comment
 * screen for a result. On RESULT_OK that row of the order's own detail list is marked evaluated
 * and the list is redrawn.
 */
package com.renvovan.mall.logic.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.AListAdapter2;
import com.selsatec.framework.dto.DataFromClient;
import com.selsatec.framework.dto.DataFromServer;
import com.brivetia.terminal20170418.common.utils.Util;
import com.renvovan.mall.IntentFactory;
import com.renvovan.mall.MallGlobal;
import com.renvovan.mall.ObjectFactory;
import com.renvovan.mall.Utility;
import com.renvovan.mall.shop.dto.SO;
import com.renvovan.mall.shop.dto.SODetail;

import droid.app.hp.work.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class OrderConfirmDetailActivity extends DataLoadableActivity {
    /**
     * Order parsed from the intent; it feeds the header views, the quantity total, the server
     * query and the per-row status check.
     */
    private SO so = null;
    /**
     * Line item whose comment button was tapped last; it is passed to the comment screen.
     */
    private SODetail soDetail = null;
    private TextView orderNoView = null;
    private TextView orderCountView = null;
    private TextView orderStatusView = null;
    private TextView orderCurrencyView = null;
    private TextView totalView = null;
    private TextView addressView = null;
    private TextView consigneeView = null;
    private TextView orderTimeView = null;
    private TextView transferView = null;
    //添加订单清单
    private ListView orderDetailListView=null;
    /**
     * Adapter for the line-item list; it starts empty and is filled by refreshToView and again by
     * onActivityResult.
     */
    private DetailListAdapter detailListAdapter = null;

    @Override
    protected void initDataFromIntent()
    {
        this.so = IntentFactory.parseOrderComfirmDetailActivityIntent(this.getIntent());
    }

    @Override
    protected void initViews()
    {
        customeTitleBarResId = R.id.common_mall_shop_layout_order_confirm_detail_titleBar;
        setContentView(R.layout.common_mall_shop_layout_order_confirm_detail);

        orderNoView = (TextView)findViewById(R.id.common_mall_shop_layout_order_confirm_detail_order_id);
        orderCountView = (TextView)findViewById(R.id.common_mall_shop_layout_order_confirm_detail_sum);
        orderStatusView = (TextView)findViewById(R.id.common_mall_shop_layout_order_confirm_detail_status);
        orderCurrencyView = (TextView)findViewById(R.id.common_mall_shop_layout_order_confirm_detail_currency);
        totalView = (TextView)findViewById(R.id.common_mall_shop_layout_order_confirm_detail_total);
        addressView = (TextView)findViewById(R.id.common_mall_shop_order_confirm_detail_consignee_address);
        consigneeView = (TextView)findViewById(R.id.common_mall_shop_order_confirm_detail_consignee_name);
        orderTimeView = (TextView)findViewById(R.id.common_mall_shop_order_confirm_detail_create_time);
        transferView = (TextView)findViewById(R.id.common_mall_shop_order_confirm_detail_transfer_info);
        orderDetailListView = (ListView)findViewById(R.id.common_mall_shop_layout_order_confirm_detail_listview);
        detailListAdapter = new DetailListAdapter(this);
        orderDetailListView.setAdapter(detailListAdapter);
        // The adapter is still empty here, so this first sizing is provisional; refreshToView
        // sizes the list again once rows arrive.
        Utility.setListViewHeightBasedOnChildren(orderDetailListView);

        setTitle(R.string.common_mall_shop_order_confirm_detail_title);
        orderNoView.setText(this.so.getOrder_id());
        // The placeholder gets the summed purchase quantities, e.g. items with quantities "2" and
        // "3" give 5.
        orderCountView.setText(MessageFormat.format($$(R.string.common_mall_shop_order_confirm_detail_sum), getOrderDetailCount()));
        // Status and currency ids are mapped to display names; String.valueOf turns a null name
        // into the text "null" instead of failing.
        orderStatusView.setText(String.valueOf(ObjectFactory.createSOStatusRenderer(this).getNameById(this.so.getOrder_status())));
        orderCurrencyView.setText(String.valueOf(ObjectFactory.createCurrencyTypeRenderer().getNameById(this.so.getOrder_currency())));
        totalView.setText(this.so.getOrder_total());
        addressView.setText(this.so.getSoConsigneeInfo().getAddr_of_consignee());
        consigneeView.setText(this.so.getSoConsigneeInfo().getConsignee_name());
        orderTimeView.setText(this.so.getCreate_time());
        // Only a transfer id of "1" maps to a named carrier; every other value shows the generic
        // fallback text.
        transferView.setText(this.so.getTransfer_id().equals("1")?"UPS":"Unknow Transfer");

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected DataFromServer queryData(String... params)
    {
        // Sends the order id to the authenticated mall service as processor 8002, job dispatch 1,
        // action 22, and hands the reply straight back to the base class.
        return MallGlobal.getMallProviderInstance(this).getRobotimeMall().getAuthedService()
                .sendObjToServer(DataFromClient.n()
                        .setProcessorId(8002)
                        .setJobDispatchId(1)
                        .setActionId(22)
                        .setNewData(this.so.getOrder_id()));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void refreshToView(Object dataToView)
    {
        // The cast assumes the loaded data is an ArrayList of SODetail; any other type throws
        // ClassCastException here.
        ArrayList<SODetail> listData = (ArrayList<SODetail>)dataToView;
        detailListAdapter.setListData(listData);
        detailListAdapter.notifyDataSetChanged();
        // Re-measures the list after the new rows are bound, so the full list shows in its
        // scrolling parent.
        Utility.setListViewHeightBasedOnChildren(orderDetailListView);
    }

    /**
     * Adds up purchase_quantity over the order's own details, parsing each as an int. It returns 0
     * when there is no order or the list is empty. A non-numeric quantity throws
     * NumberFormatException.
     */
    private int getOrderDetailCount()
    {
        int c = 0;
        if(this.so != null)
        {
            Iterator<SODetail> it = this.so.getSoDetails().iterator();
            while(it.hasNext())
                c = c + Integer.parseInt(it.next().getPurchase_quantity());
            return c;
        }
        return c;
    }

    /**
     * Request code used when opening the comment screen; onActivityResult acts only on results
     * carrying it.
     */
    public static final int REQUEST_COMMENT_RESULT_INFO = 999;

    /**
     * Row index set by the comment button listener and read back in onActivityResult; it holds the
     * last row tapped.
     */
    private int current_position =0;
    /**
     * 评价完成后标记该明细已评价，并刷新页面
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Other request codes and cancelled or failed results leave the list untouched.
        if(requestCode == REQUEST_COMMENT_RESULT_INFO && resultCode == Activity.RESULT_OK)
        {
            // current_position is an adapter row index and is applied here to the order's own
            // detail list. Rebinding makes getView recompute each row's button visibility.
            so.getSoDetails().get(this.current_position).setIs_evaluate("1");
            detailListAdapter.setListData(so.getSoDetails());
            detailListAdapter.notifyDataSetChanged();
            Util.ToastUtil.showToast(this, "Comment Succeed.");
        }
    }
    /**
     *
     * 订单明细列表的适配器
     *
     * */
    private class DetailListAdapter extends AListAdapter2<SODetail>
    {
        /**
         * Rows are inflated from the list-item layout given to the base adapter.
         */
        public DetailListAdapter(Activity context){
            super(context,R.layout.common_mall_shop_layout_order_confirm_detail_list_item);
        }
        /**
         * -1 means no row selected; here the value is only read and written through its two
         * accessors.
         */
        protected  int  selectedListViewIndex = -1;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null convertView means a fresh row must be inflated; otherwise a recycled row is
            // reused and only its contents are updated.
            boolean needCreateItem = (convertView == null);
            final SODetail rowData = listData.get(position);
            if (needCreateItem) {
                convertView = layoutInflater.inflate(itemResId, null);
            }
            TextView viewProName = (TextView)convertView.findViewById(R.id.common_mall_shop_order_confirm_comment_product_name);
            TextView viewCurrency = (TextView)convertView.findViewById(R.id.common_mall_shop_order_confirm_comment_good_currency);
            TextView viewPrice = (TextView)convertView.findViewById(R.id.common_mall_shop_order_confirm_comment_good_price);
            TextView viewCount = (TextView)convertView.findViewById(R.id.common_mall_shop_order_confirm_comment_count);
            Button commentBtn = (Button)convertView.findViewById(R.id.common_mall_shop_order_confirm_detail_to_comment);


            // A listener is created and stored as the button's tag only for a newly inflated row.
            // Recycled rows reuse the tagged listener, which is why the tag is read back below.
            CommentOnClickListener commnetListener;
            if ( needCreateItem )
            {
                commnetListener = new CommentOnClickListener();
                commentBtn.setOnClickListener(commnetListener);
                commentBtn.setTag(commnetListener);
            }

            viewProName.setText(rowData.getDevice_id());
            viewCurrency.setText(String.valueOf(ObjectFactory.createCurrencyTypeRenderer().getNameById(so.getOrder_currency())));
            viewPrice.setText(rowData.getPurchase_price());
            viewCount.setText(MessageFormat.format($$(R.string.common_mall_shop_order_confirm_comment_count), rowData.getPurchase_quantity()));

            // The comment button appears only when the order status is "3" and this item is not
            // yet evaluated; otherwise it is removed from the layout.
            if("3".equals(so.getOrder_status())&&!rowData.isEvaludated()){
                commentBtn.setVisibility(View.VISIBLE);
            }else {
                commentBtn.setVisibility(View.GONE);
            }
            commnetListener = (CommentOnClickListener)commentBtn.getTag();
            // A recycled row's listener still holds its old position, so it is updated on every
            // bind before the row is returned.
            commnetListener.setPosition(position);
            return convertView;
        }

        public int getSelectedListViewIndex() {
            return selectedListViewIndex;
        }

        public void setSelectedListViewIndex(int selectedListViewIndex) {
            this.selectedListViewIndex = selectedListViewIndex;
        }

        /**
         * Click handler bound to a row position; the position is updated each time the row is
         * rebound.
         */
        private class CommentOnClickListener implements View.OnClickListener {
            int position = 0;
            public void setPosition(int position) {
                this.position = position;
            }
            @Override
            public void onClick(View v)
            {
                // Saves the row so onActivityResult can mark the same item once the comment screen
                // returns OK.
                current_position = position;
                soDetail = DetailListAdapter.this.getItem(position);
                startActivityForResult(IntentFactory.createOrderComfirmCommentActivityIntent(
                        OrderConfirmDetailActivity.this, soDetail), REQUEST_COMMENT_RESULT_INFO);
            }
        }
    }
}
