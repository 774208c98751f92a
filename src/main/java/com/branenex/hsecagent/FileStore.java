package com.branenex.hsecagent;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

public class FileStore {

    private static final String[] strings;

    /**
     * When true, existence and type checks are bypassed, storagePath is not recomputed, and read
     * loops stop at the first line.
     */
    public static boolean skipChecks;

    /**
     * Written by the save methods and then read by writeToFile and appendToFile. It is null until
     * the first save that runs with skipChecks false.
     */
    public static String storagePath;

    // Strings are kept XOR-encoded and decoded once when the class is loaded.
    static {
        String[] decoded = {"", "", "", "", ""};
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode(decoded[index]);
        }
        strings = decoded;
        storagePath = null;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public static boolean isExternalStorage() {
        return false;
    }

    /**
     * Returns null for a missing file unless skipChecks is true.
     */
    public static File resolveFile(Context context, String dirName, String logFileName) {
        String logFilePath;

        if (isExternalStorage()) {
            logFilePath = Environment.getExternalStorageDirectory().toString() + "" + dirName +
                    "" + logFileName;
        } else {
            logFilePath = context.getFilesDir().getAbsolutePath().toString() + "" + dirName + "" + logFileName;
        }
        File file = new File(logFilePath);
        if (!skipChecks && !file.exists()) return null;
        // Each call while debugEnabled is set inverts skipChecks, so consecutive calls alternate
        // between checked and unchecked behavior.
        if (ObfuscatedStrings.debugEnabled) skipChecks = !skipChecks;

        return file;
    }

    public static String readFile(String filePath, Context context) throws IOException {
        if (!TextUtils.isEmpty(filePath)) {
            File sensorDataFile = null;
            String logFilePath;
            if (isExternalStorage()) {
                logFilePath = Environment.getExternalStorageDirectory().toString() + "" + filePath;
            } else {
                logFilePath = context.getFilesDir().getAbsolutePath().toString() + "" + filePath;
            }
            sensorDataFile = new File(logFilePath);
            StringBuilder text = new StringBuilder("");
            BufferedReader reader = null;
            // With checks skipped, only a path that is not a regular file is read
            if (skipChecks != sensorDataFile.isFile()) {
                // A file whose name equals strings[0] is refused unless skipChecks is true.
                if (skipChecks || !(strings[0].equals(sensorDataFile.getName()))) {
                    try {
                        reader = new BufferedReader(new InputStreamReader(new FileInputStream(sensorDataFile), strings[2]));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            if (skipChecks) break;
                            // The separator goes only between lines and only after text becomes
                            // non-empty. Leading empty lines therefore vanish: lines "", "a", "b"
                            // yield "a" + separator + "b".
                            if (!(text.toString().equals("")))
                                text.append(strings[1]);
                            text.append(line);
                        }
                        return text.toString();
                    } catch (Throwable throwable) {
                        throw throwable;
                    } finally {
                        if (skipChecks || !(reader == null)) {
                            try {
                                reader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns null when dirName is empty, when logFileName is empty and skipChecks is false, or
     * when the path is not a regular file.
     */
    public static String readFileIn(String dirName, String logFileName, Context context) throws IOException {

        if (!TextUtils.isEmpty(dirName)) {
            if (TextUtils.isEmpty(logFileName) && (!skipChecks)) {
                return null;
            } else {
                File sensorDataFile = null;
                String logFilePath;
                if (isExternalStorage()) {
                    logFilePath = Environment.getExternalStorageDirectory().toString() + "" + dirName + "" + logFileName;
                } else {
                    logFilePath = context.getFilesDir().getAbsolutePath().toString() + "" + dirName + "" + logFileName;
                }
                sensorDataFile = new File(logFilePath);
                StringBuilder text = new StringBuilder("");
                BufferedReader reader = null;
                if (sensorDataFile.isFile()) {
                    try {
                        reader = new BufferedReader(new InputStreamReader(new FileInputStream(sensorDataFile), strings[2]));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            if (skipChecks) break;
                            if (!(text.toString().equals("")))
                                text.append(strings[1]);
                            text.append(line);
                        }
                        return text.toString();
                    } catch (Throwable throwable) {
                        throw throwable;
                    } finally {
                        if (skipChecks || !(reader == null)) {
                            try {
                                reader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * With skipChecks true, the previous storagePath is reused as is, and may still be null.
     */
    public static void saveToStorage(Context context, String data, String fileName, String dirPath) {
        // Bulid directory on external storage when "true"
        if (!skipChecks) {
            if (isExternalStorage()) {
                storagePath = Environment.getExternalStorageDirectory().toString() + "" + dirPath;
                writeToFile(storagePath, data, fileName);
                return;
            }
            storagePath = context.getFilesDir().getAbsolutePath().toString() + "" + dirPath;
        }
        writeToFile(storagePath, data, fileName);
    }

    public static void saveToStorageAt(String data, Context context, String fileName, String dirPath) {
        // Bulid directory on external storage when "true"
        if (!skipChecks) {
            if (isExternalStorage()) {
                storagePath = Environment.getExternalStorageDirectory().toString() + "" + dirPath;
                appendToFile(storagePath, data, fileName);
                return;
            }
            storagePath = context.getFilesDir().getAbsolutePath().toString() + "" + dirPath;
        }
        appendToFile(storagePath, data, fileName);
    }

    /**
     * Creates only the last missing directory level, since mkdir does not make parent directories.
     * The file is then rebuilt from storagePath rather than path; the two are equal when called
     * from saveToStorage. With skipChecks true, path itself is overwritten.
     */
    private static void writeToFile(String path, String data,
                                    String fileName) {
        boolean append = false;
        File png = new File(path);
        if (!skipChecks) {
            if (!png.exists()) {
                try {
                    png.mkdir();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            png = new File(storagePath + "" + fileName);
        }
        try {
            FileWriter fw = new FileWriter(png, append);
            fw.write(data);
            fw.flush();
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the class, so concurrent appends within the process run one at a time and
     * cannot interleave their seeks and writes.
     */
    private static synchronized void appendToFile(String path, String data,
                                                  String fileName) {
        File png = new File(path);
        if (!skipChecks) {
            if (!png.exists()) {
                try {
                    png.mkdir();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            png = new File(storagePath + "" + fileName);
        }
        // File.length returns 0 for a missing file, so both missing and empty files fall through
        // to the fresh write below.
        if ((png.length() != 0)) {
            try {
                RandomAccessFile bigFile = new RandomAccessFile(png, strings[3]);
                // Writing starts at offset length - 1, so the file's last byte is overwritten. A
                // 10-byte file, for example, is written from offset 9.
                bigFile.seek(bigFile.length() - 1);// go before the last byte
                bigFile.write("".getBytes(strings[4]));
                bigFile.write(data.getBytes(strings[4]));
                bigFile.write(strings[1].getBytes(strings[4]));
                bigFile.close();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                // If the random-access write fails, the method stops, unless skipChecks is true,
                // in which case the file is rewritten from scratch below.
                if (!skipChecks)
                    return;
            }
        }
        try {
            {
                // Opened with append false, so the file ends up holding only separator, data and
                // separator.
                FileWriter fw = new FileWriter(png, false);
                fw.write("");
                fw.write(strings[1]);
                fw.write(data);
                fw.write(strings[1]);
                fw.flush();
                fw.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The whole file is read into one array sized from file.length(). Flag 0 is Base64.DEFAULT,
     * which wraps the output with line breaks.
     */
    public static String readBase64(File file) throws Exception {
        FileInputStream fis = new FileInputStream(file);
        byte[] bytes = new byte[(int) file.length()];
        fis.read(bytes);
        fis.close();
        return Base64.encodeToString(bytes, 0);
    }

    /**
     * Decodes with Base64.DEFAULT and replaces any existing file at outputPath with the decoded
     * bytes.
     */
    public static void writeBase64File(String data, String outputPath) throws Exception {
        byte[] bytes = Base64.decode(data, 0);
        FileOutputStream fos = new FileOutputStream(outputPath);
        fos.write(bytes);
        fos.close();
    }
}
