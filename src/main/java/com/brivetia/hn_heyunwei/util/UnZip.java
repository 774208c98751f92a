package com.brivetia.hn_heyunwei.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压zip包（轻应用）
 */
public class UnZip {

    /**
     * 把 zipFile 解压到 folderPath 目录下，成功返回true
     */
    public static boolean upZipFile(String zipFile, String folderPath) {
        File folder = new File(folderPath);
        ZipFile zf = null;
        try {
            zf = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zf.entries();
            // One 8192-byte buffer is reused for every entry.
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(folder, entry.getName());
                // Canonical paths resolve "..", so an entry such as "../x.txt" under folder /a/b
                // becomes /a/x.txt and is rejected.
                String base = folder.getCanonicalPath();
                String target = out.getCanonicalPath();
                // The separator is added so that a sibling such as /a/bc does not pass as inside
                // /a/b.
                if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                    throw new IOException("Entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Zips do not always list directory entries, so parents are created for each file.
                out.getParentFile().mkdirs();
                InputStream in = zf.getInputStream(entry);
                // An existing file at the target is overwritten.
                OutputStream os = new FileOutputStream(out);
                try {
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    os.close();
                    in.close();
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Any failure returns false. Files already extracted stay on disk.
            return false;
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
