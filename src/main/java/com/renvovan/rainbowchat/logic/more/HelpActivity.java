package com.renvovan.rainbowchat.logic.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovan.rainbowchat.utils.IntentFactory;
import com.selsatec.android.widget.ActivityRoot;

import java.util.ArrayList;

/**
 * 使用帮助（新手教程）界面：简要说明消息、好友和群聊的用法，点“我知道了”关闭.
 * <p>
 * Intent参数：isJiaocheng为true时以“新手教程”为标题（finish_action调用者都传0，即只关闭本界面）.
 */
public class HelpActivity extends ActivityRoot
{
	private final static String HELP_TEXT =
			"1. 消息：首页“消息”中显示与好友、陌生人和群的最近会话，长按可置顶、设为已读或删除。\n\n"
			+ "2. 好友：在“联系人”中可查找用户并发送好友请求，对方同意后即可聊天；收到的好友请求在“消息”的验证提醒中处理。\n\n"
			+ "3. 聊天：可发送文字、图片、语音和文件，也可以发起语音或视频通话。\n\n"
			+ "4. 群聊：在“我的群组”中可创建群、邀请好友、修改群名和群公告。";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ArrayList datas = IntentFactory.parseHelpActivityIntent(getIntent());
		// Index 1 of the parsed data must hold a Boolean; a null there fails on unboxing.
		boolean isJiaocheng = (Boolean)datas.get(1);
		setTitle(isJiaocheng ? "新手教程" : "使用帮助");

		// 16dp converted to pixels, e.g. a density of 2.0 gives 32px of padding.
		int pad = (int)(16 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		TextView text = new TextView(this);
		text.setText(HELP_TEXT);
		// Height 0 with weight 1 gives the text all the leftover space, which keeps the button at
		// the bottom.
		root.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button ok = new Button(this);
		ok.setText("我知道了");
		root.addView(ok, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
}
