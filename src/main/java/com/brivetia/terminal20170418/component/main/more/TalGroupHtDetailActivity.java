/*
 * Shows the topic detail screen; onCreate only sets the layout and the title. The paging,
 * request-code, response-code and button-text constants are not read by any method here.
 */
package com.brivetia.terminal20170418.component.main.more;

import android.os.Bundle;

import com.brivetia.terminal20170418.BaseActivity;

import droid.app.hp.work.R;

public class TalGroupHtDetailActivity extends BaseActivity {

	private static final int PAGE_SIZE = 10;// 每页10条数据

	/*************** 请求标识码 *******************/
	// 初始化数据、下拉刷新 -> 重新加载
	private final int INIT_DATA = 0x01;
	// 加载更多
	private final int LOAD_MORE = 0x02;

	/************* 服务器响应消息 ******************/
	// 网络错误
	private final int NET_ERROR = -1;
	// 数据格式错误
	private final int DATA_ERROR = -2;
	// 操作成功 --推荐或回复
	private final int OPTINO_SUCC = 4;
	// 操作失败 --推荐或回复
	private final int OPTINO_FAILE = 5;

	// 当前页码
	private int curPage;
	// 页数
	private int countPage;

	/************ 按钮不同显示时，文本内容 *************/
	// 提交
	private final String TEXT_BTN_SUBMIT = "提交";
	// 回复
	private final String TEXT_BTN_REPLEY = "回复";
	// 推荐
	private final String TEXT_BTN_RECOMMEND = "推荐";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tal_group_ht_detail);
		setTitle("话题详情");


	}

}
