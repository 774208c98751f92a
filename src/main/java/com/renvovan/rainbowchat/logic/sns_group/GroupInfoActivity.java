/*
 * Shows and edits one chat group's details, using a GroupEntity taken from the launching intent
 * instead of loading anything from the server. initViews binds the views, shows either the owner
 * or the member button panel, and renders the entity. initListeners wires dialogs that submit the
 * group name, my nickname in the group, the notice, quitting and dismissing through
 * BaseDataEditAsyncTask, where an integer action code in params[0] picks the HTTP call. On a "1"
 * result the task updates the shared groupInfoForInit, pushes it to GroupsProvider and redraws the
 * page; quit and dismiss also clear local alarms and the list entry, then finish with a result
 * code. The member, invite and transfer screens are started for a result, and onActivityResult
 * merges their member count or replacement entity back in.
 */
package com.renvovan.rainbowchat.logic.sns_group;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.WidgetUtils.ToastType;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.brivetia.terminal20170418.common.utils.Util;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.renvovan.rainbowchat.IMClientManager;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.chat_group.impl.GroupsProvider;
import com.renvovan.rainbowchat.logic.chat_group.utils.GChatDataHelper;
import com.renvovan.rainbowchat.logic.chat_group.utils.GMessageHelper;
import com.renvovan.rainbowchat.logic.more.avatar.ShowUserAvatar;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.renvovan.rainbowchat.network.http.async.QueryFriendInfo;
import com.renvovan.rainbowchat.utils.IntentFactory;
import com.renvovan.rainbowchat.utils.PreferencesToolkits;

import droid.app.hp.work.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

/**
 * Screen for one group; every listener, the edit task and onActivityResult read and write the
 * single groupInfoForInit entity, so it is the one source of truth for what is drawn.
 */
public class GroupInfoActivity extends DataLoadableActivity
{
	/**
	 * Used only by the debug log for unrecognised request codes in onActivityResult.
	 */
	private static String TAG = GroupInfoActivity.class.getSimpleName();
	
	/**
	 * Each request code is passed both into the intent built by IntentFactory and to
	 * startActivityForResult, and onActivityResult switches on it; VIEW and INVITE share one
	 * handling branch.
	 */
	public final static int REQUEST_CODE_FOR_VIEW_MEMBERS = 1;
	public final static int REQUEST_CODE_FOR_INVITE_MEMBERS = 2;
	public final static int REQUEST_CODE_FOR_TRANSFER = 3;

	/**
	 * Set with setResult just before the page finishes after a successful dismiss (901) or quit
	 * (902), so the caller can tell which one happened.
	 */
	public final static int RESULT_CODE_FOR_DISMISS_GROUP = 901;
	public final static int RESULT_CODE_FOR_QUIT_GROUP = 902;
	
	//在initDataFromIntent方法中作为初始化数据时使用，请只在该方法中作为读取用途，其它地方应该访问本全局变量
	private GroupEntity groupInfoForInit = null;

	//请只在refreshToView方法中作为刷新UI时使用，避免大段赋值的代码需要在refreshToView中重复
	private TextView viewGroupName;

	private Button btnClickGroupName;
	private TextView viewOwnerName;
	private Button btnClickOwner;
	private TextView viewNickNameInGroup;
	private Button btnClickNickNameInGroup;
	private CheckBox msgToneChkBox;
	private Button btnClickMsgTone;
	private TextView viewNotice;
	private ViewGroup layoutNotice;
	private TextView viewMembers;
	private Button btnClickMembers;
	private Button btnClickInviteToGroup;
	private QMUIRoundButton btnTransferGroup;
	private TextView btnExitGroup;
	private TextView btnDismissGroup;
	
	/**
	 * Exactly one of these two panels is visible at a time; refreshButtonsVisible toggles them
	 * from the current owner check.
	 */
	private ViewGroup layoutOwnerBtns;
	private ViewGroup layoutmemberBtns;
	

	@Override
	protected void initDataFromIntent()
	{
		// Keeps only the first element returned by parseGroupInfoIntent; the intent must carry
		// group info, or get(0) or the later uses of the null field will throw.
		groupInfoForInit = (GroupEntity)IntentFactory.parseGroupInfoIntent(getIntent()).get(0);
	}

	@Override
	protected void initViews()
	{
		//标题栏按钮和标题文本的显示由框架内完成
		customeTitleBarResId = R.id.groupchat_groupinfo_title_bar;
		setContentView(R.layout.groupchat_groupinfo);

		// xml加载
		btnClickGroupName = (Button)findViewById(R.id.groupchat_groupinfo_groupNameBtn);
		viewGroupName = (TextView)findViewById(R.id.groupchat_groupinfo_groupName_text);
		btnClickOwner = (Button)findViewById(R.id.groupchat_groupinfo_ownerBtn);
		viewOwnerName = (TextView)findViewById(R.id.groupchat_groupinfo_ownerName_text);
		btnClickNickNameInGroup =  (Button)findViewById(R.id.groupchat_groupinfo_nickNameInGroupBtn);
		viewNickNameInGroup = (TextView)findViewById(R.id.groupchat_groupinfo_nickNameInGroup_text);
		btnClickMsgTone = (Button)findViewById(R.id.groupchat_groupinfo_msgNoPromtBtn);
		msgToneChkBox = (CheckBox)findViewById(R.id.groupchat_groupinfo_msgNoPromt_switch);
		layoutNotice = (ViewGroup)findViewById(R.id.groupchat_groupinfo_notice_LL);
		viewNotice = (TextView)findViewById(R.id.groupchat_groupinfo_noticeView);
		btnClickMembers = (Button)findViewById(R.id.groupchat_groupinfo_membersBtn);
		viewMembers = (TextView)findViewById(R.id.groupchat_groupinfo_members_count);
		btnClickInviteToGroup = (Button)findViewById(R.id.groupchat_groupinfo_inviteBtn);
		layoutOwnerBtns = (ViewGroup)findViewById(R.id.groupchat_groupinfo_ownerBtns_ll);
		layoutmemberBtns = (ViewGroup)findViewById(R.id.groupchat_groupinfo_memberBtns_ll);
		
		// No casts are needed here because findViewById is generic in the SDK this code builds
		// against.
		btnTransferGroup = findViewById(R.id.groupchat_groupinfo_invite_transferBtn);
		btnDismissGroup = findViewById(R.id.groupchat_groupinfo_invite_dismissBtn);
		btnExitGroup = findViewById(R.id.groupchat_groupinfo_invite_exitGroupBtn);
		
		// Depends on groupInfoForInit already being set, because the owner check reads its owner
		// uid.
		refreshButtonsVisible();

		//标题栏
		setTitle("\u67e5\u770b\u7fa4\u4fe1\u606f");

		//关闭自动执行本页面要显示的数据加载操作，因为本页面的初数据已经在initDataFromIntent方法中
		//直接传递过来了，不需要再从后台获取，所以，无需自动加载
		setLoadDataOnCreate(false);

		//因为本页面要显示的数据已经在initDataFromIntent方法中传递过来，因此直接刷新到UI
		refreshToView(this.groupInfoForInit);
	}

	/**
	 * Shows the owner panel (transfer, dismiss) for the owner and the member panel (quit) for
	 * everyone else; it is called again after every refresh, so a transfer switches the panels.
	 */
	private void refreshButtonsVisible()
	{
		if(localUserIsGroupOwner())
		{
			layoutOwnerBtns.setVisibility(View.VISIBLE);
			layoutmemberBtns.setVisibility(View.GONE);
		}
		else
		{
			layoutOwnerBtns.setVisibility(View.GONE);
			layoutmemberBtns.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Always reads the current groupInfoForInit, so once onActivityResult swaps in a transferred
	 * entity, every later check uses the new owner.
	 */
	private boolean localUserIsGroupOwner()
	{
		return GroupsProvider.isGroupOwner(this.groupInfoForInit.getG_owner_user_uid());
	}

	@Override
	protected void initListeners()
	{
		// Captured once, before any click, and shared by the final inner listeners; only the
		// notice-save and dismiss paths check it for null.
		final RosterElementEntity localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();

		//用于查看”发起群聊的人（群主)“用的
		btnClickOwner.setOnClickListener(new View.OnClickListener()
		{
			// Opens the owner's profile lookup by uid; the first two arguments are passed as false
			// and null.
			public void onClick(View v)
			{
				//跳转到好友信息查看界面（此界面将显示出好友详细信息并启用和他（她）的聊天功能）
				new QueryFriendInfo(GroupInfoActivity.this).execute(false, null, groupInfoForInit.getG_owner_user_uid());
			}
		});

		//群消息免打扰：事件处理
		btnClickMsgTone.setOnClickListener(new View.OnClickListener()
		{
			// Only flips the checkbox; saving happens in the checkbox's change listener, so the
			// row button and the switch share one save path.
			@Override
			public void onClick(View v)
			{
				//取反
				msgToneChkBox.setChecked(!msgToneChkBox.isChecked());
			}
		});
		//群消息免打扰:状态改变监听
		msgToneChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			// The tone setting is stored per group id, so muting one group leaves all others
			// unchanged.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				//选中时保存为开启群消息提示音
				if(isChecked)
				{
					PreferencesToolkits.setGroupMsgToneOpen(GroupInfoActivity.this, true, groupInfoForInit.getG_id());
				}
				//未选中时保存为关闭群消息提示音
				else
				{
					PreferencesToolkits.setGroupMsgToneOpen(GroupInfoActivity.this, false, groupInfoForInit.getG_id());
				}
			}
		});

		//用于编辑“群名称”用的
		btnClickGroupName.setOnClickListener(new View.OnClickListener()
		{
			// The owner check is made here on the client before the dialog opens; non-owners get a
			// warning toast and no dialog.
			public void onClick(View v)
			{
				if(!GroupsProvider.isGroupOwner(groupInfoForInit.getG_owner_user_uid()))
				{
					WidgetUtils.showToast(GroupInfoActivity.this, "\u53ea\u6709\u7fa4\u4e3b\u53ef\u4ee5\u4fee\u6539\u7fa4\u540d\u79f0!", ToastType.WARN);
				}
				else
				{
					LayoutInflater inflater = getLayoutInflater();
					View editLayout = inflater.inflate(R.layout.groupchat_groupinfo_edit_gname, (LinearLayout)findViewById(R.id.groupchat_groupinfo_edit_gname_LL));

					// The field is pre-filled with the current name so the comparison below can
					// detect an unchanged edit.
					final EditText nicknameView = editLayout.findViewById(R.id.groupchat_groupinfo_edit_gnameView);
					nicknameView.setText(groupInfoForInit.getG_name());

					AlertDialog editDialog = new AlertDialog.Builder(GroupInfoActivity.this)
							.setTitle("\u7fa4\u540d\u79f0").setView(editLayout)
							.setPositiveButton($$(R.string.general_save), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									// Rejects empty input with a toast. A name equal to the stored
									// one after trimming is skipped silently: "abc " against
									// stored "abc" sends nothing, but a real change is submitted
									// untrimmed.
									if(!CommonUtils.isStringEmpty(nicknameView.getText().toString()))
									{
										// Argument order is action, new name, group id, user uid,
										// nickname; doInBackground forwards params[1..4] to
										// submitGroupNameModifiyToServer in that order.
										if(!groupInfoForInit.getG_name().equals(nicknameView.getText().toString().trim()))
											new BaseDataEditAsyncTask().execute(IS_CHANGE_GROUP_NAME, nicknameView.getText().toString(), groupInfoForInit.getG_id(), localUserInfo.getUser_uid(), localUserInfo.getNickname());
									}
									else
										Util.ToastUtil.showToast(GroupInfoActivity.this, "\u7fa4\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a!");
								}
							}).setNegativeButton($$(R.string.general_cancel), null).create();

					editDialog.show();
				}
			}
		});

		//用于编辑“我”在本群的昵称用的
		btnClickNickNameInGroup.setOnClickListener(new View.OnClickListener()
		{
			// Any member may set a nickname in the group, so there is no owner check here.
			public void onClick(View v)
			{
				LayoutInflater inflater = getLayoutInflater();
				View editLayout = inflater.inflate(R.layout.groupchat_groupinfo_edit_nickname_in_group, (LinearLayout)findViewById(R.id.groupchat_groupinfo_edit_nickname_in_group_LL));

				final EditText whatsupView = editLayout.findViewById(R.id.groupchat_groupinfo_edit_nickname_in_groupView);
				whatsupView.setText(groupInfoForInit.getNickname_ingroup());

				AlertDialog editDialog = new AlertDialog.Builder(GroupInfoActivity.this)
						.setTitle("\"\u6211\"\u7684\u7fa4\u6635\u79f0").setView(editLayout)
						.setPositiveButton($$(R.string.general_save), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// Fetches the local user at save time instead of using the copy
								// captured above.
								RosterElementEntity localUserInfo = MyApplication.getInstance(GroupInfoActivity.this).getIMClientManager().getLocalUserInfo();

								// Nothing is submitted when there is no local user or the trimmed
								// text is unchanged; a member with no nickname yet takes a first one.
								if(localUserInfo!=null && !whatsupView.getText().toString().trim().equals(groupInfoForInit.getNickname_ingroup()))
									new BaseDataEditAsyncTask().execute(IS_CHANGE_MY_NICKNAME_IN_GROUP, whatsupView.getText().toString(), groupInfoForInit.getG_id(), localUserInfo.getUser_uid());
							}
						}).setNegativeButton($$(R.string.general_cancel), null).create();

				editDialog.show();
			}
		});

		//用于编辑“群公告”用的
		layoutNotice.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// A non-owner is blocked only when there is no notice yet; if a notice exists, a
				// non-owner gets the same dialog in read-only form.
				if(!GroupsProvider.isGroupOwner(groupInfoForInit.getG_owner_user_uid()) && CommonUtils.isStringEmpty(groupInfoForInit.getG_notice()))
				{
					WidgetUtils.showToast(GroupInfoActivity.this, "\u53ea\u6709\u7fa4\u4e3b\u53ef\u4ee5\u7f16\u8f91\u7fa4\u516c\u544a!", ToastType.WARN);
				}
				else
				{
					LayoutInflater inflater = getLayoutInflater();
					View editLayout = inflater.inflate(R.layout.groupchat_groupinfo_edit_notice, (LinearLayout)findViewById(R.id.groupchat_groupinfo_edit_notice_LL));

					ViewGroup updateUserInfoLayout = editLayout.findViewById(R.id.groupchat_groupinfo_edit_notice_updateUserInfo_LL);
					ImageView updateUserAvatarView = editLayout.findViewById(R.id.groupchat_groupinfo_edit_notice_lastEditAvatarView);
					TextView updateUserNickView = editLayout.findViewById(R.id.groupchat_groupinfo_edit_notice_lastEditNameView);
					TextView updateTimeView = editLayout.findViewById(R.id.groupchat_groupinfo_edit_notice_lastEditTimeView);
					final EditText noticeEdit = editLayout.findViewById(R.id.groupchat_groupinfo_edit_noticeView);

					boolean isOwner = GroupsProvider.isGroupOwner(groupInfoForInit.getG_owner_user_uid());

					// The last-editor row (avatar, nickname, time) is hidden when no update uid is
					// recorded.
					if(CommonUtils.isStringEmpty(groupInfoForInit.getG_notice_updateuid()))
					{
						updateUserInfoLayout.setVisibility(View.GONE);
					}
					else
					{
						// 显示最后修改人的缓存头像
						new ShowUserAvatar(GroupInfoActivity.this
								, groupInfoForInit.getG_notice_updateuid()
								, updateUserAvatarView
								, true
								, 90, 90)
								.showCahedAvatar();

						updateUserNickView.setText(groupInfoForInit.getG_notice_updatenick());
						updateTimeView.setText(groupInfoForInit.getG_notice_updatetime());
					}

					// Members see the notice text but cannot change it; only the owner's field is
					// editable.
					if(isOwner)
						noticeEdit.setEnabled(true);
					else
						noticeEdit.setEnabled(false);

					noticeEdit.setText(groupInfoForInit.getG_notice());

					// Only the owner's dialog gets a save button; the other branch shows just
					// cancel.
					if(isOwner)
					{
						AlertDialog dialog = new AlertDialog.Builder(GroupInfoActivity.this)
								.setTitle("\u7fa4\u516c\u544a").setView(editLayout)
								.setPositiveButton($$(R.string.general_save), new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{
										// Unchanged trimmed text skips the request entirely; a
										// group with no notice yet takes its first one.
										if(localUserInfo!=null
												&& !noticeEdit.getText().toString().trim().equals(groupInfoForInit.getG_notice()))
										{
											// Here the uid comes before the group id, unlike the
											// name and nickname calls; doInBackground passes
											// params[1..3] on in this order to
											// submitGroupNoticeModifiyToServer.
											new BaseDataEditAsyncTask().execute(IS_CHANGE_GROUP_NOTICE,
													noticeEdit.getText().toString(), localUserInfo.getUser_uid(), groupInfoForInit.getG_id());
										}
									}
								}).setNegativeButton($$(R.string.general_cancel), null).create();

						dialog.show();
					}
					else
					{
						AlertDialog dialog = new AlertDialog.Builder(GroupInfoActivity.this)
								.setTitle("\u7fa4\u516c\u544a").setView(editLayout)
								.setPositiveButton(null, null)
								.setNegativeButton($$(R.string.general_cancel), null).create();

						dialog.show();
					}
				}
			}
		});

		//用于编辑“群成员”用的
		btnClickMembers.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The owner flag is computed at click time and passed along, so the member list
				// can offer management only to the owner; the returned count is handled in
				// onActivityResult.
				Intent intent = IntentFactory.createGroupMemberActivityIntent(GroupInfoActivity.this
						, REQUEST_CODE_FOR_VIEW_MEMBERS
						, groupInfoForInit.getG_id()
						, GroupsProvider.isGroupOwner(groupInfoForInit.getG_owner_user_uid()));
				startActivityForResult(intent, REQUEST_CODE_FOR_VIEW_MEMBERS);
			}
		});

		//邀请入群按钮的事件监听
		btnClickInviteToGroup.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// Opens the same member activity as viewing; only the request code differs, and
				// both results are handled alike.
				Intent intent = IntentFactory.createGroupMemberActivityIntent(GroupInfoActivity.this, REQUEST_CODE_FOR_INVITE_MEMBERS, groupInfoForInit.getG_id(), GroupsProvider.isGroupOwner(groupInfoForInit.getG_owner_user_uid()));
				startActivityForResult(intent, REQUEST_CODE_FOR_INVITE_MEMBERS);
			}
		});

		//退出群聊按钮的事件监听
		btnExitGroup.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Asks for confirmation before quitting, since local chat records for the group
				// are removed on quit.
				new AlertDialog.Builder(GroupInfoActivity.this)
						.setTitle($$(R.string.general_prompt))
						.setMessage("\u4e00\u65e6\u9000\u7fa4\uff0c\u4e0e\u6b64\u7fa4\u6709\u5173\u7684\u804a\u5929\u8bb0\u5f55\u90fd\u4f1a\u88ab\u5220\u9664\uff0c\u786e\u8ba4\u9000\u7fa4\u5417\uff1f")
						.setPositiveButton(
								$$(R.string.general_ok)
								, new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										// 退群请求将从群里剔除本人，所以群主身份时需提醒用户采用解散群
										if(!localUserIsGroupOwner())
											// 执行退群（提交服务器退群并本地数据缓存等）
											new BaseDataEditAsyncTask().execute(OPR_QUIT_GROUP);
										else
											WidgetUtils.showToast(GroupInfoActivity.this, "\u60a8\u662f\u672c\u7fa4\u7fa4\u4e3b\uff0c\u8bf7\u4f7f\u7528\"\u89e3\u6563\u672c\u7fa4\"!", ToastType.WARN);
									}
								})
						.setNegativeButton(
								$$(R.string.general_cancel), null)
						.show();
			}
		});

		//解散群聊按钮的事件监听
		btnDismissGroup.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Non-owners get a warning; for the owner the dialog appears only when the
				// captured local user is not null.
				if(!localUserIsGroupOwner())
					WidgetUtils.showToast(GroupInfoActivity.this, "\u53ea\u6709\u7fa4\u4e3b\u624d\u80fd\u89e3\u6563\u7fa4!", ToastType.WARN);
				else
				{
					if(localUserInfo!=null)
					{
						new AlertDialog.Builder(GroupInfoActivity.this)
								.setTitle($$(R.string.general_prompt))
								.setMessage("\u4e00\u65e6\u89e3\u6563\u7fa4\uff0c\u6240\u6709\u4e0e\u6b64\u7fa4\u6709\u5173\u7684\u8bb0\u5f55\u90fd\u4f1a\u88ab\u5220\u9664\uff0c\u786e\u8ba4\u89e3\u6563\u5417\uff1f")
								.setPositiveButton(
										$$(R.string.general_ok)
										, new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												//执行解散群操作（提交服务器并本地数据缓存等）
												new BaseDataEditAsyncTask().execute(OPR_DISMISS_GROUP
														, localUserInfo.getUser_uid()
														, GroupsProvider.getMyNickNameInGroup(GroupInfoActivity.this, groupInfoForInit.getNickname_ingroup())
														, groupInfoForInit.getG_id()
														, groupInfoForInit.getG_name());
											}
										})
								.setNegativeButton(
										$$(R.string.general_cancel), null)
								.show();
					}
				}
			}
		});
		
		//更换群主按钮的事件监听
		btnTransferGroup.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The new owner is chosen in the member screen; its updated GroupEntity comes back
				// through onActivityResult under REQUEST_CODE_FOR_TRANSFER.
				Intent intent = IntentFactory.createGroupMemberActivityIntent(GroupInfoActivity.this, REQUEST_CODE_FOR_TRANSFER, groupInfoForInit.getG_id(), GroupsProvider.isGroupOwner(groupInfoForInit.getG_owner_user_uid()));
				startActivityForResult(intent, REQUEST_CODE_FOR_TRANSFER);
			}
		});
	}

	/**
	 * Returns null because automatic loading is turned off in initViews and all data arrives
	 * through the intent.
	 */
	@Override
	protected DataFromServer queryData(String... params)
	{
		// 本页面数据由Intent传入，无需从网络加载
		return null;
	}

	@Override
	protected void refreshToView(Object dateToView)
	{
		// Anything that is not a GroupEntity, including null, goes to the error dialog in the else
		// branch instead of being drawn.
		if(dateToView != null
			//此验证是必须的，因为你的refreshToView可能被意外地传入了String类型的错误提示
			&& (dateToView instanceof GroupEntity))
		{
			GroupEntity groupInfo = (GroupEntity)dateToView;

			//直接执行刷新
			this.viewGroupName.setText(groupInfo.getG_name());
			this.viewOwnerName.setText(groupInfo.getG_owner_name());
			// Shows my nickname in the group as resolved by GroupsProvider from the stored value.
			this.viewNickNameInGroup.setText(GroupsProvider.getMyNickNameInGroup(this, groupInfo.getNickname_ingroup()));
			// Reads the per-group tone flag saved by the checkbox listener above.
			this.msgToneChkBox.setChecked(PreferencesToolkits.isGroupMsgToneOpen(this, groupInfo.getG_id()));

			// An empty notice shows placeholder text in gray; a set notice is shown as is in the
			// blue text colour.
			boolean noticeIsEmpty = CommonUtils.isStringEmpty(groupInfo.getG_notice(), true);
			this.viewNotice.setText(noticeIsEmpty?"\u8fd8\u6ca1\u6709\u8bbe\u7f6e\u516c\u544a\uff0c\u7fa4\u4e3b\u53ef\u70b9\u51fb\u8fdb\u884c\u8bbe\u7f6e!":groupInfo.getG_notice());
			this.viewNotice.setTextColor(noticeIsEmpty? getResources().getColor(R.color.medium_gray2) : getResources().getColor(R.color.text_bluesky1));

			// The member count is concatenated with a unit suffix; onActivityResult stores it as
			// the string received from the member screen.
			this.viewMembers.setText(groupInfo.getG_member_count() + "\u4eba");

			// 仅群主可管理群成员
			if(localUserIsGroupOwner())
				btnClickMembers.setText("\u7ba1\u7406\u7fa4\u5458");
			else
				btnClickMembers.setText("\u67e5\u770b\u7fa4\u5458");
		}
		else
		{
			// 参数异常，提示用户
			new AlertDialog.Builder(this)
					.setTitle("\u63d0\u793a")
					.setMessage("\u53c2\u6570\u5f02\u5e38\uff0c\u8bf7\u9000\u51fa\u540e\u518d\u8bd5\uff01")
					.setPositiveButton(
							$$(R.string.general_ok),
							null)
					.show();
		}
	}

	/**
	 * Recomputes panel visibility first and then the values, so a changed owner is reflected in
	 * both.
	 */
	private void refreshDatas()
	{
		// 刷新群主身份相关的功能界面显示状态
		refreshButtonsVisible();

		refreshToView(this.groupInfoForInit);
	}
	
	/**
	 * Action codes sent as params[0] of BaseDataEditAsyncTask; both doInBackground and
	 * onPostExecuteImpl branch on them, so a new action needs a branch in each.
	 */
	private final static int IS_CHANGE_GROUP_NAME = 0;                 //群名称
	private final static int IS_CHANGE_MY_NICKNAME_IN_GROUP = 1;        //我在群中的昵称
	private final static int IS_CHANGE_GROUP_NOTICE = 2;                //群公告
	private final static int OPR_QUIT_GROUP = 3;                        //退群
	private final static int OPR_DISMISS_GROUP = 4;                     //解散群

	// 修改群名称、群昵称、群公告以及退群、解散群用的AsyncTask
	protected class BaseDataEditAsyncTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer>
	{
		/**
		 * doInBackground saves the action code and arguments here so onPostExecuteImpl can apply
		 * the same values locally after the server accepts them.
		 */
		private int sysActionConst = 0;
		private Object[] params = null;
		private RosterElementEntity localUser = null;

		public BaseDataEditAsyncTask()
		{
			super(GroupInfoActivity.this, GroupInfoActivity.this.$$(R.string.general_submitting));

			// The local user is read when the task is constructed and is later used for quit
			// submissions and for recording the notice editor.
			this.localUser = MyApplication.getInstance(GroupInfoActivity.this).getIMClientManager().getLocalUserInfo();
		}

		@Override
		protected DataFromServer doInBackground(Object... params)
		{
			this.params = params;

			// params[0] must be an Integer action code; the remaining entries must be Strings in
			// the order each branch casts them.
			sysActionConst = (Integer)params[0];

			if (sysActionConst == IS_CHANGE_GROUP_NAME)
				return HttpRestHelper.submitGroupNameModifiyToServer((String)params[1], (String)params[2], (String)params[3], (String)params[4]);	// 群名称
			else if (sysActionConst == IS_CHANGE_MY_NICKNAME_IN_GROUP)
				return HttpRestHelper.submitGroupNickNameModifiyToServer((String)params[1], (String)params[2], (String)params[3]);	// 我在群里的昵称
			else if (sysActionConst == IS_CHANGE_GROUP_NOTICE)
				return HttpRestHelper.submitGroupNoticeModifiyToServer((String)params[1], (String)params[2], (String)params[3]);  // 群公告
			else if (sysActionConst == OPR_QUIT_GROUP)   // 退群
			{
				// Quit is allowed only for non-owners with a known local user; the one-row list
				// holds group id, uid and nickname.
				if(!localUserIsGroupOwner()&& this.localUser != null)
				{
					ArrayList<ArrayList> d = new ArrayList<ArrayList>();
					ArrayList a = new ArrayList();
					a.add(groupInfoForInit.getG_id());
					a.add(this.localUser.getUser_uid());
					a.add(this.localUser.getNickname());
					d.add(a);
					return HttpRestHelper.submitDeleteOrQuitGroupToServer(this.localUser.getUser_uid(), this.localUser.getNickname(), groupInfoForInit.getG_id(), groupInfoForInit.getG_name(), d);
				}
			}
			else if (sysActionConst == OPR_DISMISS_GROUP) // 解散群
			{
				// Dismiss is submitted only while the local user is still owner by the local
				// entity; otherwise control falls through to the failure result.
				if(localUserIsGroupOwner())
					return HttpRestHelper.submitDismissGroupToServer((String)params[1], (String)params[2], (String)params[3], (String)params[4]);
			}

			// Reached by quit or dismiss when their guard fails, and by any unknown action code;
			// it reports failure without a network call.
			DataFromServer dfs = new DataFromServer();
			dfs.setSuccess(false);
			return dfs;
		}

		@Override
		protected void onPostExecuteImpl(Object result)
		{
			// The task treats only "1" as success; onPostExecuteImpl below also checks "2" for
			// dismiss and notice, and any other value is a plain failure.
			final boolean updateSucess = "1".equals((String)result);

			// 提示信息
			String res = updateSucess ? $$(R.string.user_info_update_success):$$(R.string.general_faild);

			// 成功时
			if(updateSucess)
			{
				// 群名称
				if(sysActionConst==IS_CHANGE_GROUP_NAME)
				{
					// Stores the name exactly as submitted, untrimmed, and then adds a local "name
					// changed" system message to the group chat.
					groupInfoForInit.setG_name((String)params[1]);

					// 把“群已更名”系统消息添加到聊天界面
					GChatDataHelper.addSystemInfo_groupNameChangedForLocalUser(GroupInfoActivity.this, groupInfoForInit.getG_id(), groupInfoForInit.getG_name());
				}
				// 我在本群的昵称
				else if(sysActionConst==IS_CHANGE_MY_NICKNAME_IN_GROUP)
				{
					groupInfoForInit.setNickname_ingroup((String)params[1]);
				}
				// 群公告
				else if(sysActionConst==IS_CHANGE_GROUP_NOTICE)
				{
					groupInfoForInit.setG_notice((String)params[1]);
					// 记录本地用户为最后修改人，修改时间取本地时间
					groupInfoForInit.setG_notice_updateuid(this.localUser.getUser_uid());
					groupInfoForInit.setG_notice_updatenick(this.localUser.getNickname());
					groupInfoForInit.setG_notice_updatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				}
				// 退群或解散群：清除本地该群的提醒和缓存数据
				else if(sysActionConst==OPR_DISMISS_GROUP || sysActionConst == OPR_QUIT_GROUP)
				{
					MyApplication ma = MyApplication.getInstance(GroupInfoActivity.this);
					IMClientManager immgr = ma.getIMClientManager();

					// 去掉本人这个群的触发提醒的数据
					immgr.getAlarmsProvider().removeGroupChatMessageAlarm(groupInfoForInit.getG_id());

					// 从本地群列表中移除该群
					int strIndex = immgr.getGroupsProvider().getIndex(groupInfoForInit.getG_id());
					// remove takes the position found by getIndex for this group id; the second
					// argument is passed as true.
					immgr.getGroupsProvider().remove(strIndex, true);
				}

				// Runs for every successful action, pushing the changed entity back into
				// GroupsProvider.
				MyApplication.getInstance(GroupInfoActivity.this)
						.getIMClientManager()
						.getGroupsProvider().updateGroup(groupInfoForInit);

				// 刷新页面上的相关显示
				refreshDatas();

				// 群解散成功
				if(sysActionConst == OPR_DISMISS_GROUP)
				{
					// A fixed message replaces the generic success toast; setResult must come
					// before finish so the caller receives 901.
					res = "\u6b64\u7fa4\u5df2\u88ab\u60a8\u6210\u529f\u89e3\u6563\uff01";
					// 设置返回给调用者的结果码
					GroupInfoActivity.this.setResult(RESULT_CODE_FOR_DISMISS_GROUP);
					activityFinish();
				}
				// 退群成功
				else if (sysActionConst == OPR_QUIT_GROUP)
				{
					// Same pattern for quit, returning 902 to the caller.
					res = "\u60a8\u5df2\u9000\u51fa\u6b64\u7fa4\uff01";
					// 设置返回给调用者的结果码
					GroupInfoActivity.this.setResult(RESULT_CODE_FOR_QUIT_GROUP);
					activityFinish();
				}
				else  if(sysActionConst==IS_CHANGE_GROUP_NOTICE)
				{
					final String fullNoticeContent = (String)params[1];

					// For a non-empty notice, res is set to null so no toast appears and a dialog
					// offers to tell all members; an empty notice just gets the normal success
					// toast.
					if(!CommonUtils.isStringEmpty(fullNoticeContent, true))
					{
						// 改为弹出是否通知群成员的确认框，不再提示
						res = null;
						new AlertDialog.Builder(GroupInfoActivity.this)
								.setTitle("\u901a\u77e5\u786e\u8ba4")
								.setMessage("\u8be5\u516c\u544a\u5df2\u4fee\u6539\u6210\u529f\uff0c\u662f\u5426\u901a\u77e5\u5168\u90e8\u7fa4\u6210\u5458\uff1f")
								.setPositiveButton(
										"\u901a\u77e5"
										, new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												// 第1步：构造出要发送的消息内容
												final String noticeUpdateMsg = "@\u6240\u6709\u4eba\n\u3010\u7fa4\u516c\u544a\u3011" + CommonUtils.truncString(fullNoticeContent, 450);

												// The notice is cut to 450 characters by truncString
												// before a fixed prefix is added, so the message can
												// exceed 450 by the prefix's length; the Observer
												// finishes the page once sending ends.
												GMessageHelper.sendPlainTextMessageAsync(GroupInfoActivity.this
														, groupInfoForInit.getG_id(), noticeUpdateMsg, new Observer() {
															@Override
															public void update(Observable o, Object arg)
															{
																// 消息发送结束后关闭本页面
																activityFinish();
															}}
														);
											}
										})
								.setNegativeButton($$(R.string.general_no), null).show();
					}
				}
			}
			else
			{
				// Result "2" on dismiss or notice edit means the server no longer sees this user
				// as owner, and replaces the generic failure text.
				if(sysActionConst==OPR_DISMISS_GROUP)
				{
					// 返回码2表示当前用户已不是群主
					if("2".equals((String)result))
						res = "\u60a8\u5df2\u4e0d\u662f\u7fa4\u4e3b\uff0c\u672c\u6b21\u89e3\u6563\u7fa4\u5931\u8d25\uff01";
				}
				else  if(sysActionConst==IS_CHANGE_GROUP_NOTICE)
				{
					// 返回码2表示当前用户已不是群主
					if("2".equals((String)result))
						res = "\u60a8\u5df2\u4e0d\u662f\u7fa4\u4e3b\uff0c\u672c\u6b21\u4fee\u6539\u5931\u8d25\uff01";
				}
			}

			// Success toasts use the OK style and failures the WARN style; a null res (the notice
			// broadcast case) shows nothing.
			if(res!=null)
			{
				if(updateSucess)
					WidgetUtils.showToast(GroupInfoActivity.this, res, ToastType.OK);
				else
					WidgetUtils.showToast(GroupInfoActivity.this, res, ToastType.WARN);
			}
		}

		/**
		 * Finishes the outer activity from inside the inner task.
		 */
		private void activityFinish()
		{
			// 关闭本页面
			GroupInfoActivity.this.finish();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			//群成员列表（管理群成员）的返回
			case REQUEST_CODE_FOR_VIEW_MEMBERS:
			//邀请新成员的返回
			case REQUEST_CODE_FOR_INVITE_MEMBERS:
			{
				// With RESULT_OK the extra must be present, because data is used without a null
				// check; the count string replaces the stored one and the page is redrawn.
				if (resultCode == RESULT_OK)
				{
					// 群成员增加/减少时的群成员数反馈给群信息界面用，以便在群信息界面提示群成员数时能及时更新
					String currentGroupMemberCount = data.getStringExtra("__currentGroupMemberCount__");
					groupInfoForInit.setG_member_count(currentGroupMemberCount);
					// 刷新本界面
					refreshDatas();
				}
			}
			break;
			case REQUEST_CODE_FOR_TRANSFER:
			{
				if (resultCode == RESULT_OK)
				{
					// A transfer returns a whole replacement entity; a missing one leaves the
					// current entity and view unchanged, and a present one re-runs the owner
					// checks through refreshDatas.
					GroupEntity updatedGe = (GroupEntity)data.getSerializableExtra("__updatedGroupInfo__");
					// 转让群主后用最新的群信息刷新界面
					if(updatedGe!=null)
					{
						this.groupInfoForInit = updatedGe;
						// 刷新本界面
						refreshDatas();
					}
				}
			}
			break;
			default:
				// Any other request code is only logged.
				Log.d(TAG, "!!! onActivityResult-> requestCode=" + requestCode);
				break;
		}
	}
}
