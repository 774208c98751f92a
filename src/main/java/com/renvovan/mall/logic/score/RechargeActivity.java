package com.renvovan.mall.logic.score;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvovan.mall.CommonPaymentActivity;
import com.renvovan.mall.IntentFactory;
import com.renvovan.mall.MallGlobal;
import com.renvovan.mall.score.dto.TokenRechangeHistory;
import com.selsatec.android.widget.ActivityRoot;

/**
 * 积分（金币）充值：选择充值档位后进入支付方式选择，支付成功后以RESULT_OK关闭.
 */
public class RechargeActivity extends ActivityRoot
{
	private final static int REQUEST_CODE_PAYMENT = 1;

	/** 充值档位：积分数和对应的金额（美元） */
	private final static String[][] OPTIONS = {{"100", "1.00"}, {"500", "5.00"}, {"1000", "10.00"}};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("积分充值");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		final RadioGroup group = new RadioGroup(this);
		for(int i = 0; i < OPTIONS.length; i++)
		{
			RadioButton rb = new RadioButton(this);
			// Ids are the option index plus one. The click handler subtracts one to get the option
			// back, so the two must change together.
			rb.setId(i + 1);
			rb.setText(OPTIONS[i][0] + " 积分（$" + OPTIONS[i][1] + "）");
			group.addView(rb);
		}
		// Preselects the first option so a checked id always exists when the pay button is
		// pressed.
		group.check(1);
		root.addView(group);
		Button btnPay = new Button(this);
		btnPay.setText("去支付");
		root.addView(btnPay);
		setContentView(root);

		btnPay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// option[0] is the point count and option[1] the dollar amount, e.g. "500" and
				// "5.00".
				String[] option = OPTIONS[group.getCheckedRadioButtonId() - 1];
				TokenRechangeHistory history = new TokenRechangeHistory(
						MallGlobal.getMallProviderInstance(RechargeActivity.this).getRobotimeMall().getLoginedUserUid(), option[0], option[1]);
				startActivityForResult(IntentFactory.createPaymentActivityIntent(RechargeActivity.this, null, history
						, CommonPaymentActivity.PAYPAL_PAYMENT_INTEGRAL), REQUEST_CODE_PAYMENT);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful payment closes this screen; a cancelled payment leaves the user here
		// to choose again.
		if(requestCode == REQUEST_CODE_PAYMENT && resultCode == RESULT_OK)
		{
			setResult(RESULT_OK);
			finish();
		}
	}
}
