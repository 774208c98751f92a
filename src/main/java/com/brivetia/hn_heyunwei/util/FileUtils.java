package com.brivetia.hn_heyunwei.util;

import java.io.File;

/**
 * 文件与目录删除
 */
public class FileUtils {

    /**
     * 删除单个文件，成功或文件本不存在时返回true
     */
    public static boolean deleteFile(String sPath) {
        File file = new File(sPath);
        // A path that exists but is a directory returns false and is left in place.
        return !file.exists() || file.isFile() && file.delete();
    }

    /**
     * 删除目录及其下的文件和子目录，成功或目录本不存在时返回true
     */
    public static boolean deleteDirectory(String sPath) {
        File dirFile = new File(sPath);
        // A plain file at this path returns false. A missing path counts as success.
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return !dirFile.exists();
        }
        File[] files = dirFile.listFiles();
        if (files != null) {
            for (File f : files) {
                boolean ok = f.isFile() ? deleteFile(f.getAbsolutePath()) : deleteDirectory(f.getAbsolutePath());
                // Stops at the first failure, so some children may already be gone.
                if (!ok) {
                    return false;
                }
            }
        }
        return dirFile.delete();
    }
}
