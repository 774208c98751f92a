/*
 * Shows one received large file (icon, name, size) with a single button whose action follows the
 * download state kept by the application-wide BigFileDownloadManager. initDataFromIntent fills the
 * file fields, then initViews checks them, builds the download observer and sets the first UI
 * state from the local file and the manager. The observer is attached to the manager in onResume
 * and detached in onPause, and each callback acts only when the manager's current file matches
 * this fileMd5. A local file counts as complete when its length equals fileLength exactly, and
 * only then does the button open it instead of downloading.
 */
package com.renvovan.rainbowchat.logic.chat_friend.sendfile;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.OpenFileUtil;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.epc.common.file.FileHelper;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.network.http.bigfile.BigFileDownloadManager;
import com.renvovan.rainbowchat.utils.IntentFactory;

import droid.app.hp.work.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 大文件查看的界面.
 */
public class BigFileViewerActivity extends DataLoadableActivity
{
	private final static String TAG = BigFileViewerActivity.class.getSimpleName();
	
	/**
	 * Identity of the file this screen shows. The local copy is always fileDir + separator +
	 * fileName, and fileMd5 is what the manager matches against its current task.
	 */
	private String fileName;
	private String fileDir;
	private String fileMd5;
	private long fileLength;
	/**
	 * When false, the file is treated as already local: the UI starts as complete and the button
	 * only opens it.
	 */
	private boolean canDownload = false;
	
	private ImageView mViewFileIcon = null;
	private TextView mViewFileName = null;
	private TextView mViewFileSize = null;
	private ProgressBar mDownloadProgress = null;
	private Button mBtnOpr = null;
	private TextView mViewHint = null;
	
	/**
	 * Built in initObservers from initViews. If it is still null when onResume runs, the manager
	 * is given null.
	 */
	private BigFileDownloadManager.BigFileDownloadObserver downloadObserver = null;
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// 把观察单与下载管理器进行绑定
		MyApplication.getInstance(this).getBigFileDownloadManager().setDownloadObserver(downloadObserver);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// 解绑
		MyApplication.getInstance(this).getBigFileDownloadManager().setDownloadObserver(null);
	}
	
	@Override
	protected void initDataFromIntent()
	{
		// The list order is fixed: name, dir, md5, length, canDownload. A different order throws
		// ClassCastException, and a null length or flag throws NullPointerException on unboxing.
		ArrayList intentDatas = IntentFactory.parseBigFileViewerIntent(getIntent());
		fileName = (String)intentDatas.get(0);
		fileDir = (String)intentDatas.get(1);
		fileMd5 = (String)intentDatas.get(2);
		fileLength = (Long)intentDatas.get(3);
		canDownload = (Boolean)intentDatas.get(4);
		
		Log.w(TAG, "【文件查看】Intent传进来的参数："
				+"fileName="+fileName+", fileDir="+fileDir+", fileMd5="+fileMd5+", fileLen="+fileLength);
		
		// A negative length becomes 0, which checkInitParams then rejects.
		if(fileLength < 0) fileLength = 0;
	}
	
	@Override
	protected void initViews()
	{
		// 当前activity有自定义titleBar（默认是基类中的ActionBar）
		this.customeTitleBarResId =  R.id.big_file_viewer_activity_titleBar;
		
		setContentView(R.layout.big_file_viewer_activity);
		
		mViewFileIcon = (ImageView)findViewById(R.id.big_file_viewer_activity_fileiconView);
		mViewFileName = (TextView)findViewById(R.id.big_file_viewer_activity_filenameView);
		mViewFileSize = (TextView)findViewById(R.id.big_file_viewer_activity_filesizeView);
		mDownloadProgress = (ProgressBar)findViewById(R.id.big_file_viewer_activity_downloadbar);
		mBtnOpr = (Button)findViewById(R.id.big_file_viewer_activity_oprBtn);
		mViewHint = (TextView)findViewById(R.id.big_file_viewer_activity_hintView);
		
		mDownloadProgress.setVisibility(View.GONE);
		mViewHint.setVisibility(View.GONE);
		
		// 自定义真正的标题栏UI（因为有自定义titleBar，因此需要写下面这句代码）
		this.setTitle("文件信息");
		
		// 参数异常时直接退出本Activity
		if(!checkInitParams())
		{
			// finish() only schedules closing, so the rest of this method still runs with the
			// rejected values.
			finish();
		}
		
		// 设置文件图标
		mViewFileIcon.setImageDrawable(getResources().getDrawable(BigFileViewerActivity.getFileIconDrawableId(fileName)));
		// 设置文件名
		mViewFileName.setText(fileName);
		// 初始化下载观察者
		initObservers();
		// 初始化UI显示
		initFileStatusForUI();
	}
	
	@Override
	protected void initListeners()
	{
		// canDownload false opens the file. If the manager is on this file, a complete local file
		// opens and otherwise the manager status picks the action. If the manager is on another
		// file, the file opens when complete, or else a new download starts.
		mBtnOpr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// 允许下载时才开启断点下载功能
				if(canDownload)
				{
					BigFileDownloadManager bfdm = MyApplication.getInstance(BigFileViewerActivity.this).getBigFileDownloadManager();
					if(bfdm.isCurrentFile(fileMd5))
					{
						// 本次下载任务对应的也是本文件时
						if(isLocalFileCompelte())
						{
							Log.d(TAG, "【文件查看-当前任务】[isFileCompelte=true]initListeners调用中。。");
							
							// 如果用户点确定按钮时，文件刚好完成（因为文件自动下载完成了）
							doOpen();
						}
						else
						{
							Log.d(TAG, "【文件查看-当前任务】[isFileCompelte=false]initListeners调用中。。"
									+"（bfdm.getFileStatus()="+bfdm.getFileStatus()+")");
							
							// Complete opens, not complete or paused starts or resumes, and
							// downloading pauses.
							switch(bfdm.getFileStatus())
							{
								case FILE_COMPLETE:
									doOpen();
									break;
								case FILE_NOT_COMPLETE:
									doDownload();
									break;
								case FILE_DOWNLOADING:
									doPause();
									break;
								case FILE_DOWNLOAD_PAUSE:
									doDownload();
									break;
							}
							// Status is read again after the action, so the button shows whatever
							// state the action left the manager in.
							refreshUI(bfdm.getFileStatus());
						}
					}
					else
					{
						// 如果用户点确定按钮时，文件刚好完成（因为文件自动下载完成了）
						if(isLocalFileCompelte())
						{
							Log.d(TAG, "【文件查看-非当前任务】initListeners调用中，用户可以直接打开文件，因为文件已就绪。");
							
							doOpen();
						}
						// 当前点击的任务不是当前的任务，则开始新的下载
						else
						{
							Log.d(TAG, "【文件查看-非当前任务】initListeners调用中，用户应是点击 doDownload()了");
							doDownload();
						}
					}
				}
				// 不允许下载时直接打开
				else
				{
					doOpen();
				}
			}
		});
	}
	
	private void initObservers()
	{
		// The manager tracks a single current file, which may belong to another screen's file.
		// Every callback therefore checks isCurrentFile(fileMd5) before touching the views.
		this.downloadObserver = new BigFileDownloadManager.BigFileDownloadObserver()
		{
			// 当前activity内局部使用的大文件下载管理器
			BigFileDownloadManager bfdm = MyApplication.getInstance(BigFileViewerActivity.this).getBigFileDownloadManager();
			
			@Override
			protected void onPreExecute(String fileMd5InManager)
			{
				if(bfdm.isCurrentFile(fileMd5))
				{
					Log.d(TAG, "[观察者实现类中-当前任务] onPreExecute被调用了！");
					
					_refreshUI();
					showDownloadPregress(true);
					showHint(null);
				}
				else
				{
					Log.d(TAG, "[观察者实现类中-非当前任务] onPreExecute被调用了！");
				}
			}

			@Override
			protected void onProgressUpdate(String fileMd5InManager, Integer... progress)
			{
				if(bfdm.isCurrentFile(fileMd5))
				{
					_refreshUI();
					// The first progress value is applied straight to the bar. The size text is
					// then recomputed from the local file length.
					mDownloadProgress.setProgress(progress[0]);
					// 显示文件来大小信息（fileLength为文件总大小）
					showLocalFileSize();
				}
			}

			@Override
			protected void onPostExecute_onException(String fileMd5InManager, Exception exception)
			{
				if(bfdm.isCurrentFile(fileMd5))
				{
					Log.d(TAG, "[观察者实现类中-当前任务] onPostExecute_onException被调用了！");
					
					_refreshUI();
					showHint("文件下载无法继续，请检查您的网络.");
					
					Log.d(TAG, "【文件查看】文件下载停止了，原因是："+exception.getMessage());
				}
				else
				{
					Log.d(TAG, "[观察者实现类中-非当前任务] onPostExecute_onException被调用了！");
				}
			}

			@Override
			protected void onPostExecute_onSucess(String fileMd5InManager, String fileSavedPath)
			{
				if(bfdm.isCurrentFile(fileMd5))
				{
					Log.d(TAG, "[观察者实现类中-当前任务] onPostExecute_onSucess被调用了！");
					
					_refreshUI();
				}
				else
				{
					Log.d(TAG, "[观察者实现类中-非当前任务] onPostExecute_onSucess被调用了！");
				}
			}

			@Override
			protected void onCancel(String fileMd5InManager)
			{
				if(bfdm.isCurrentFile(fileMd5))
				{
					Log.d(TAG, "[观察者实现类中-当前任务] onCancel被调用了！");
					
					_refreshUI();
				}
				else
				{
					Log.d(TAG, "[观察者实现类中-非当前任务] onCancel被调用了！");
				}
			}
			
			@Override
			protected void onPause(String fileMd5InManager)
			{
				if(bfdm.isCurrentFile(fileMd5))
				{
					Log.d(TAG, "[观察者实现类中-当前任务] onPause被调用了！");
					
					_refreshUI();
				}
				else
				{
					Log.d(TAG, "[观察者实现类中-非当前任务] onPause被调用了！");
				}
			}
			
			// 只刷新本文件的下载信息，其它文件的忽略之
			private void _refreshUI()
			{
				if(bfdm.isCurrentFile(fileMd5))
				{
					refreshUI(bfdm.getFileStatus());
				}
			}
		};
	}
	
	/**
	 * Sets the first state. canDownload false or a complete local file means complete. If the
	 * manager is on this file, its status is used, plus the progress bar while downloading or
	 * paused. Otherwise the state is not complete.
	 */
	private void initFileStatusForUI()
	{
		if(canDownload)
		{
			// Used here only for the log line.
			File f = getLocalFilePath();
			
			if(isLocalFileCompelte())
			{
				refreshUI(BigFileDownloadManager.FileStatus.FILE_COMPLETE);
			}
			else
			{
				Log.i(TAG, f.getAbsolutePath()+" 未下载完成。。。");
				
				BigFileDownloadManager bfdm = MyApplication.getInstance(this).getBigFileDownloadManager();
				
				if(bfdm.isCurrentFile(fileMd5))
				{
					refreshUI(bfdm.getFileStatus());
					
					if(bfdm.isDownloading() || bfdm.isPause())
						showDownloadPregress(true);
				}
				// 不是当前文件
				else
				{
					refreshUI(BigFileDownloadManager.FileStatus.FILE_NOT_COMPLETE);
				}
			}
		}
		// 不允许下载时直接视为已完成
		else
		{
			refreshUI(BigFileDownloadManager.FileStatus.FILE_COMPLETE);
		}
	}

	/**
	 * 
	 * @param fs {@link BigFileDownloadManager.FileStatus}
	 */
	private void refreshUI(BigFileDownloadManager.FileStatus fs)
	{
		// Each status sets the button label, background and progress bar visibility. The size text
		// is refreshed for every status.
		switch(fs)
		{
			case FILE_COMPLETE:
				mBtnOpr.setText("打开文件");
				mBtnOpr.setBackgroundResource(R.drawable.common_btn_green);
				mDownloadProgress.setVisibility(View.GONE);
				break;
			case FILE_NOT_COMPLETE:
				mBtnOpr.setText("下载文件");
				mBtnOpr.setBackgroundResource(R.drawable.common_btn_blue);
				mDownloadProgress.setVisibility(View.GONE);
				break;
			case FILE_DOWNLOADING:
				mBtnOpr.setText("暂停下载");
				mBtnOpr.setBackgroundResource(R.drawable.common_btn_red_2018);
				mDownloadProgress.setVisibility(View.VISIBLE);
				break;
			case FILE_DOWNLOAD_PAUSE:
				mBtnOpr.setText("点击继续下载");
				mBtnOpr.setBackgroundResource(R.drawable.common_btn_blue);
				mDownloadProgress.setVisibility(View.VISIBLE);
				break;
		}

		// 显示文件来大小信息（fileLength为文件总大小）
		showLocalFileSize();
	}
	
	/**
	 * 
	 * @param hint 为null或长度为0，则相当于隐藏hint信息
	 */
	private void showHint(String hint)
	{
		if(!CommonUtils.isStringEmpty(hint, true))
			mViewHint.setVisibility(View.VISIBLE);
		else
			mViewHint.setVisibility(View.GONE);
		
		// Text is set even when hidden, so a null hint also clears an earlier message.
		mViewHint.setText(hint);
	}
	
	private void showLocalFileSize()
	{
		long curentDownloadLength = getLocalFileCurrentLength();
		// A partial file shows downloaded/total, for example 3 MB of 10 MB as both sizes joined by
		// "/". A missing, empty or exactly complete file shows only the total.
		if(curentDownloadLength > 0 && curentDownloadLength != fileLength)
		{
			mViewFileSize.setText(CommonUtils.getConvenientFileSize(curentDownloadLength, 2)
					+ "/" + CommonUtils.getConvenientFileSize(fileLength, 2));
		}
		else
		{
			mViewFileSize.setText(CommonUtils.getConvenientFileSize(fileLength, 2));
		}
	}

	private File getLocalFilePath()
	{
		return new File(fileDir + File.separator + fileName);
	}
	
	private long getLocalFileCurrentLength()
	{
		// Returns 0 when the file does not exist, which callers treat as nothing downloaded.
		return getLocalFilePath().length();
	}
	
	private boolean isLocalFileCompelte()
	{
		File f = getLocalFilePath();
		
		// Completion is judged by length alone; the content is not compared with fileMd5.
		if(f.exists() && f.length() == fileLength)
			return true;
		else
			return false;
	}
	
	private boolean checkInitParams()
	{
		// fileMd5 is not part of this check.
		if(CommonUtils.isStringEmpty(fileName)
			|| CommonUtils.isStringEmpty(fileDir)
			|| fileLength <= 0)
		{
			// 显示显示给用户看的信息
			WidgetUtils.showWithDialog(this, "提示", "无效的文件信息参数！");
			Log.w(TAG, "【文件查看】"+"fileName="+fileName+", fileDir="+fileDir+", fileMd5="+fileMd5+", fileLen="+fileLength);
			
			return false;
		}
		else
		{
			return true;
		}
	}

	private void showDownloadPregress(boolean show)
	{
		if(show)
		{
			mDownloadProgress.setVisibility(View.VISIBLE);
			
			// 计算当前进度
			long curentDownloadLength = getLocalFileCurrentLength();
			int percent = 0;
			// 是否下载完成
			if(curentDownloadLength >= fileLength)
				percent = 100;
			else
				percent = (int)(100*curentDownloadLength/fileLength);
			mDownloadProgress.setProgress(percent);
		}
		else
		{
			mDownloadProgress.setVisibility(View.GONE);
		}
	}
	
	private void doDownload()
	{
		BigFileDownloadManager bfdm = MyApplication.getInstance(this).getBigFileDownloadManager();
		Log.d(TAG, "【文件查看】[doDownload] bfdm="+bfdm+", bfdm.fileStatus="+bfdm.getFileStatus());
		bfdm.printDebug();
		
		// 大文件下载管理器中并非当前文件，且有未完成的下载任务
		if(!bfdm.isCurrentFile(fileMd5) && bfdm.isDownloading())
		{
			Log.d(TAG, "【文件查看】下载管理器中存在未完成的下载任务。。。");
			
			new AlertDialog.Builder(this)
			.setTitle(R.string.general_prompt)
			.setMessage("\""+bfdm.getFileName()+"\"正在后台下载中，开始新的下载前需先停止该文件的下载，确认要这样做吗？")
			.setPositiveButton(R.string.general_yes
				, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							// The other file's task is cancelled before this one starts.
							bfdm.cancelTask(true);
							doDownloadImpl(bfdm);
						}
				})
			.setNegativeButton(R.string.general_no, null)
			.show();
		}
		// 点击的是下载管理器中的下载任务时
		else
		{
			doDownloadImpl(bfdm);
		}
	}
	
	private void doDownloadImpl(BigFileDownloadManager bfdm)
	{
		// 参数初始化成功时
		if(checkInitParams() && bfdm!=null)
		{
			// 获取当前文件已经下载的数据大小
			long currentLength = getLocalFileCurrentLength();
			// 文件未下载时，当前文件已下载大小置为为0
			if(currentLength <= 0) 
				currentLength = 0;
			
			// 本地文件比原文件还大时
			if(currentLength > fileLength)
			{
				showHint("下载无法完成，原因是：文件大小异常.");
				Log.w(TAG, "【文件查看】文下载无法完成，原因是：currentLength="+currentLength+" > fileLength="+fileLength);
			}
			else
			{
				// The bytes already on disk are passed as the resume offset. With 4096 bytes
				// local, the task is started with 4096.
				bfdm.startTask(fileMd5, currentLength, fileDir, fileName, fileLength);
			}
		}
	}
	
	private void doPause()
	{
		BigFileDownloadManager bfdm = MyApplication.getInstance(this).getBigFileDownloadManager();
		// The button is refreshed from the status read after pauseTask.
		bfdm.pauseTask();
		refreshUI(bfdm.getFileStatus());
	}

	private void doOpen()
	{
		File f = getLocalFilePath();
		if(f.exists())
		{
            // A false result means no installed app could open the file.
            boolean sucess = OpenFileUtil.openFile(this, f.getAbsolutePath());
			if(!sucess)
			{
				WidgetUtils.showWithDialog(this, "友情提示", "没有找到可以打开此文件的程序，请安装相关程序后再试！");
			}
		}
		else
		{
			WidgetUtils.showWithDialog(this, "友情提示", "文件不存在，请稍后再试！");
		}
	}

	@Override
	protected DataFromServer queryData(String... params)
	{
		// No server data is loaded here. The result is null, and refreshToView does nothing.
		return null;
	}

	@Override
	protected void refreshToView(Object o)
	{
	}

	/**
	 * 返回文件类型对应的大图标drawable id.
	 *
	 * @param fileName 文件名
	 * @return 图标的drawable id
	 */
	public static int getFileIconDrawableId(String fileName)
	{
		// 默认图标
		int resId = R.drawable.file_type_unknow_big;

		// 尝试获取扩展名
		String fileExtName = FileHelper.getFileExName(fileName);
		// The extension is lowercased before matching, so "Report.PDF" gets the pdf icon. A null
		// or unmatched extension keeps the unknown-type icon.
		if(fileExtName != null)
		{
			fileExtName = fileExtName.toLowerCase();
			if("xls".equals(fileExtName) || "xlsx".equals(fileExtName))
				resId = R.drawable.file_type_excel_big;
			else if("gif".equals(fileExtName))
				resId = R.drawable.file_type_gif_big;
			else if("html".equals(fileExtName) || "htm".equals(fileExtName))
				resId = R.drawable.file_type_html_big;
			else if("jpg".equals(fileExtName) || "jpeg".equals(fileExtName))
				resId = R.drawable.file_type_jpg_big;
			else if("mp4".equals(fileExtName))
				resId = R.drawable.file_type_mp4_big;
			else if("pdf".equals(fileExtName))
				resId = R.drawable.file_type_pdf_big;
			else if("png".equals(fileExtName))
				resId = R.drawable.file_type_png_big;
			else if("ppt".equals(fileExtName) || "pptx".equals(fileExtName))
				resId = R.drawable.file_type_ppt_big;
			else if("rar".equals(fileExtName))
				resId = R.drawable.file_type_rar_big;
			else if("txt".equals(fileExtName))
				resId = R.drawable.file_type_txt_big;
			else if("apk".equals(fileExtName))
				resId = R.drawable.file_type_apk_big;
			else if("doc".equals(fileExtName) || "docx".equals(fileExtName))
				resId = R.drawable.file_type_word_big;
			else if("zip".equals(fileExtName)
					|| "7z".equals(fileExtName)
					|| "gz".equals(fileExtName)
					|| "tar".equals(fileExtName))
				resId = R.drawable.file_type_zip_big;
		}

		return resId;
	}
}
