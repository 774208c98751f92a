/*
 * Builds a friend-search form with two mutually exclusive modes: a random search filtered by
 * online status and gender, and an exact search by numeric id or e-mail. initViews binds the
 * widgets and fills a hint with the local user's maximum friend count. initListeners toggles which
 * mode's panel is visible. The search button validates the input and starts the matching
 * asynchronous query task, QueryRandomFriendsList or QueryFriendInfo. The base class's own data
 * loading is switched off, so queryData and refreshToView do nothing here.
 */
package com.renvovan.rainbowchat.logic.sns;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.network.http.async.QueryFriendInfo;
import com.renvovan.rainbowchat.network.http.async.QueryRandomFriendsList;
import com.renvovan.rainbowchat.utils.ToolKits;

import droid.app.hp.work.R;

import java.text.MessageFormat;

/**
 * 添加好友的主页面（查找好友）。
 */
public class FindFriendFormActivity extends DataLoadableActivity
{
	private ViewGroup randomSearchLL = null;
	private ViewGroup strictSearchLL = null;
	
	private RadioButton randomSearchRadio = null;
	private RadioButton strictSearchRadio = null;
	
	private RadioButton randomStatusALLRadio = null;
	private RadioButton randomOnlineRadio = null;
	private RadioButton randomOfflineRadio = null;
	
	private RadioButton randomSexALLRadio = null;
	private RadioButton randomMaleRadio = null;
	private RadioButton randomFemaleRadio = null;
	

	private EditText uidEditText = null;
	
	private TextView searchBtn = null;
	
	@Override
	protected void initViews()
	{
		customeTitleBarResId = R.id.sns_add_friend_form_random_titleBar;
		setContentView(R.layout.sns_find_friend_form_all);
		
		randomSearchLL = (ViewGroup)findViewById(R.id.sns_add_friend_form_random_search_LL);
		strictSearchLL = (ViewGroup)findViewById(R.id.sns_add_friend_form_strict_search_LL);
		
		// set up two radio
		randomSearchRadio = (RadioButton)findViewById(R.id.sns_add_friend_form_random_search_radio);
		strictSearchRadio = (RadioButton)findViewById(R.id.sns_add_friend_form_strict_search_radio);
		// set up random-search items
		randomStatusALLRadio = (RadioButton)findViewById(R.id.sns_add_friend_form_random_search_isonline_all_radio);
		randomOnlineRadio = (RadioButton)findViewById(R.id.sns_add_friend_form_random_search_online_radio);
		randomOfflineRadio = (RadioButton)findViewById(R.id.sns_add_friend_form_random_search_offline_radio);
		
		randomSexALLRadio = (RadioButton)findViewById(R.id.sns_add_friend_form_random_search_gender_all_radio);
		randomMaleRadio = (RadioButton)findViewById(R.id.sns_add_friend_form_random_search_male_radio);
		randomFemaleRadio = (RadioButton)findViewById(R.id.sns_add_friend_form_random_search_female_radio);
		// set up strict-search items
		uidEditText = (EditText)findViewById(R.id.sns_add_friend_form_strict_uidEdit);
		
		searchBtn = (TextView)findViewById(R.id.sns_add_friend_form_search_btn);
		
		
		
		
		setTitle(R.string.sns_find_firend_form_title);
		
		// Turns off the base class's load-on-create step, which matches queryData returning null
		// and refreshToView being empty.
		this.setLoadDataOnCreate(false);
		
		// The local user info may be null; in that case the literal "1" is passed to the hint
		// pattern instead of the maximum friend count.
		RosterElementEntity local = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
		((TextView)findViewById(R.id.sns_add_friend_form_random_hintView)).setText(
				MessageFormat.format($$(R.string.sns_find_firend_form_random_search_hint)
						, local == null ? "1" : local.getMaxFriend()));
	}
	
	@Override
	protected void initListeners()
	{
		// both are mutual exclusive
		randomSearchRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Only the newly checked button reacts, so the callback fired for the button being
				// unchecked changes nothing and each switch updates the panels once.
				if(isChecked)
				{
					randomSearchLL.setVisibility(View.VISIBLE);
					strictSearchLL.setVisibility(View.GONE);
				}
			}
		});
		
		strictSearchRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					randomSearchLL.setVisibility(View.GONE);
					strictSearchLL.setVisibility(View.VISIBLE);
				}
			}
		});
		
		
		
		
		
		// let's do it
		searchBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 随机查找指定用户方式激活时
				if(randomSearchRadio.isChecked())
				{
					// call api start
					QueryRandomFriendsList ql = new QueryRandomFriendsList(FindFriendFormActivity.this);
					// Each filter is sent as a string code: "-1" for the "all" choice, "1" for
					// online or male, and "0" otherwise. For example, offline plus female sends
					// ("0", "0").
					ql.execute(
							(randomStatusALLRadio.isChecked()?"-1":(randomOnlineRadio.isChecked()?"1":"0"))
							, (randomSexALLRadio.isChecked()?"-1":(randomMaleRadio.isChecked()?"1":"0"))
						);
				}
				// 精确查找指定用户方式激活时
				else if (strictSearchRadio.isChecked())
				{
					// String.valueOf turns the Editable into text, and trim makes input of only
					// spaces count as empty.
					String idOrMail = String.valueOf(uidEditText.getText()).trim();
					
					if (CommonUtils.isStringEmpty(idOrMail))
					{
						uidEditText.setError($$(R.string.sns_find_firend_form_check_text_empty));
						return;
					}
					// The input is accepted only if it is made of digits and underscores (e.g.
					// "10086") or if ToolKits.isEmail accepts it. Anything else puts an error on
					// the field and stops before any request is sent.
					if(!idOrMail.matches("^[0-9_]+$")
							&& !ToolKits.isEmail(idOrMail))
					{
						uidEditText.setError($$(R.string.sns_find_firend_form_check_mail_format));
						return;
					}
					
					boolean useMail = ToolKits.isEmail(idOrMail);

					// call api start
					QueryFriendInfo ql = new QueryFriendInfo(FindFriendFormActivity.this);
					ql.execute(
						useMail
								,useMail ? idOrMail : ""
								,!useMail ? idOrMail : ""
						);
				}
			}
		});
	}
	@Override
	protected DataFromServer queryData(String... params)
	{
		return null;
	}
	@Override
	protected void refreshToView(Object dateToView)
	{
	}
	

}
