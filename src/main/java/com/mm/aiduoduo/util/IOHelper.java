/*
 * File and path helpers for the cache: taking names from smiley URLs, buffered copying, recursive
 * size totals and recursive deletion. copy reports I/O errors only by printing them. The size and
 * clear methods recurse into subdirectories and return 0 for a null or non-directory argument.
 */
package com.mm.aiduoduo.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class IOHelper {

    /**
     * Keeps the part after the last 'smiley/' and turns slashes into dashes, so
     * 'img/smiley/face/1.gif' becomes 'face-1.gif'. A null url gives null.
     */
    public static String getName(String url) {
        String filename = null;

        if (url != null) {
            filename = url.substring(url.lastIndexOf("smiley/") + 7).replace("/", "-");
        }
        return filename;
    }

    /**
     * With no dot, lastIndexOf returns -1, so the whole name is returned.
     */
    public static String getExtension(String name) {
        return name.substring(name.lastIndexOf(".") + 1);
    }

    public static void copy(File src, File dst) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(src));
            bos = new BufferedOutputStream(new FileOutputStream(dst));
            // Copies in 1024-byte chunks. The finally block closes each stream that was opened,
            // even when opening or copying fails.
            byte[] b = new byte[1024];
            int count;
            while ((count = bis.read(b)) != -1) {
                bos.write(b, 0, count);
            }
            bos.flush();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static long totalFileSize(File file) {
        long ret = 0;

        if (file != null && file.isDirectory()) {
            File files[] = file.listFiles();
            int count = files == null ? 0 : files.length;
            for (int i = 0; i < count; i++) {
                File f = files[i];

                if (f.isFile()) {
                    ret += f.length();
                }
                else
                    ret += totalFileSize(f);
            }
        }
        return ret;
    }

    /**
     * Deletes files only and leaves the directories in place. Subfolders named 'smiley' are
     * skipped entirely, and the result counts only the files actually deleted.
     */
    public static int clearCacheFolder(final File file) {
        int ret = 0;
        if (file != null && file.isDirectory()) {
            File files[] = file.listFiles();
            int count = files == null ? 0 : files.length;
            for (int i = 0; i < count; i++) {
                File f = files[i];

                if (f.isFile()) {
                    if (f.delete())
                        ret++;
                }
                else {
                    if (!f.getName().equals("smiley")) ret += clearCacheFolder(f);
                }
            }
        }

        return ret;
    }
}
