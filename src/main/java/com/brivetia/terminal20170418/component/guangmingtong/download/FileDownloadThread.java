package com.brivetia.terminal20170418.component.guangmingtong.download;

import java.io.File;
import java.net.URL;

/**
 * 与 component.download.FileDownloadThread 相同
 */
public class FileDownloadThread extends com.brivetia.terminal20170418.component.download.FileDownloadThread {

    /**
     * Only passes its arguments on. Block numbering still starts at 1.
     */
    public FileDownloadThread(URL downloadUrl, File file, int blockSize, int threadId) {
        super(downloadUrl, file, blockSize, threadId);
    }
}
