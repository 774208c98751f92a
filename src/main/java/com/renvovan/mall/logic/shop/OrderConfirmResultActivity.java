/*
 * Confirms a newly placed order: in initViews it reads the order from the intent extra "SO" and
 * shows its id, currency symbol, total and an HTML tip, then starts the PayPal service. The pay
 * button opens the payment screen for a result; RESULT_OK hides the pay button, and any other
 * result shows a failure toast. The list button opens the order management screen. No server load
 * happens, because queryData returns null and refreshToView is empty. The PayPal service is
 * stopped in onDestroy.
 */
package com.renvovan.mall.logic.shop;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.framework.dto.DataFromServer;
import com.brivetia.terminal20170418.common.utils.Util;
import com.paypal.android.sdk.payments.PayPalService;
import com.renvovan.mall.CommonPaymentActivity;
import com.renvovan.mall.IntentFactory;
import com.renvovan.mall.PayPalConfig;
import com.renvovan.mall.shop.dto.SO;

import droid.app.hp.work.R;

public class OrderConfirmResultActivity extends DataLoadableActivity {
    /**
     * Order taken from the intent; it must be present, because initViews reads its fields right
     * away.
     */
    private SO so = null;
    private Button payBtn;
    private Button listBtn;

    private TextView viewOrderId;
    private TextView viewOrderCurrency;
    private TextView viewOrderAmount;
    private TextView viewNote;

    @Override
    protected void initViews()
    {
        customeTitleBarResId = R.id.common_score_layout_confirm_result_titleBar;
        setContentView(R.layout.common_mall_shop_layout_order_confirm_result);

        setTitle(R.string.common_mall_shop_order_confirm_result_title);
        viewOrderId = (TextView)findViewById(R.id.common_mall_shop_order_confirm_result_order_id);
        viewOrderCurrency = (TextView)findViewById(R.id.common_mall_shop_order_confirm_result_order_currency);
        viewOrderAmount = (TextView)findViewById(R.id.common_mall_shop_order_confirm_result_order_amount);
        viewNote = (TextView)findViewById(R.id.common_mall_shop_order_confirm_result_note);

        payBtn = (Button)findViewById(R.id.common_mall_shop_order_confirm_result_to_pay);

        listBtn = (Button)findViewById(R.id.common_mall_shop_order_confirm_result_to_check);

        // The tip string is parsed as HTML, so markup in the resource shows as styled text.
        viewNote.setText(Html.fromHtml($$(R.string.common_mall_shop_order_confirm_result_tip)));
        this.so = (SO)getIntent().getSerializableExtra("SO");

        viewOrderId.setText(this.so.getOrder_id());
        // Currency id "0" shows "$"; every other id shows "￥".
        viewOrderCurrency.setText(this.so.getOrder_currency().equals("0")?"$":"￥");
        viewOrderAmount.setText(this.so.getOrder_total());

        // Started when the views are built and stopped in onDestroy, so the service runs for as
        // long as this screen exists.
        startService(PayPalConfig.getPayPalServiceIntent(this));
    }

    @Override
    protected void initListeners()
    {
        payBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 调用支付页面
               startActivityForResult(IntentFactory.createPaymentActivityIntent(
                       OrderConfirmResultActivity.this, so, null,
                        CommonPaymentActivity.PAYPAL_PAYMENT_DEVICE), 0);
            }
        });
        // Opens order management on top of this screen without finishing it, so back navigation
        // returns here.
        listBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(OrderConfirmResultActivity.this, OrderManageActivity.class);
                OrderConfirmResultActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The request code is not checked, so any result arriving here counts as the payment
        // result. A cancelled payment also takes the failure branch.
        if(resultCode == Activity.RESULT_OK)
        {
            Util.ToastUtil.showToast(OrderConfirmResultActivity.this, "Payment Success");
            // Hiding the pay button after success stops a second payment from this screen.
            payBtn.setVisibility(View.GONE);
        }
        else
            Util.ToastUtil.showToast(OrderConfirmResultActivity.this, "Payment Failure");
    }

    @Override
    protected DataFromServer queryData(String... params)
    {
        // No data is loaded for this screen; everything shown comes from the intent.
        return null;
    }

    @Override
    protected void refreshToView(Object dataToView)
    {
    }

    @Override
    public void onDestroy()
    {
        // Matches the startService call in initViews; the service is stopped before the base class
        // teardown.
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }
}
