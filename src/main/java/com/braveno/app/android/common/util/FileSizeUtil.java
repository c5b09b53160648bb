/*
 * Adds up the length of a file, or of every file under a folder by recursion, and formats the
 * total in binary units with two decimals.
 */
package com.braveno.app.android.common.util;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeUtil {

    /**
     * 文件或文件夹（含其中所有文件）的大小，按大小换成 B、KB、MB 或 GB，例如 "1.50MB"
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        return formatFileSize(getSize(new File(filePath)));
    }

    private static long getSize(File file) {
        if (!file.isDirectory()) {
            // A path that does not exist has length 0 and is shown as "0B".
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null when the folder cannot be read, and such a folder counts as
        // empty.
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Below 1024 the byte count is shown as a whole number, for example "1023B"; 1536 is shown
        // as "1.50KB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
