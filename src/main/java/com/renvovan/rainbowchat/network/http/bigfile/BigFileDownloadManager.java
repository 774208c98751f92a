/*
 * Runs one file download at a time through a single DownloadAsyncRoot task, built from a URL made
 * from the file's MD5 and the byte count already saved. startTask first cancels any earlier task,
 * stores the file's identity and size, then either executes the task or force-completes it when
 * nothing remains. The task's callbacks update the shared fileStatus and pass events, tagged with
 * the current MD5, to the optional observer set through setDownloadObserver. pauseTask drops the
 * task but keeps the file fields, so isCurrentFile and getFileName still match; cancelTask also
 * clears them.
 */
package com.renvovan.rainbowchat.network.http.bigfile;

import android.content.Context;
import android.util.Log;

import com.selsatec.android.HttpBigFileDownloadHelper.DownloadAsyncRoot;
import com.renvovan.rainbowchat.logic.chat_friend.sendfile.ReceivedFileHelper;

/**
 * 一个大文件的具体下载管理器。
 * <p>
 * 它负责下载单个文件。
 * <p>
 * 提供了文件下载的暂停、从指定位置继续下载、取消能力。
 */
public class BigFileDownloadManager {
        private static final String TAG = BigFileDownloadManager.class.getSimpleName();

    /**
     * 运行上下文
     */
    private Context context = null;

    /**
     * 文件下载后保存到的目录
     */
    private String fileDir = null;

    /**
     * 文件名
     */
    private String fileName = null;

    /**
     * 文件的md5值
     */
    private String fileMd5 = null;

    /**
     * 文件的长度（字节数）
     */
    private long fileLength = 0;

    /**
     * 下载事情处理回调对象
     */
    private BigFileDownloadObserver downloadObserver = null;

    /**
     * 文件下载任务类实例
     */
    private DownloadAsyncRoot downloadTask = null;

    /**
     * 当前文件在下载处理过程中的状态
     */
    private FileStatus fileStatus = null;

    /**
     * 下载过程中的事件回调接口定义：
     * <p>
     * 1）开始下载时，调用{@link #onPreExecute(String)}
     * 2）下载进度更新时，调用{@link #onProgressUpdate(String, Integer...)}
     * 3）下载完成时，调用{@link #onPostExecute_onSucess(String, String)}
     * 4）下载异常时，调用{@link #onPostExecute_onException(String, Exception)}
     * 5）任务暂停时，调用{@link #onPause(String)}
     * 6）任务取消时，调用{@link #onCancel(String)}
     */
    public static abstract class BigFileDownloadObserver
    {
            /**
             * 下载启动前被调用。具体见{@link DownloadAsyncRoot#onPreExecute()}.
             *
             * @param _fileMd5 被下载的文件MD5唯一性标识
             */
            protected abstract void onPreExecute(String _fileMd5);

            /**
             * 下载过程状态更新时被调用。具体见{@link DownloadAsyncRoot#onProgressUpdate(Integer[])}.
             *
             * @param _fileMd5
             * @param _values
             */
            protected abstract void onProgressUpdate(String _fileMd5, Integer... _values);

            /**
             * 下载完成时被调用。具体见{@link DownloadAsyncRoot#onPostExecute_onSucess(String)}.
             *
             * @param _fileMd5 被下载的文件MD5唯一性标识
             * @param fileSavePath 下载完成后该文件在手机中的保存路径
             */
            protected abstract void onPostExecute_onSucess(String _fileMd5, String fileSavePath);

            /**
             * 下载遇到异常后被调用（此时任务已被暂停）。
             * 具体见{@link DownloadAsyncRoot#onPostExecute_onException(Exception)}.
             *
             * @param _fileMd5 被下载的文件MD5唯一性标识
             * @param ex 异常对象
             */
            protected abstract void onPostExecute_onException(String _fileMd5, Exception ex);

            /**
             * 因调用{@link BigFileDownloadManager#pauseTask()}暂停任务时被调用（包括下载异常导致的暂停）。
             *
             * @param _fileMd5 被暂停的文件MD5唯一性标识
             */
            protected abstract void onPause(String _fileMd5);

            /**
             * 因调用{@link BigFileDownloadManager#cancelTask(boolean)}取消任务时被调用。
             * <p>
             * {@link BigFileDownloadManager#startTask(String, long, String, String, long)}启动新任务前
             * 也会先取消当前任务并触发此回调。
             *
             * @param _fileMd5 被取消的文件MD5唯一性标识
             */
            protected abstract void onCancel(String _fileMd5);
    }

    /**
     * fileStatus starts as null, so before any startTask or cancelTask, isDownloading and isPause
     * return false and getFileStatus returns null.
     */
    public enum FileStatus{
            FILE_COMPLETE,
            FILE_DOWNLOADING,
            FILE_DOWNLOAD_PAUSE,
            FILE_NOT_COMPLETE,
    }

    /**
     * 构造方法。
     *
     * @param _context
     */
    public BigFileDownloadManager(Context _context)
    {
            // The context is kept because every startTask uses it both to build the download URL
            // and to construct the task.
            this.context = _context;
    }

    /**
     * 启动任务。
     *
     * @param _fileMd5
     * @param _currentLength
     * @param _fileDir
     * @param _fileName
     * @param _fileLength
     */
    public void startTask(String _fileMd5, long _currentLength, String _fileDir, String _fileName, long _fileLength)
    {
            // 确保先立即cancel
            cancelTask(true);

            // These fields are set before the task is created because its callbacks read the outer
            // fileMd5 when they fire, not a copy taken now; they report whichever file the manager
            // holds at that moment.
            this.fileMd5 = _fileMd5;
            this.fileDir = _fileDir;
            this.fileName = _fileName;
            this.fileLength = _fileLength;


            // 开始任务就要真正请求从HTTP服务端下载数据
            String downURL = ReceivedFileHelper.getBigFileDownloadURL(context, _fileMd5, _currentLength);
            Log.d(TAG, "[大文件下载管理器]马上开始从" + downURL + "下载文件数据了。。。。。。。。");

            // At this point cancelTask has already run, so the log shows the new file fields with
            // fileStatus FILE_NOT_COMPLETE.
            printDebug();

            // 创建新的文件下载处理器对象
            this.downloadTask = new DownloadAsyncRoot(context, downURL
                    , fileDir, fileName, fileLength)
            {
                    // Each task has its own last-progress value. It starts at -1 so the first
                    // report, even 0, is never filtered out.
                    private int oldProgress = -1;

                    @Override
                    protected void onPreExecute()
                    {
                            Log.d(TAG, "[大文件下载管理器] onPreExecute -------------");
                            printDebug();

                            // Reset on each start so a progress value left from an earlier run
                            // cannot suppress the first report of this one.
                            this.oldProgress = -1;

                            // isDownloading only becomes true from here, not when startTask
                            // returns.
                            fileStatus = FileStatus.FILE_DOWNLOADING;


                            // 顺便把回调传递给调用者
                            if (downloadObserver != null)
                                    downloadObserver.onPreExecute(fileMd5);
                    }

                    @Override
                    protected void onProgressUpdate(Integer... values)
                    {
                            // Only values[0] is compared, after unboxing. For example, the
                            // sequence 37, 37, 38 reaches the observer as 37 and 38. Any further
                            // array elements are passed on unchanged and are not filtered.
                            if (values[0] != oldProgress) // 过滤掉重复消息
                            {
                                    Log.d(TAG, "[大文件下载管理器] onProgressUpdate(" + values[0] + ") -------------");

                                    if (downloadObserver != null)
                                            downloadObserver.onProgressUpdate(fileMd5, values);

                                    oldProgress = values[0];
                            }
                    }

                    @Override
                    protected void onPostExecute_onException(Exception _ex)
                    {
                            Log.e(TAG, "[大文件下载管理器] onPostExecute_onException -------------", _ex);
                            printDebug();

                            // pauseTask sets FILE_DOWNLOAD_PAUSE, drops the task and fires
                            // onPause. The observer therefore sees onPause before
                            // onPostExecute_onException for the same MD5.
                            pauseTask();

                            if (downloadObserver != null)
                                    downloadObserver.onPostExecute_onException(fileMd5, _ex);
                    }

                    @Override
                    protected void onPostExecute_onSucess(String fileSavedPath)
                    {
                            printDebug();

                            // downloadTask is left in place on success, so a later pauseTask or
                            // cancelTask still calls cancel on the finished task.
                            fileStatus = FileStatus.FILE_COMPLETE;

                            if (downloadObserver != null)
                                    downloadObserver.onPostExecute_onSucess(fileMd5, fileSavedPath);
                    }
            };

            // 如果已下载的长度等于文件长度，则不需要开启下载线程
            if(_currentLength == _fileLength)
            {
                    // When the saved length already equals the file length, for example 1048576 of
                    // 1048576, forceComplete is called instead of execute, so no download is
                    // started.
                    downloadTask.forceComplete();
            }
            else
            {
                    //let's execute it
                    downloadTask.execute();
            }
    }

    /**
     * 取消任务（注意与pause暂停（可恢复）的区别）。
     *
     * @param notificationObserver 是否将取消事件传递给传递回调上层
     */
    public void cancelTask(boolean notificationObserver)
    {
            Log.d(TAG, "[大文件下载管理器] cancelTask()已被调用。。");
            // The MD5 is captured before the fields are cleared below, so onCancel receives the
            // cancelled file's MD5. With no earlier file it receives null.
            String cancelledMd5 = this.fileMd5;
            printDebug();

            if (downloadTask != null)
            {
                    try{
                            // The fields are cleared only if cancel does not throw. If it throws,
                            // the old file fields remain, but the status still becomes
                            // FILE_NOT_COMPLETE below.
                            downloadTask.cancel(true);
                            downloadTask = null;

                            this.fileName = null;
                            this.fileDir = null;
                            this.fileMd5 = null;
                            this.fileLength = 0;

                            Log.i(TAG, "[大文件下载管理器] cancelTask()成功【OK】");
                    }
                    catch (Exception e)
                    {
                            Log.w(TAG, "[大文件下载管理器] cancelTask()时发生了异常【NO】", e);
                    }
            }

            // This is set even when no task existed. After a pause, downloadTask is already null,
            // so the file fields survive here while the observer is still told the file was
            // cancelled.
            this.fileStatus = FileStatus.FILE_NOT_COMPLETE;

            if (notificationObserver && this.downloadObserver != null)
                    this.downloadObserver.onCancel(cancelledMd5);
    }

    /**
     * 暂停任务（注意与cancel取消（不可恢复）的区别）。
     */
    public void pauseTask()
    {
            Log.d(TAG, "[大文件下载管理器] pauseTask()已被调用。。");
            printDebug();

            if (downloadTask != null)
            {
                    try{
                            // Unlike cancelTask, this leaves fileName, fileDir, fileMd5 and
                            // fileLength intact.
                            downloadTask.cancel(true);
                            downloadTask = null;
                    }
                    catch (Exception e)
                    {
                            Log.w(TAG, "[大文件下载管理器] pauseTask()时发生了异常【NO】", e);
                    }
            }

            // The status changes even if no task was running or cancel threw, so isPause reports
            // true after any call.
            this.fileStatus = FileStatus.FILE_DOWNLOAD_PAUSE;

            // fileMd5 is still set here, so onPause carries the paused file's MD5. Called from
            // onPostExecute_onException, that is the failing file.
            if(downloadObserver != null)
                    downloadObserver.onPause(fileMd5);
    }

    /**
     * 返回当前任务是否正在下载过程中。
     *
     * @return
     */
    public boolean isDownloading()
    {
            return fileStatus == FileStatus.FILE_DOWNLOADING;
    }

    /**
     * 返回当前任务是否是暂停状态。
     *
     * @return
     */
    public boolean isPause()
    {
            return fileStatus == FileStatus.FILE_DOWNLOAD_PAUSE;
    }

    /**
     * 获取正在下载文件的当前状态。
     *
     * <li>{@link FileStatus#FILE_COMPLETE}</li>
     * <li>{@link FileStatus#FILE_DOWNLOADING}</li>
     * <li>{@link FileStatus#FILE_DOWNLOAD_PAUSE}</li>
     * <li>{@link FileStatus#FILE_NOT_COMPLETE}</li>
     *
     * @return
     */
    public FileStatus getFileStatus()
    {
            return fileStatus;
    }

    /**
     * 判断正在下载文件是否是指定md5文件。
     *
     * @param _fileMd5
     * @return
     */
    public boolean isCurrentFile(String _fileMd5)
    {
            // The comparison ignores case, so an upper-case and a lower-case form of the same MD5
            // match. A null on either side gives false, which is always the case after a
            // successful cancelTask.
            return fileMd5 != null && _fileMd5 != null
                    && fileMd5.toLowerCase().equals(_fileMd5.toLowerCase());
    }

    /**
     * 设置下载事件回调对象。
     *
     * @param callback
     */
    public void setDownloadObserver(BigFileDownloadObserver callback)
    {
            // Passing null is allowed: every callback site checks for null before forwarding.
            downloadObserver = callback;
    }

    public String getFileName(){
            // Returns null before the first startTask and after a successful cancelTask.
            return this.fileName;
    }

    public void printDebug()
    {
            // Logged at warning level so the state is visible with the other warnings.
            // isDownloading is derived from fileStatus, not stored.
            Log.w(TAG, "[大文件下载管理器]"
                    + " [fileStatus=" + this.fileStatus + ", isDownloading?"+isDownloading()+"]"
                    + "fileName=" + this.fileName
                    + ", fileDir=" + this.fileDir
                    + ", fileMd5=" + this.fileMd5
                    + ", fileLen=" + this.fileLength);
    }
}
