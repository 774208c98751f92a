/*
 * Shows and edits the signed-in user's own profile: nickname, sex, status text, other caption,
 * password, avatar, and the counts of profile photos and voices. initViews reads the local user
 * entity from the IM client manager's cache, fills the views through refreshDatas and shows the
 * cached avatar. initListeners attaches an edit dialog or sub-screen to each button. Nickname and
 * sex edits go straight to an HTTP POST in uploadInfo, while status, caption and password edits
 * run through DataAsyncTask; on success both paths write the new values into the shared entity u
 * and call refreshDatas again. The photo and voice screens are opened for result and send their
 * new counts back through onActivityResult.
 */
package com.renvovan.rainbowchat.logic.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.apkfuns.logutils.LogUtils;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.AProgressDialog;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.JsonSyntaxException;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.OnResponseListener;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.more.avatar.AvatarHelper;
import com.renvovan.rainbowchat.logic.more.avatar.ProfileAvatarChangeWrapper;
import com.renvovan.rainbowchat.logic.more.avatar.ShowUserAvatar;
import com.renvovan.rainbowchat.logic.profile.ProfileHelper;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.renvovan.rainbowchat.utils.IntentFactory;

import droid.app.hp.work.R;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Extends DataLoadableActivity but switches off its load-on-create step, so every value shown
 * comes from the locally cached user entity and not from queryData or refreshToView.
 */
public class UserActivity extends DataLoadableActivity {
	private final static String TAG = UserActivity.class.getSimpleName();

	/**
	 * Used as startActivityForResult request codes for the photo and voice screens;
	 * onActivityResult hands any other request code to profilePhotoWrapper.
	 */
	public static final int RESULT_CODE_FOR_UPLOAD_PHOTOS = 1;
	public static final int RESULT_CODE_FOR_UPLOAD_PVOICES = 2;

	private TextView nameTextView;
	private TextView uidTextView;
	private TextView emailTextView;
	private TextView sexTextView;
	private Button changePswBtn;
	private TextView whatsupTextView;
	private TextView othercaptionTextView;

	/**
	 * Tapping each of these opens the matching edit dialog or sub-screen set up in initListeners.
	 */
	private Button nickNameLinerLayout;
	private Button sexLinerLayout;
	private Button whatsupLinerLayout;
	private Button othercaptionLinerLayout;

	private Button profilePhotoLinerLayout;
	private Button profileVoiceLinerLayout;

	private TextView viewPhotosCount;
	private TextView viewPVoiceCount;

	private ImageView viewAvatar = null;

	private ProfileAvatarChangeWrapper profilePhotoWrapper = null;

	/**
	 * The cached local user, shared by all handlers: dialogs read current values from it and
	 * successful updates write into it before refreshDatas redraws. When it is null, refreshDatas
	 * and loadAvatar do nothing.
	 */
	private RosterElementEntity u;

	/**
	 * Action codes passed as params[0] to DataAsyncTask (0 is also uploadInfo's tag);
	 * doInBackground and onPostExecuteImpl branch on them.
	 */
	private static final int IS_CHANGE_BASE_INFO = 0;   //修改昵称性别
	private static final int IS_CHANGE_PASSWORD= 1;
	private static final int IS_CHANGE_WHATSUP= 2;
	private static final int IS_CHANGE_OTHERCAPTION= 3;

	@Override
	protected void initViews() {
		customeTitleBarResId = R.id.user_info_title_bar;
		setContentView(R.layout.user_info);

		nameTextView = (TextView) this.findViewById(R.id.user_info_name_text);
		uidTextView = (TextView) this.findViewById(R.id.user_info_uid_text);
		emailTextView = (TextView) this.findViewById(R.id.user_info_email_text);
		sexTextView = (TextView) this.findViewById(R.id.user_info_sex_text);
		changePswBtn = (Button) this.findViewById(R.id.user_info_update_psw_btn);
		whatsupTextView = (TextView) this.findViewById(R.id.user_info_update_whatsup_text);
		othercaptionTextView = (TextView) this.findViewById(R.id.user_info_update_othercaption_text);

		viewPhotosCount = (TextView) this.findViewById(R.id.user_info_photos_count);
		viewPVoiceCount = (TextView) this.findViewById(R.id.user_info_voices_count);

		viewAvatar = (ImageView) findViewById(R.id.main_more_settings_avatarView);

		nickNameLinerLayout = (Button) findViewById(R.id.user_info_nick_nameBtn);
		sexLinerLayout = (Button) findViewById(R.id.user_info_sexBtn);
		whatsupLinerLayout = (Button) findViewById(R.id.user_info_what_s_up_btn);
		othercaptionLinerLayout = (Button) findViewById(R.id.user_info_other_captionBtn);

		profilePhotoLinerLayout = (Button) findViewById(R.id.user_info_photosBtn);
		profileVoiceLinerLayout = (Button) findViewById(R.id.user_info_profilevoicesBtn);

		this.setTitle(R.string.user_info_title);

		this.setLoadDataOnCreate(false);

		u = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();

		// Runs before loadAvatar, so when the user has no avatar file name the default male or
		// female head is set first, and loadAvatar may then show the cached avatar over it.
		refreshDatas();

		// Handles avatar changes rooted at the main layout; onActivityResult forwards every
		// request code except the photo and voice ones to it.
		profilePhotoWrapper = new ProfileAvatarChangeWrapper(this, findViewById(R.id.user_info_MainLL));

		loadAvatar();
	}

	@Override
	protected DataFromServer queryData(String... arg0) {
		// 因为{@link #setLoadDataOnCreate}的值已经设置为false，所以本queryData方法是不会被触发的
		// （因为本界面的数据（即联系人信息）完全可以从缓存里直接拿到，而不需要进行网络请求）
		return null;
	}

	@Override
	protected void initListeners() {

		viewAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the local user again at click time instead of using the field u.
				RosterElementEntity u = MyApplication.getInstance(UserActivity.this)
						.getIMClientManager()
						.getLocalUserInfo();
				if (u != null) {
					AvatarHelper.showAvatarImage(UserActivity.this, u.getUser_uid(), null);
				}
			}
		});

		nickNameLinerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.user_info_update_user_nickname,
						(LinearLayout) findViewById(R.id.user_info_update_user_nickname_LL));
				final EditText nicknameView = (EditText) layout.findViewById(R.id.user_info_update_user_nicknameView);
				// Prefills the current nickname, or an empty string when no user is cached.
				nicknameView.setText(u == null ? "" : u.getNickname());

				new AlertDialog.Builder(UserActivity.this)
						.setTitle(UserActivity.this.$$(R.string.user_info_update_nick_name_title))
						.setView(layout)
						.setPositiveButton(UserActivity.this.$$(R.string.general_save),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// An empty entry only shows a toast. Otherwise the upload
										// happens only if the trimmed text differs from the stored
										// nickname: with "Tom" stored, typing "Tom " sends
										// nothing, while typing " Ann" sends " Ann" untrimmed
										// along with the unchanged sex.
										if (!CommonUtils.isStringEmpty(nicknameView.getText().toString())) {
											if (!u.getNickname()
													.equals(nicknameView.getText().toString().trim())) {
												uploadInfo(IS_CHANGE_BASE_INFO,nicknameView.getText().toString(), u.getUser_sex());
											}
										} else {
											Util.ToastUtil.showToast(UserActivity.this,"昵称不能为空");
										}

									}
								}).setNegativeButton(UserActivity.this.$$(R.string.general_cancel), null).show();
			}
		});

		whatsupLinerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.user_info_update_whatsup,
						(LinearLayout) findViewById(R.id.user_info_update_what_s_up_LL));
				final EditText whatsupView = (EditText) layout.findViewById(R.id.user_info_update_whatsupView);
				whatsupView.setText(u == null ? "" : u.getWhatsUp());

				new AlertDialog.Builder(UserActivity.this)
						.setTitle(UserActivity.this.$$(R.string.user_info_what_s_up))
						.setView(layout)
						.setPositiveButton(UserActivity.this.$$(R.string.general_save),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// A null stored status always uploads; otherwise the
										// trimmed entry has to differ. The untrimmed text and the
										// user id go to DataAsyncTask as params[1] and params[2].
										if (u.getWhatsUp() == null || !u.getWhatsUp()
												.equals(whatsupView.getText().toString()
														.trim())) {
											new DataAsyncTask().execute(IS_CHANGE_WHATSUP,
													whatsupView.getText().toString(),
													u.getUser_uid()
											);
										}
									}
								}).setNegativeButton(UserActivity.this.$$(R.string.general_cancel),
								null).show();
			}
		});

		othercaptionLinerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.user_info_update_othercaption,
						(LinearLayout) findViewById(R.id.user_info_update_othercaption_LL));
				final EditText othercaptionView = (EditText) layout
						.findViewById(R.id.user_info_update_othercaptionView);
				othercaptionView.setText(u == null ? "" : u.getUserDesc());

				new AlertDialog.Builder(UserActivity.this)
						.setTitle(UserActivity.this.$$(R.string.user_info_other_caption))
						.setView(layout).setPositiveButton(UserActivity.this.$$(R.string.general_save),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Applies the same rule as the status dialog to the user
								// description, through IS_CHANGE_OTHERCAPTION.
								if (u.getUserDesc() == null || !u.getUserDesc()
										.equals(othercaptionView.getText().toString()
												.trim())) {
									new DataAsyncTask().execute(IS_CHANGE_OTHERCAPTION,
											othercaptionView.getText().toString(),
											u.getUser_uid());
								}
							}
						}).setNegativeButton(UserActivity.this.$$(R.string.general_cancel),
						null).show();
			}
		});

		sexLinerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.user_info_update_gender,
						(RadioGroup) findViewById(R.id.user_info_update_gender_radio_group));
				final RadioButton maleBtn = (RadioButton) layout.findViewById(R.id.user_info_update_gender_male);
				final RadioButton femaleBtn = (RadioButton) layout.findViewById(R.id.user_info_update_gender_female);

				// With no cached user, female is preselected.
				if (u != null && u.isMan()) {
					maleBtn.setChecked(true);
				} else {
					femaleBtn.setChecked(true);
				}

				new AlertDialog.Builder(UserActivity.this)
						.setTitle(UserActivity.this.$$(R.string.user_info_update_gender_title))
						.setView(layout)
						.setPositiveButton(UserActivity.this.$$(R.string.general_save),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Uploads unless the stored user is male and male is still
										// checked. The sex is sent as "1" for male and "0"
										// otherwise, together with the unchanged nickname.
										if (!u.isMan()||!maleBtn.isChecked()) {
											uploadInfo(IS_CHANGE_BASE_INFO,u.getNickname(),maleBtn.isChecked() ? "1" : "0");
										}
									}
								}).setNegativeButton(UserActivity.this.$$(R.string.general_cancel), null).show();
			}
		});

		changePswBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.user_info_update_user_psw,
						(LinearLayout) findViewById(R.id.user_info_update_user_psw_LL));
				final EditText oldPswView = (EditText) layout.findViewById(R.id.user_info_update_user_psw_old_psw);
				final EditText newPswView = (EditText) layout.findViewById(R.id.user_info_update_user_psw_new_psw);
				final EditText reNewPswView = (EditText) layout.findViewById(R.id.user_info_update_user_psw_repeat_new_psw);
				// The fields start empty each time the dialog is built.
				oldPswView.setText("");
				newPswView.setText("");
				reNewPswView.setText("");

				new AlertDialog.Builder(UserActivity.this)
						.setTitle(UserActivity.this.$$(R.string.user_info_update_psw_title)).setView(layout)
						.setPositiveButton(UserActivity.this.$$(R.string.general_save),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// On invalid input the dialog stays open, so the errors
										// set by checkPasswordValide stay visible. The params are
										// the old password, new password and user id in that
										// order, matching doInBackground's IS_CHANGE_PASSWORD
										// branch.
										if (checkPasswordValide(oldPswView, newPswView, reNewPswView)) {
											String newPsw = String.valueOf(newPswView.getText());
											String oldPsw = String.valueOf(oldPswView.getText());
											new DataAsyncTask()
													.execute(IS_CHANGE_PASSWORD, oldPsw,
															newPsw,u.getUser_uid());
											allowCloseDialog(dialog, true); // 密码正确时允许对话框自动关闭
										} else {
											allowCloseDialog(dialog, false); // 密码不对时不允许对话框自动关闭
										}
									}
								}).setNegativeButton(UserActivity.this.$$(R.string.general_cancel),
						new DialogInterface.OnClickListener() {
							// Cancel sets the flag back to closable, because a failed save earlier
							// in the same dialog may have left it marked as not closable.
							@Override
							public void onClick(DialogInterface dialog, int which) {
								allowCloseDialog(dialog, true); // 取消时允许对话框自动关闭
							}
						}).show();

			}
		});

		profilePhotoLinerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens only when a user is cached; the new count comes back through
				// onActivityResult under RESULT_CODE_FOR_UPLOAD_PHOTOS.
				if (UserActivity.this.u != null) {
					UserActivity.this.startActivityForResult(
							IntentFactory.createPhotosViewActivityIntent(UserActivity.this,
									UserActivity.this.u.getUser_uid(),
									true),
							RESULT_CODE_FOR_UPLOAD_PHOTOS
					);
				}
			}
		});

		profileVoiceLinerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the photo button, but reports back under RESULT_CODE_FOR_UPLOAD_PVOICES.
				if (UserActivity.this.u != null) {
					UserActivity.this.startActivityForResult(
							IntentFactory.createPVoiceViewActivityIntent(UserActivity.this,
									UserActivity.this.u
											.getUser_uid(),
									true),
							RESULT_CODE_FOR_UPLOAD_PVOICES
					);
				}
			}
		});

		super.initListeners();
	}

	/**
	 * Copies the fields of u into the views, putting hint strings in place of an empty status or
	 * description, then starts a new count query. It is called from initViews and after every
	 * successful update, so each update also queries the photo and voice counts again.
	 */
	private void refreshDatas() {
		Log.e(TAG, "----> u=" + u);
		if (u != null) {
			Log.e(TAG, "----> u is not null");

			nameTextView.setText(u.getNickname());
			uidTextView.setText(u.getUser_uid());
			emailTextView.setText(u.getUser_mail());
			sexTextView.setText($$(u.isMan() ? R.string.user_info_sex_male : R.string.user_info_sex_female));

			String whatsUp = u.getWhatsUp();
			if (!CommonUtils.isStringEmpty(whatsUp, true)) {
				whatsupTextView.setText(u.getWhatsUp());
			} else {
				whatsupTextView.setText($$(R.string.user_info_what_s_up_enter_hint));
			}

			String userNote = u.getUserDesc();
			if (!CommonUtils.isStringEmpty(userNote, true)) {
				othercaptionTextView.setText(u.getUserDesc());
			} else {
				othercaptionTextView.setText($$(R.string.user_info_other_caption_hint));
			}

			Log.e(TAG, "----> u.getUserAvatarFileName=" + u.getUserAvatarFileName() + ", isNull?" +
					(u.getUserAvatarFileName() == null));

			// Sets a default head by sex only when there is no avatar file name; otherwise the
			// image is left to loadAvatar.
			if (CommonUtils.isStringEmpty(u.getUserAvatarFileName())) {
				Log.e(TAG, "----> u.isMan?" + u.isMan());

				if (u.isMan()) {
					viewAvatar.setImageResource(R.drawable.head_man_online);
				} else {
					viewAvatar.setImageResource(R.drawable.head_woman_online);
				}
			}

			loadPhotosAndVoicesCount();
		}

	}

	/**
	 * Shows the cached avatar of u in the same ImageView at 120 by 120 and does nothing when no
	 * user is cached.
	 */
	private void loadAvatar() {
		if (u != null) {
			ShowUserAvatar rau = new ShowUserAvatar(UserActivity.this, u.getUser_uid(),
					((ImageView) findViewById(R.id.main_more_settings_avatarView)),
					false,
					120,
					120
			);
			rau.showCahedAvatar();
		}
	}

	/**
	 * Called only from refreshDatas after its null check on u. A count of zero leaves the text
	 * view as it was.
	 */
	private void loadPhotosAndVoicesCount() {
		new ProfileHelper.QueryPhotosAndPVoiceCountAsyncTask(this, u.getUser_uid()) {
			@Override
			protected void onPostExecute_findPhotoCount(int count)
			{
				if (count > 0) {
					viewPhotosCount.setText(String.valueOf(count));
				}
			}

			@Override
			protected void onPostExecute_findPVoiceCount(int count)
			{
				if (count > 0) {
					viewPVoiceCount.setText(String.valueOf(count));
				}
			}

		}.execute();
	}

	@Override
	protected void refreshToView(Object d) {
		// 因为{@link #setLoadDataOnCreate}的值已经设置为false，所以本refreshToView方法是不会被触发的
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The photo and voice screens return their new total in the extra "__current_count_". For
		// example, RESULT_OK from the photo screen with 3 there sets the photo count to "3". A
		// non-OK result or a missing bundle changes nothing.
		if (requestCode == RESULT_CODE_FOR_UPLOAD_PHOTOS
				|| requestCode == RESULT_CODE_FOR_UPLOAD_PVOICES) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle == null) {
					return;
				} else {
					int currentCount = bundle.getInt("__current_count_");
					if (requestCode == RESULT_CODE_FOR_UPLOAD_PHOTOS)
						viewPhotosCount.setText(String.valueOf(currentCount));
					else if (requestCode == RESULT_CODE_FOR_UPLOAD_PVOICES)
						viewPVoiceCount.setText(String.valueOf(currentCount));
				}
			}
		} else {
			profilePhotoWrapper.onParantActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void finish()
	{
		// Reports RESULT_OK to the caller every time, whether or not anything was changed.
		setResult(RESULT_OK);
		super.finish();
	}

	/**
	 * Uses reflection to reach the mShowing field declared on the direct superclass of the
	 * dialog's class. Writing false there before the button handler returns stops the button from
	 * closing the dialog. Any failure, such as the field not being there, is only logged.
	 */
	private void allowCloseDialog(DialogInterface dialog, boolean closeAlert) {
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, closeAlert); // mShowing 为 false 时对话框不会被关闭，为 true 时正常关闭
		} catch (Exception e) {
			Log.w(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Runs the checks in a fixed order and stops at the first failure, putting an error on the
	 * field concerned: empty old, empty new, empty repeat, mismatch, new shorter than 6
	 * characters, new equal to old. For example, old "abc123" with new and repeat "abc12" fails
	 * the length check, and new and repeat "abc123" pass the length check but fail the last one.
	 */
	private boolean checkPasswordValide(TextView viewOldPsw, TextView viewNewPsw,
										TextView viewReNewPsw) {
		String oldPsw = String.valueOf(viewOldPsw.getText());
		String newPsw = String.valueOf(viewNewPsw.getText());
		String reNewPsw = String.valueOf(viewReNewPsw.getText());

		if (CommonUtils.isStringEmpty(oldPsw)) {
			viewOldPsw.setError($$(R.string.user_info_update_user_psw_invalid_hint1));
			return false;
		}
		if (CommonUtils.isStringEmpty(newPsw)) {
			viewNewPsw.setError($$(R.string.user_info_update_user_psw_invalid_hint2));
			return false;
		}
		if (CommonUtils.isStringEmpty(reNewPsw)) {
			viewReNewPsw.setError($$(R.string.user_info_update_user_psw_invalid_hint3));
			return false;
		}
		// The mismatch check comes before the length check, so "abc" against "abcd" reports the
		// mismatch on both fields, not the length.
		if (!newPsw.equals(reNewPsw)) {
			viewNewPsw.setError($$(R.string.user_info_update_user_psw_new_psw_not_equal));
			viewReNewPsw.setError($$(R.string.user_info_update_user_psw_new_psw_not_equal));
			return false;
		}
		if (newPsw.length() < 6) {
			viewNewPsw.setError($$(R.string.user_info_update_user_psw_length));
			return false;
		}
		if (oldPsw.equals(newPsw)) {
			viewNewPsw.setError($$(R.string.user_info_update_user_psw_old_equal_new));
			return false;
		}
		return true;
	}

	/**
	 * Posts nickname and sex directly with NoHttp instead of going through DataAsyncTask, and
	 * keeps a progress dialog up until onFinish. The URL is built from the stored ip and port
	 * preferences, UrlConfig2017.workplace and the updateUserinfo path.
	 */
	private void uploadInfo(int tag,String nickname,String sex){
		final AProgressDialog pd = new AProgressDialog(this, "更新中，请稍后...");
		pd.show();

		String area = null;
		String url = "http://" + PreferencesUtils.getString(this, "ip") + ":"
				+ PreferencesUtils.getString(this, "port") + UrlConfig2017.workplace;
		Request<String> req = NoHttp.createStringRequest(url + "/rest/client/updateUserinfo",RequestMethod.POST);

		// The area name comes from a cached AreaBean JSON. If that is missing or cannot be parsed,
		// the catch blocks leave area null and the field is not sent.
		String areaJson = PreferencesUtils.getString(this, "areaBeanCacheKey", null);
		try {
			AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson,AreaBean.class);
			area = mAreaBean.NAME;
		}catch (JsonSyntaxException e) {
			e.printStackTrace();
		}catch (Exception e){}
		// The token is added only when one is cached.
		String token = PreferencesUtils.getString(this, "tokenCacheKey", null);

		if(!TextUtils.isEmpty(area)){
			req.add("area", area);
		}
		if(!TextUtils.isEmpty(token)){
			req.add("token", token);
		}
		req.add("nickname", nickname);
		req.add("sex", sex);
		NoHttp.getRequestQueueInstance().add(0,req,new OnResponseListener<String>() {
			@Override
			public void onStart(int what) {
			}
			@Override
			public void onSucceed(int what, Response<String> response) {
				LogUtils.d("更新昵称和性别 = "+response.get());
				// Only tag 0 (IS_CHANGE_BASE_INFO) updates local state, and only when the response
				// JSON has code 1000. The values written are the ones that were sent, and then
				// refreshDatas redraws. A body that is not JSON is caught and leaves u unchanged.
				if (tag==0){
					try {
						JSONObject jsonObject = new JSONObject(response.get());
						if(jsonObject.getInt("code")==1000){
							u.setNickname(nickname);
							u.setUser_sex(sex);
							refreshDatas();
						}
					}catch (Exception e){
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailed(int what, Response<String> response) {
			}

			@Override
			public void onFinish(int what) {
				// Closes the progress dialog opened at the start of uploadInfo.
				pd.dismiss();
			}
		});
	}

	/**
	 * Runs one profile update in the background behind a submitting dialog. params[0] picks the
	 * action and the remaining params are that action's arguments; they are saved so
	 * onPostExecuteImpl can copy them into u on success.
	 */
	protected class DataAsyncTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer> {
		// 此属性用于存放本任务的后台调度前台方法中被触发时，系统端的确认标识（因
		// 为同一个任务里可能有多种业务类型，所以这个标识的作用就是用于确认本次处理
		// 的业务类型）
		private int sysActionConst = 0;
		// 此属性用于存放本次后台方法执行时用到的所有参数数据
		private Object[] params = null;

		public DataAsyncTask() {
			super(UserActivity.this, UserActivity.this.$$(R.string.general_submitting));
		}

		@Override
		protected DataFromServer doInBackground(Object... params) {
			// 存放本次后台方法执行时用到的所有参数数据以备onPostExecute()方法使用
			this.params = params;

			// 先记录本次数据加载是为哪种操作而触发的（因为原则上可能同一个任务中会有多种操作
			// 标识，所以本参数将用于在 onPostExecute()方法中用来检查到底是哪种操作）
			sysActionConst = (Integer) params[0];
			// Argument layout per action: password takes old, new, uid; base info takes nickname,
			// sex, uid; status and caption take text, uid. An action code not listed here returns
			// null.
			if (sysActionConst == IS_CHANGE_PASSWORD) {
				return HttpRestHelper.submitUserPasswordModifiyToServer((String) params[1],
						(String) params[2], (String) params[3]);
			} else if(sysActionConst == IS_CHANGE_BASE_INFO) {
				return HttpRestHelper.submitUserBaseInfoModifiyToServer((String) params[1],
						(String) params[2], (String) params[3]);
			}else if(sysActionConst == IS_CHANGE_WHATSUP) {
				return HttpRestHelper.submitUserWhatsUpModifiyToServer((String) params[1],
						(String) params[2]);
			}else if(sysActionConst == IS_CHANGE_OTHERCAPTION) {
				return HttpRestHelper.submitUserOtherCaptionModifiyToServer((String) params[1],
						(String) params[2]);
			}  else if (sysActionConst == IS_CHANGE_BASE_INFO) {
				DataFromServer dfs = new DataFromServer();
				dfs.setSuccess(false);
				return dfs;
			}

			return null;
		}

		@Override
		protected void onPostExecuteImpl(Object dfs) {
			// Success means the result equals the string "1". For base info, status and caption,
			// the values sent are then copied from params into u and the views redrawn; otherwise
			// u stays as it was. For example, execute(IS_CHANGE_WHATSUP, "busy", uid) with "1"
			// back sets the status to "busy".
			boolean updateSucess = "1".equals((String) dfs);
			// The password action changes no local state here.
			if (sysActionConst == IS_CHANGE_PASSWORD) {
				if ("2".equals((String) dfs)) {
				}
			}else if (sysActionConst == IS_CHANGE_BASE_INFO) {
				if (updateSucess) {
					u.setNickname((String) params[1]);
					u.setUser_sex((String) params[2]);
					refreshDatas();
				}
			} else if (sysActionConst == IS_CHANGE_WHATSUP) {
				if (updateSucess) {
					u.setWhatsUp((String) params[1]);
					refreshDatas();
				}
			}  else if (sysActionConst == IS_CHANGE_OTHERCAPTION) {
				if (updateSucess) {
					u.setUserDesc((String) params[1]);
					refreshDatas();
				}
			}
		}
	}
}
