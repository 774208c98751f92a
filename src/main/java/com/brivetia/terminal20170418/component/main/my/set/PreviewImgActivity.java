/*
 * Previews an image and, once the user confirms, re-saves it at a lower quality, renames the file
 * after the MD5 of its bytes, and hands the new path back to the calling screen. fireOpr drives
 * the chain: decreaseAndRenameSize resolves the source as a file path or a Uri and writes the
 * preview bitmap to that file, then renameUseMD5 reads the bytes back, hashes them through
 * getTempFileMD5 and renames the file. processedFileName is the only state shared between renaming
 * and building the result, so it holds a usable path only after decreaseAndRenameSize has returned
 * true.
 */
package com.brivetia.terminal20170418.component.main.my.set;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.selsatec.android.BitmapHelper;
import com.selsatec.android.UriToFileHelper;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.epc.common.file.FileHelper;
import com.renvovan.rainbowchat.logic.chat_friend.sendimg.SendImageHelper;

import droid.app.hp.work.R;

import java.io.File;

/**
 * 图片预览/选择界面.<br>
 * 确认后，将会对原图按质量压缩，并使用MD5重命名压缩后的文件.
 *
 */
public class PreviewImgActivity extends ImageView2Activity
{
    private static final String TAG = PreviewImgActivity.class.getSimpleName();

    /**
     * Passed unchanged as quality_level to BitmapHelper.saveBitmapToFile when fireOpr runs.
     */
    private final int COMPRESS_QUALITY = 75;
    /**
     * Assigned only by renameUseMD5 on its success path, so it stays null until a rename has
     * completed.
     */
    private String processedFileName = null;

    public PreviewImgActivity()
    {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * 初始化UI组件.
     */
    private void initViews()
    {
        setTitle("预览");
        getFunctionBarLayout().setVisibility(View.VISIBLE);
        getFunctionButton1().setVisibility(View.VISIBLE);
        getFunctionButton1().setText("选择图片");
        // The preview screen offers a pick action instead of saving, so the parent's
        // save-to-gallery button is hidden.
        mBtnSavePicToGalery.setVisibility(View.GONE);
    }

    /**
     * On success the caller receives RESULT_OK with the new path under "imgPath" and this screen
     * closes; on failure it stays open and shows a warning toast so the user can retry.
     */
    @Override
    protected void fireOpr()
    {
        // 先将大图片进行压缩处理
        boolean ok = decreaseAndRenameSize(this, mImageDataType, mImageDataSrc, mBmOriginalForView, COMPRESS_QUALITY);
        if(ok)
        {
            LogUtils.d("压缩后的图片路径 = " + processedFileName);

            Intent data = new Intent();
            data.putExtra("imgPath",processedFileName);
            setResult(RESULT_OK,data);
            finish();
        }
        else
        {
            WidgetUtils.showToast(this , $$(R.string.chat_sendpic_preview_and_send_compressfailed), WidgetUtils.ToastType.WARN);
        }
    }

    /**
     * Returns false for a null bitmap, an imageDataType other than 0 or 1, a failed save, a failed
     * rename or any exception. Only a true result means processedFileName was set. The bitmap is
     * written to the same file the source points at.
     */
    public boolean decreaseAndRenameSize(Context ac, int imageDataType, String imageDataSrc, Bitmap originalBitmapForView, int quality_level)
    {
        boolean success = false;
        if(originalBitmapForView == null)
            return success;

        Bitmap zoomedBitmap = null;

        File tempFileSavedPath = null;
        try
        {
            // 要压缩的图片路径（0：文件路径，1：Uri）
            if (imageDataType == 0)
                tempFileSavedPath = new File(imageDataSrc);
            else if (imageDataType == 1)
                tempFileSavedPath = UriToFileHelper.uri2File(ac, Uri.parse(imageDataSrc));
            else
                Log.w(TAG, "无效的imageDataType=" + imageDataType);

            // For example, imageDataType 2 only logs a warning above, leaves the path null and
            // ends in this else branch, returning false.
            if(tempFileSavedPath != null)
            {
                //## 开始图片质量的压缩 ###########################################
                boolean zoomok = BitmapHelper.saveBitmapToFile(zoomedBitmap == null?originalBitmapForView:zoomedBitmap, quality_level, tempFileSavedPath);
                if(zoomok)
                {
                    LogUtils.d("【SendPic】质量压缩完成，压缩质量为："+quality_level+", "
                            +"临时文件保存路径是："+tempFileSavedPath);

                    //## 压缩后使用MD5算法重命名要发送的图片 #######################
                    if(renameUseMD5(ac, tempFileSavedPath))
                    {
                        Log.d(TAG, "【SendPic】要发送的图片重命名完成.");

                        success = true;
                    }
                    else
                        Log.e(TAG, "【SendPic】要发送的图片重命名失败！");
                    //## MD5算法重命名完成 ####################################
                }
                else
                    Log.w(TAG, "【SendPic】质量压缩失败！！！" +
                            "压缩质量为："+quality_level+", " + "将要保存路径是："+tempFileSavedPath);
            }
            else
                Log.e(TAG, "【SendPic】质量压缩时，压缩完成后将要保存的路径居然是null ？！" +
                        "savedPath="+tempFileSavedPath);
        }
        catch (Exception e)
        {
            Log.e(TAG, "【SendPic】降低图片质量的过程中出错了！", e);
        }

        return success;
    }

    /**
     * The whole file is read into one byte array to hash it, so a large image can raise
     * OutOfMemoryError. That case is caught separately below and reported to the user with a
     * toast, while other errors are only logged.
     */
    private boolean renameUseMD5(Context ac, File tempFile)
    {
        boolean success  = false;

        try
        {
            byte[] tempFileData = FileHelper.readFileWithBytes(tempFile);

            if(tempFileData != null)
            {
                // A null hash means getTempFileMD5 failed, and the file keeps its old name while
                // success stays false.
                String tempFileMd5 = getTempFileMD5(tempFileData);

                if(tempFileMd5 != null)
                {
                    // The new name is derived from the MD5 text, so the same compressed bytes
                    // always produce the same file name in the same directory.
                    String _newname = SendImageHelper.constructImageFileName(tempFileMd5);

                    File fileAfterRename = null;
                    try
                    {
                        // 并且将名子使用MD5算法命名
                        fileAfterRename = new File(tempFile.getParent()+"/" + _newname);
                        tempFile.renameTo(fileAfterRename);

                        // 记录处理后的文件路径
                        this.processedFileName = tempFile.getParent()+"/" + fileAfterRename.getName();

                        success = true;
                    }
                    catch (Exception e)
                    {
                        Log.e(TAG, "【SendPic】将临时文件"+tempFile+"重命名失败了，上传将不能继续！", e);

                        if(fileAfterRename != null) {
                            try{fileAfterRename.delete();}catch(Exception ee){}
                        }
                    }
                }
            }
        }
        catch (OutOfMemoryError oom) {
            WidgetUtils.showToast(ac , ac.getString(R.string.chat_sendpic_preview_and_send_oom), WidgetUtils.ToastType.WARN);
            Log.e(TAG, "【SendPic】将图片文件数据读取到内存时内存溢出了，上传没有继续！", oom);
        }
        catch (Exception e) {
            Log.e(TAG, "【SendPic】尝试将图片临时文件数据读取出来时出错了，"+e.getMessage()+"，上传将不能继续！", e);
        }

        return success;
    }

    /**
     * Failures are logged and turned into null rather than thrown, which renameUseMD5 checks
     * before renaming.
     */
    private static String getTempFileMD5(byte[] tempFileData) {
        String ret = null;
        try
        {
            ret = FileHelper.getFileMD5(tempFileData);
        }
        catch (Exception e) {
            Log.w(TAG ,"【SendPic】计算MD5码时出错了，"+e.getMessage(), e);
        }

        return ret;
    }
}
