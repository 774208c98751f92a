package com.brivetia.terminal20170418.component.download;

import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * 分块下载线程：第 threadId 块（从 1 起，每块 blockSize 字节）写入文件的对应位置
 */
public class FileDownloadThread extends Thread {

    private final URL downloadUrl;
    private final File file;
    private final int blockSize;
    private final int threadId;

    /** 本线程已下载的字节数 */
    private volatile int downloadLength;
    /** 本线程是否结束（成功或失败） */
    private volatile boolean isCompleted;

    public FileDownloadThread(URL downloadUrl, File file, int blockSize, int threadId) {
        this.downloadUrl = downloadUrl;
        this.file = file;
        this.blockSize = blockSize;
        this.threadId = threadId;
    }

    @Override
    public void run() {
        BufferedInputStream bis = null;
        RandomAccessFile raf = null;
        try {
            // The Range end is inclusive, hence the -1. For example, blockSize 1048576 and
            // threadId 2 give bytes 1048576-2097151. The long multiplication keeps large offsets
            // from overflowing int.
            long startPos = (long) blockSize * (threadId - 1);
            long endPos = (long) blockSize * threadId - 1;
            URLConnection conn = NoHttpCallBack.creatHttpConnect(downloadUrl.toString());
            conn.setAllowUserInteraction(true);
            conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
            bis = new BufferedInputStream(conn.getInputStream());
            // Mode "rwd" writes file content synchronously to storage on every write.
            raf = new RandomAccessFile(file, "rwd");
            raf.seek(startPos);
            byte[] buffer = new byte[8 * 1024];
            int len;
            while (downloadLength < blockSize && (len = bis.read(buffer, 0, buffer.length)) != -1) {
                // Anything beyond blockSize is trimmed, so a longer response cannot overwrite the
                // next block. A shorter last block ends on -1 instead.
                len = Math.min(len, blockSize - downloadLength);
                raf.write(buffer, 0, len);
                downloadLength += len;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This is set on both success and failure. Compare downloadLength with the expected
            // size to tell them apart.
            isCompleted = true;
            try {
                if (bis != null) bis.close();
                if (raf != null) raf.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getDownloadLength() {
        return downloadLength;
    }

    public boolean isCompleted() {
        return isCompleted;
    }
}
