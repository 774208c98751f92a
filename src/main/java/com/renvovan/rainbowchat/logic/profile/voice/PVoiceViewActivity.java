/*
 * Shows a user's uploaded voice clips in a grid, plays a clip when its row is tapped and, when the
 * intent grants management, lets the viewer record and upload new clips or delete existing ones.
 * The intent supplies the owner uid and the management flag. queryData asks the server for that
 * uid's resources of kind 1, and refreshToView parses the returned JSON rows into grid items whose
 * ident is an IdentDTO. ListAdapterImpl owns one VoicePlayerImpl, and the single entity it marks
 * as playing decides which row shows the play animation, so play, stop, completion and download
 * changes end with notifyDataSetChanged. Recording goes through UploadPVoiceDialog to
 * SendVoiceHelper, a successful upload reloads the list, and finish hands the current item count
 * back to the caller.
 */
package com.renvovan.rainbowchat.logic.profile.voice;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.HttpFileDownloadHelper;
import com.selsatec.android.VoicePlayer;
import com.selsatec.android.widget.AProgressDialog;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.SimpleGridView;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvovan.rainbowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.renvovan.rainbowchat.logic.chat_friend.sendvoice.SendVoiceHelper;
import com.renvovan.rainbowchat.logic.chat_friend.utils.VoicePlayerEx;
import com.renvovan.rainbowchat.logic.profile.photo.PhotosViewActivity;
import com.renvovan.rainbowchat.logic.profile.photo.ViewPhotoActivity;
import com.renvovan.rainbowchat.utils.IntentFactory;

import droid.app.hp.work.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class PVoiceViewActivity extends DataLoadableActivity
{
	private static final String TAG = PVoiceViewActivity.class.getSimpleName();
	
	/**
	 * Owner uid of the listed clips, taken from the first intent entry; queryData and the row
	 * parsing in refreshToView both pass it on.
	 */
	private String voiceOfUid = null;
	/**
	 * Taken from the second intent entry; when true the title bar add button is shown and every
	 * row shows its delete area, otherwise both are hidden.
	 */
	private boolean canMgr = false;
	
	private SimpleGridView onlineGridView = null;
	/**
	 * Created lazily on the first add-button click and reused afterwards, so it stays null until
	 * then; onPause and onDestroy check for that.
	 */
	private UploadPVoiceDialog sendVoiceDialog = null;
	
	/**
	 * Shown while an upload is processing and dismissed on either success or failure.
	 */
	private AProgressDialog uploadingPd = null;
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Hiding the dialog also stops its recorder with stop(false), so leaving the screen does
		// not leave recording running.
		if(this.sendVoiceDialog != null)
			this.sendVoiceDialog.hide();
	}
	
	@Override
	protected void onDestroy()
	{
		// Releases the adapter's voice player before teardown; this dereferences onlineGridView
		// without a check, so initViews must have run.
		if(onlineGridView.getGridViewAdapter() != null)
		{
			((ListAdapterImpl)onlineGridView.getGridViewAdapter()).forParentDestraoy();
		}
		
		// dismiss stops the recorder (if it was created) and then tears the dialog down.
		if(this.sendVoiceDialog != null)
			this.sendVoiceDialog.dismiss();
		
		super.onDestroy();
	}

	/**
	 * 在退出本页面时，返回一个总数据条数，用来通知父view用的。
	 */
	@Override
	public void finish() 
	{
		Bundle bundle = new Bundle();
		// The count is the size of the adapter's current list, so rows removed locally after a
		// delete are already left out without a reload.
		bundle.putInt("__current_count_", onlineGridView.getGridViewAdapter().getListData().size());
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		setResult(RESULT_OK, mIntent);
		
		super.finish();
	}

	@Override
	protected void initDataFromIntent() 
	{
		// Entry 0 is the uid string and entry 1 the management flag; the Boolean cast unboxes, so
		// a null second entry throws here.
		ArrayList intentDatas = IntentFactory.parsePVoiceViewActivityIntent(getIntent());
		this.voiceOfUid = (String)intentDatas.get(0);
		this.canMgr = (Boolean)intentDatas.get(1);
	}

	@Override
	protected void initViews()
	{
		this.customeTitleBarResId = R.id.main_more_profile_pvoice_gridview_list_titleBar;
		setContentView(R.layout.main_more_profile_pvoice_gridview_list);
		
		// The grid starts with an empty list; rows arrive only later through refreshToView.
		onlineGridView = createGridViewObjForOnline(this, getOnlineGridViewListDatas(this));
		((ViewGroup)findViewById(R.id.main_more_profile_pvoice_gridview_list_contentLL)).addView(onlineGridView);
		
		uploadingPd = new AProgressDialog(this, $$(R.string.main_more_profile_pvoice_viewall_uploading));
		
		// The add-button listener is attached in initListeners regardless, but the button is only
		// visible for the managing viewer.
		if(canMgr)
		{
			getCustomeTitleBar().getRightGeneralButton().setVisibility(View.VISIBLE);
			getCustomeTitleBar().getRightGeneralButton().setBackgroundResource(R.drawable.main_more_profile_voice_add_btn);
			setTitle($$(R.string.main_more_profile_pvoice_viewall_forme_title));
		}
		else
		{
			getCustomeTitleBar().getRightGeneralButton().setVisibility(View.GONE);
			setTitle($$(R.string.main_more_profile_pvoice_viewall_forother_title));
		}
	}
	
	@Override
	protected void initListeners() 
	{
		// The dialog subclass routes the finished recording's file name to uploadNewVoice; show()
		// on the dialog starts recording at once.
		getCustomeTitleBar().getRightGeneralButton().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(PVoiceViewActivity.this.sendVoiceDialog == null)
				{
					PVoiceViewActivity.this.sendVoiceDialog = new UploadPVoiceDialog(PVoiceViewActivity.this)
					{
						@Override
						protected void processUploadVoice(String voiceFileNameAfterPreprocess)
						{
							PVoiceViewActivity.this.uploadNewVoice(voiceFileNameAfterPreprocess);
						}
					};
				}
				
				PVoiceViewActivity.this.sendVoiceDialog.show();
			}
		});
	}
	
	/**
	 * 创建GridView实体.
	 * 
	 * @param context
	 * @param childListDatas
	 * @return
	 */
	private SimpleGridView createGridViewObjForOnline(Activity context, ArrayList<SimpleGridView.DefaultElementDTO> childListDatas)
	{
		// The grid is built from the layout and view ids for the grid and its items;
		// createListAdapter is overridden so the adapter is a ListAdapterImpl, which onDestroy
		// relies on when it casts.
		return new SimpleGridView(context
				, R.layout.main_more_profile_pvoice_gridview
				, R.id.main_more_profile_pvoice_gridview_id
				, R.layout.main_more_profile_pvoice_gridview_item
				, R.id.main_more_profile_pvoice_gridview_item_textView
				, R.id.main_more_profile_pvoice_gridview_item_imageView
				, childListDatas)
		{
			@Override
			protected SimpleGridView.DefaultListAdapter createListAdapter(Activity context, int maingridviewitem_layout_res_id
					, int maingridviewitem_text_view_id, int maingridviewitem_image_view_id
					, ArrayList<SimpleGridView.DefaultElementDTO> listDatas)
			{
				SimpleGridView.DefaultListAdapter adapter = new ListAdapterImpl(context, maingridviewitem_layout_res_id
						, maingridviewitem_text_view_id, maingridviewitem_image_view_id);
				adapter.setListData(listDatas);
				return adapter;
			}
		};
	}

	/**
	 * 上传（发送）新录制的语音实现方法.
	 * 
	 * @param voiceFileNameAfterPreprocess
	 */
	private void uploadNewVoice(String voiceFileNameAfterPreprocess)
	{
		// Callbacks for the upload: processing shows the progress dialog, failure and success both
		// dismiss it if it is showing, and success also calls loadData so the new clip is fetched
		// and shown.
		ChatMsgEntity.SendStatusSecondaryResult sendStatusSecondaryResult = new ChatMsgEntity.SendStatusSecondaryResult()
		{
			@Override
			public void processing()
			{
				PVoiceViewActivity.this.uploadingPd.show();
			}
			@Override
			public void processFaild()
			{
				if(PVoiceViewActivity.this.uploadingPd.isShowing())
					PVoiceViewActivity.this.uploadingPd.dismiss();
				
				WidgetUtils.showToast(PVoiceViewActivity.this, $$(R.string.main_more_profile_pvoice_viewall_uploadfaild), WidgetUtils.ToastType.WARN);
			}
			@Override
			public void processOk()
			{
				if(PVoiceViewActivity.this.uploadingPd.isShowing())
					PVoiceViewActivity.this.uploadingPd.dismiss();
				
				WidgetUtils.showToast(PVoiceViewActivity.this, $$(R.string.main_more_profile_pvoice_viewall_uploadok), WidgetUtils.ToastType.OK);
				
				PVoiceViewActivity.this.loadData();
			}
		};

		SendVoiceHelper.processVoiceUpload(this, voiceFileNameAfterPreprocess, sendStatusSecondaryResult, true);
	}
	
	/**
	 * 数据加载实现：查询服务器上该用户的个人语音资源列表，返回DataFromServer数据。
	 */
	@Override
	protected DataFromServer queryData(String... params)
	{
		// 1 表示查询语音类资源
		return PhotosViewActivity.queryProfileResource(this.voiceOfUid, 1);
	}
	
	/**
	 * 重新刷新显示本页面列表数据实现：将查询结果解析后填充到gridview中。
	 */
	@Override
	protected void refreshToView(Object result)
	{
		if(result != null)
		{
			// The result is a JSON string holding a list of rows, each row a list of fields; every
			// row becomes an IdentDTO for this uid with kind 1, wrapped in a grid item with empty
			// text, so three rows give three items.
			Vector<Vector> ret = new Gson().fromJson((String)result, new TypeToken<Vector<Vector>>() {}.getType());
			
			ArrayList<SimpleGridView.DefaultElementDTO> listDatas = new ArrayList<>();
			
			PhotosViewActivity.IdentDTO cr = null;
			for(Vector row : ret)
			{
				cr = PhotosViewActivity.parseProfileResourceToIdentDTO(row, this.voiceOfUid, 1);
				listDatas.add(new SimpleGridView.DefaultElementDTO(this.createOnlineSenceAction(this, cr), "", null));
			}
			
			// The whole list is replaced, not merged, then the grid is told to rebind its rows.
			this.onlineGridView.getGridViewAdapter().setListData(listDatas);
			this.onlineGridView.getGridViewAdapter().notifyDataSetChanged();
		}
		else
		{
			// A null result only logs a warning and leaves the grid as it was.
			Log.w(PVoiceViewActivity.class.getSimpleName(), "result==null!!");
		}
	}
	
	/**
	 * 获得当前在线gridview要在首页上显示的数据.
	 * 本实现中，没有任何默认的数据，数据都是靠queryData()方法异步动态查询服务器得到的。
	 * 
	 * @param context
	 * @return
	 */
	private ArrayList<SimpleGridView.DefaultElementDTO> getOnlineGridViewListDatas(Activity context)
	{
		ArrayList<SimpleGridView.DefaultElementDTO> listDatas = new ArrayList<>();
		
		return listDatas;
	}
	
	/**
	 * 在线视图上点击一个场景id时的动作（.actionPerformed(indentId)里面的逻辑可以根据indentId值的不同来处理不同的逻辑）.
	 * 
	 * @param context
	 * @param indentId
	 * @return
	 */
	private SimpleGridView.DefaultItemAction createOnlineSenceAction(Context context, Object indentId)
	{
		// Each item stores its IdentDTO as the ident; this action does nothing, and taps are
		// handled instead by the listeners set up in getView.
		return new SimpleGridView.DefaultItemAction(indentId)
		{
			/**
			 * 点击上述gridviewitem中的照片（或语音）动作实现方法.
			 */
			@Override
			public void actionPerformed(Object indentId)
			{
				// 暂无本地列表中的操作
				;
			}
		};
	}
	
    /**
     * 本类中gridview行内容项视图的list适配器.
     */
    private class ListAdapterImpl extends SimpleGridView.DefaultListAdapter
    {
    	/**
    	 * Each adapter owns its own player wrapper, created here and released through
    	 * forParentDestraoy from onDestroy.
    	 */
    	public ListAdapterImpl(Activity context, int maingridviewitem_layout_res_id
    			, int maingridviewitem_text_view_id, int maingridviewitem_image_view_id)
    	{
    		super(context, maingridviewitem_layout_res_id, maingridviewitem_text_view_id, maingridviewitem_image_view_id);
    		this.voicePlayerWrapper = new VoicePlayerImpl();
    	}
        	
		public void forParentDestraoy() 
		{
			this.voicePlayerWrapper.release();
		}

		private VoicePlayerImpl voicePlayerWrapper = null;
		/**
		 * The one row entity currently marked as playing, or null; VoicePlayerImpl sets and clears
		 * it and getView reads it to pick the play icon or animation.
		 */
		private PhotosViewActivity.IdentDTO _currentVoicePlayingCME = null;
		
        /**
         * 根据position取正确的数据item内容.
         * 
         * @param position
         * @return
         */
        public PhotosViewActivity.IdentDTO getIdentData(int position)
        {
        	// Valid positions run from 0 to size-1, for example 0 to 3 for four rows; an
        	// out-of-range position or a null row yields null.
        	if(position>=0 && position<=this.listData.size()-1)
        	{
				SimpleGridView.DefaultElementDTO rowData = this.listData.get(position);
				if(rowData!=null)
				{
					// The ident was stored as an IdentDTO in refreshToView, which makes this cast
					// hold.
					return (PhotosViewActivity.IdentDTO)rowData.get__ident__();
				}
				else
				{
					return null;
				}
        	}
        	else
        	{
        		return null;
        	}
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View child = null;
			
			// 优先用convertView，因为这样就可以少创建几个对象，这对于listview、gridview来说就非常有用了
			boolean needCreateItem = convertView == null;
			
			PhotosViewActivity.IdentDTO extraData = this.getIdentData(position);
			if(extraData == null)
				return null;
			
			// A new view is inflated only when there is nothing to recycle; a recycled convertView
			// already carries its listeners as tags.
			if(needCreateItem)
			{
				child = layoutInflater.inflate(itemResId, null);
			}
			else
			{
				child = convertView;
			}
			
			// 获取每一个控件txt对象（提高效率：优先用convertView）
			ViewGroup voiceClickableMainRL = (ViewGroup)child.findViewById(R.id.main_more_profile_pvoice_gridview_item_voiceClickableMainFL);
			ViewGroup voiceDeleteRL = (ViewGroup)child.findViewById(R.id.main_more_profile_pvoice_gridview_item_deleteView_RL);
			TextView view = (TextView)child.findViewById(maingridviewitem_text_view_id);
			TextView viewCount = (TextView)child.findViewById(R.id.main_more_profile_pvoice_gridview_item_downloadCountView);
			TextView viewSize = (TextView)child.findViewById(R.id.main_more_profile_pvoice_gridview_item_fileSizeHumanView);
			TextView viewDuaration = (TextView)child.findViewById(R.id.main_more_profile_pvoice_gridview_item_duationView);
			
			ImageView tvContent_playStatus = (ImageView)child.findViewById(R.id.main_more_profile_pvoice_gridview_item_playStatus_for_voice);
			ProgressBar tvGetProgressBar = (ProgressBar)child.findViewById(R.id.main_more_profile_pvoice_gridview_item_downloadProgress_for_voice);
			
			// 仅新建view时才需要设置
			if(needCreateItem)
			{
			    // 给content设置监听器
				ContentOnClickListener playLIstener = new ContentOnClickListener();
				voiceClickableMainRL.setOnClickListener(playLIstener);
				voiceClickableMainRL.setTag(playLIstener);
			    
			    DeleteOnClickListener deleteLIstener = new DeleteOnClickListener();
				voiceDeleteRL.setOnClickListener(deleteLIstener);
				voiceDeleteRL.setTag(deleteLIstener);
			}
			    
			// Delete area visibility follows the management flag.
			if(PVoiceViewActivity.this.canMgr)
			    voiceDeleteRL.setVisibility(View.VISIBLE);
			else
				voiceDeleteRL.setVisibility(View.GONE);
				
			// 显示计数
			viewCount.setText(extraData.getView_count());
			
			viewSize.setText(extraData.getRes_human_size());
			// 根据语音文件名取时间长度
			String voiceFileName = extraData.getRes_file_name();
			// The duration is parsed from the file name and shown with a '' suffix; a row whose
			// file name is null keeps the duration text of the recycled view.
			if(voiceFileName != null)
			{
				int duration = SendVoiceHelper.getDurationFromVoiceFileName(voiceFileName);
				viewDuaration.setText(duration+ "''");
			}
			
			///////////////////////// 以下部分是语音相关代码
			// 设置语音播放状态视图
			setupPlayStatusForVoiceView(extraData, tvContent_playStatus);
			// 设置语音下载状态视图
			setupDownloadStatusForVoiceView(extraData, tvGetProgressBar);
			
			// setTag（放对应要点击的实体对象信息、以便OnClick时能取得）
			ContentOnClickListener contentListener = (ContentOnClickListener)voiceClickableMainRL.getTag();
			// Rebinding on every call makes a recycled view's tap act on the row it now shows, not
			// the one it was first created for.
			contentListener.setContentData(extraData);
			
			// setTag（放对应要点击的实体对象信息、以便OnClick时能取得）
			DeleteOnClickListener deleteListener = (DeleteOnClickListener)voiceDeleteRL.getTag();
			// The delete listener keeps only the position and looks the entity up again when
			// clicked.
			deleteListener.setPosition(position);
			
            return child;
		}

		
		/**
		 * 设置语音在UI上的播放时的状态动画.
		 * 
		 * @param entity
		 * @param viewPlayStatus
		 */
		protected void setupPlayStatusForVoiceView(PhotosViewActivity.IdentDTO entity, ImageView viewPlayStatus)
		{
			// Only the row whose entity is the same object as the marked one animates; the
			// drawable is cast to AnimationDrawable, so the playing resource must be a frame
			// animation.
			if(this.voicePlayerWrapper.isEntityVoicePlaying(entity))
			{
				int playAnim_resId = R.drawable.main_more_profile_pvoice_playing_anim;
				if(playAnim_resId != 0)
				{
					viewPlayStatus.setImageResource(playAnim_resId);
					AnimationDrawable anim = (AnimationDrawable)viewPlayStatus.getDrawable();
					anim.start();
				}
			}
			else
			{
				int normal_resId = R.drawable.main_more_profile_pvoice_gridview_item_voice_icon;
				viewPlayStatus.setImageResource(normal_resId);	
			}
		}
		
		/**
		 * 设置语音在UI上的播放时的下载状态视图.
		 * 
		 * @param entity
		 * @param viewProgressBar
		 */
		protected void setupDownloadStatusForVoiceView(PhotosViewActivity.IdentDTO entity, ProgressBar viewProgressBar)
		{
			// Status 1 (downloading) shows the bar with the current progress; 0, 2 (done) and 3
			// (failed) hide it; any other value leaves the visibility the recycled view had.
			switch(entity.getDownloadStatus().getStatus())
			{
				case 0:
					viewProgressBar.setVisibility(View.GONE);
					break;
				case 1:
					viewProgressBar.setVisibility(View.VISIBLE);
					viewProgressBar.setProgress(entity.getDownloadStatus().getProgress());
					break;
				case 2:
					viewProgressBar.setVisibility(View.GONE);
					break;
				case 3:
					viewProgressBar.setVisibility(View.GONE);
					break;
			}
		}
		
        /**
         * 上述gridview中每行对应的内容视图按钮点击事件监听器，目前主要用来处理“语音播放”动作实现.
         */
        private class ContentOnClickListener implements View.OnClickListener
        {
            @Override
            public void onClick(View v)
            {
				// 如果本次被点击按钮对应的菜单项正好是正在播放的
        		if(voicePlayerWrapper.isEntityVoicePlaying(this.contentData))
        		{
        			voicePlayerWrapper.stopVoice();
        		}
        		else
        		{
    				// 本次显示期望播放动画，所以要记录要播放的entity
        			voicePlayerWrapper.setPlayingStatus(this.contentData, true);
        			
    				// 实现语音播放逻辑
        			boolean playSucess = voicePlayerWrapper.playVoice(this.contentData);
        			// 如果播放语音环节发生问题
        			if(!playSucess)
        			{
        				// playVoice also returns false when it has only started a download, so the
        				// mark is cleared here and set again once the download finishes and
        				// playback begins.
        				voicePlayerWrapper.clearPlayingStatus(true);
        			}
        		}
            }
            
    		//////////////////////////////////////// 以下ViewHolder设置代码
    		/**
    		 * That contains the meta data of a row.
    		 */
    		private PhotosViewActivity.IdentDTO contentData = null;

    		public ContentOnClickListener()
    		{}
    		
    		/**
    		 * Set meta data(extra object of row last).
    		 * 
    		 * @param contentData
    		 */
    		public void setContentData(PhotosViewActivity.IdentDTO contentData) 
    		{
    			this.contentData = contentData;
    		}
        }
        
        /**
         * 上述gridview中每行对应的内容视图按钮事件监听器（单击删除语音项）.
         */
        private class DeleteOnClickListener implements View.OnClickListener 
        {
    		/**
    		 * Position of the row this view was last bound to, set on each getView.
    		 */
    		int position = 0;
        	
        	public void setPosition(int position)
        	{
        		this.position = position;
        	}

			@Override
			public void onClick(View v) 
			{
   	    		// The entity is read at click time from the stored position; it is captured as
   	    		// final for the dialog and the background task.
   	    		final PhotosViewActivity.IdentDTO extraData = getIdentData(this.position);
    	        			
				new AlertDialog.Builder(context)
				.setTitle(R.string.general_prompt)
				.setMessage($$(R.string.main_more_profile_pvoice_viewall_deletehint))
				.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener()
		        {
			        @Override
			        public void onClick(DialogInterface dialog, int which) 
			        {
						// 实现删除
						new DataLoadingAsyncTask<String, Integer, DataFromServer>(context, 
								$$(R.string.main_more_profile_pvoice_viewall_deleting))
		    			{
		    				@Override
		    				protected DataFromServer doInBackground(String... params)
		    				{
								// The server deletion runs in the background with a progress
								// message, passing the resource id and file name.
								return ViewPhotoActivity.deleteBinaryRes_pvoice(
										extraData.getResource_id(), extraData.getRes_file_name());
		    				}

							@Override
							protected void onPostExecuteImpl(Object result)
							{
								// 实现删除本地界面列表中该记录数据，这样界面就不用再重新刷新了
								removeItem(DeleteOnClickListener.this.position);
							}
		    			}.execute();
			        }
			    }).setNegativeButton(context.getString(R.string.general_no), null).show();
			}
        }
		
		/**
		 * 语音播放器包装实现类.
		 */
		private class VoicePlayerImpl
		{
			private VoicePlayer voicePlayer = null;
			
			public VoicePlayerImpl()
			{
				// When playback completes the observer clears the mark and refreshes rows, which
				// stops the animation.
				this.voicePlayer = new VoicePlayerEx(context, true);
				this.voicePlayer.setOnCompletionObserver(new Observer() 
				{
					@Override
					public void update(Observable o, Object arg) 
					{
						// 本次播放完成
						clearPlayingStatus(true);
					}
				});
			}
			
			private void release()
			{
				this.voicePlayer.release();
			}

			/**
			 * 判断给定的entity是否正好是正在播放的.
			 * 
			 * <p>此实现里按对象引用比较，因此entity参数要用adapter的list中存在的对象，
			 * 这样与本类变量中的entity比较时才能返回正确。
			 * 
			 * @param entity 判断是否播放中的对象目标
			 * 
			 * @return true表示要判断的entity正好是正在播放的，否则不是
			 */
			private boolean isEntityVoicePlaying(PhotosViewActivity.IdentDTO entity)
			{
				return _currentVoicePlayingCME != null && 
						(_currentVoicePlayingCME == entity);
			}
			
			/**
			 * 清除语音播放状态
			 * 
			 * @param updateUI true表示进行UI刷新，否则不刷新
			 */
			private void clearPlayingStatus(boolean updateUI)
			{
				this.setPlayingStatus(null, updateUI);
			}
			
			/**
			 * 设置当前正在播放的实体的状态值
			 * 
			 * @param entity 要正常播放的实体
			 * @param updateUI true表示进行UI刷新，否则不刷新
			 */
			private void setPlayingStatus(PhotosViewActivity.IdentDTO entity, boolean updateUI)
			{
				_currentVoicePlayingCME = entity;
				if(updateUI)
					notifyDataSetChanged();
			}
			
			/**
			 * 播放指定实体的语音
			 * 
			 * @param entity 要正常播放的实体
			 * 
			 * @return true表示播放成功，否则播放失败
			 */
			private boolean playVoice(final PhotosViewActivity.IdentDTO entity)
			{
				boolean sucess = false;
				
				// Nothing plays unless an entity is marked and it has a file name; in those cases
				// false is returned.
				if(_currentVoicePlayingCME != null)
				{
					String voiceFileName = entity.getRes_file_name();
					if(voiceFileName != null)
					{
						// The local path is the save directory, already ending in a slash, joined
						// with the file name.
						String voiceFilePath = UploadPVoiceHelper.getSendVoiceSavedDirHasSlash(context) + voiceFileName;
						
						File voiceFile = new File(voiceFilePath);
						// 本地已经存在，则直接播放本地语音文件，否则从网络上下载
						if(voiceFile.exists())
						{
							try
							{
								this.voicePlayer.play(voiceFilePath);
								
								sucess = true;
							}
							catch(Exception e1)
							{
								WidgetUtils.showToast(context, context.getString(R.string.chat_playvoice_play_faild), WidgetUtils.ToastType.WARN);
							}
						}
						else
						{
							// The download callbacks record progress on the entity and refresh
							// rows: status 1 with progress while running, 2 after playback starts,
							// 3 on failure.
							new HttpFileDownloadHelper.DownloadAsyncRoot((Activity)context
									, UploadPVoiceHelper.getVoiceDownloadURL(context, voiceFileName)
									, UploadPVoiceHelper.getSendVoiceSavedDir(context))
							{
								@Override
								protected void onPreExecute()
								{
									// 开始下载前的预处理代码中，将下载状态设置为：正在下载状态 
									entity.getDownloadStatus().setStatus(1);
									notifyDataSetChanged();
								}
								@Override
								protected void onProgressUpdate(Integer... progress)
								{
									entity.getDownloadStatus().setProgress(progress[0]);
									notifyDataSetChanged();
								}
								@Override
								protected void onPostExecute_onSucess(String fileSavedPath)
								{
									// 文件下载成功后可以开始播放了
									try 
									{
										voicePlayer.play(fileSavedPath);
										
										// The entity is marked again without a refresh because the
										// notifyDataSetChanged below updates both the animation
										// and the progress bar.
										setPlayingStatus(entity, false);
										
										// 将下载状态设置为：下载完成状态 
										entity.getDownloadStatus().setStatus(2);
										notifyDataSetChanged();
									} 
									catch (Exception e) 
									{
										// A play error after the download clears the mark and
										// refreshes rows.
										WidgetUtils.showToast(context, context.getString(R.string.chat_playvoice_play_faild3), WidgetUtils.ToastType.WARN);
										
										clearPlayingStatus(true);
									}
								}
								@Override
								protected void onPostExecute_onException(Exception exception){
									// 下载失败，需要在这里清除下播放状态
									WidgetUtils.showToast(context, context.getString(R.string.chat_playvoice_play_faild4), WidgetUtils.ToastType.WARN);
									
									// 将下载状态设置为：下载失败状态 
									entity.getDownloadStatus().setStatus(3);
									
									// Status 3 gets no refresh of its own; clearing the mark with
									// updateUI true refreshes the rows.
									clearPlayingStatus(true);
								}
							}.execute();
						}
					}
				}
				
				return sucess;
			}
			
			/**
			 * The mark is cleared before stopping, so the animation stops even if the player's
			 * stop throws; that exception is only logged.
			 */
			private void stopVoice()
			{
				// 停止之
				clearPlayingStatus(true);
				// 停止当然是由播放器类干咯
				try
				{
					this.voicePlayer.stop();   
				}
				catch (Exception e)
				{
					Log.w(PVoiceViewActivity.TAG, e);
				}
			}
		}
    }
}
