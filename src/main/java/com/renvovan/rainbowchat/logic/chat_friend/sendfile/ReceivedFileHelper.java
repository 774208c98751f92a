/*
 * Static helpers with no shared state. One builds the external-storage directory where received
 * files are kept; the other builds the download URL for a big file, resuming after a given number
 * of bytes.
 */
package com.renvovan.rainbowchat.logic.chat_friend.sendfile;

import android.content.Context;
import android.os.Environment;

import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;

import java.io.File;

/**
 * 收到的大文件消息在手机中保存的位置.
 */
public class ReceivedFileHelper {
    /**
     * 获得当前应用收到的文件保存在本地磁盘的目录（以"/"结尾）.
     *
     * @return null表示外部存储不可用
     */
    public static String getReceivedFileSavedDirHasSlash() {
        String dir = getReceivedFileSavedDir();
        // Null passes through unchanged; otherwise a "/" is appended.
        return dir == null ? null : dir + "/";
    }

    public static String getReceivedFileSavedDir() {
        String dir = null;
        File sysExternalStorageDirectory = Environment.getExternalStorageDirectory();
        // The directory stays null when external storage is absent or its root does not exist. The
        // leading dot makes the folder hidden.
        if (sysExternalStorageDirectory != null && sysExternalStorageDirectory.exists()) {
            dir = sysExternalStorageDirectory.getAbsolutePath() + "/.rainbowchatx_pro/file";
        }
        return dir;
    }

    /**
     * 拼接出大文件下载的URL地址.
     *
     * @param context 用于获取登陆信息
     * @param fileMd5 文件的md5码（用于让服务端断定本次请求是为了下载该md5值匹配的文件）
     * @param skipLength 客户端需要断点下载的文件已经下载的大小
     * @return null表示出错了
     */
    public static String getBigFileDownloadURL(Context context, String fileMd5, long skipLength) {
        RosterElementEntity localUserInfo = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
        // With no local user, for example when not logged in, the method returns null. Otherwise
        // the result looks like root?user_uid=U&file_md5=M&skip_length=4096.
        if (localUserInfo != null) {
            return MyApplication.BIG_FILE_DOWNLOADER_CONTROLLER_URL_ROOT
                    + "?user_uid=" + localUserInfo.getUser_uid()
                    + "&file_md5=" + fileMd5
                    + "&skip_length=" + skipLength;
        }

        return null;
    }
}
