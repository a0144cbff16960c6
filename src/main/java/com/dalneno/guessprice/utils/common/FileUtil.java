/*
 * File helpers for the image cache on external storage, and for measuring and clearing the app's
 * internal and external cache directories. getFolderSize adds up sizes recursively and
 * getFormatSize formats the total; clearing recurses through deleteContent. The external cache is
 * touched only while external storage is mounted.
 */
package com.dalneno.guessprice.utils.common;

import android.content.Context;
import android.os.Environment;

import com.dalneno.guessprice.constants.Constant;

import java.io.File;
import java.util.Locale;

public class FileUtil
{
    /**
     * 外部存储根目录
     */
    public static String getSDPath()
    {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 图片缓存目录，不存在时创建
     */
    public static File getImageFile()
    {
        File dir = new File(getSDPath() + Constant.IMAGE_CACHE_PATH);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The cache file for a URL: the same path DownloadUtil writes to.
     */
    public static File getPathByUrl(String url)
    {
        return new File(getSDPath() + Constant.IMAGE_CACHE_PATH + "/" + AppInfoUtil.getMD5(url));
    }

    /**
     * 缓存大小（内部缓存 + 外部缓存），格式化为B/KB/MB/GB
     */
    public static String getTotalCacheSize(Context context)
    {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * 清空内部缓存和外部缓存，目录本身保留
     */
    public static void clearAllCache(Context context)
    {
        deleteContent(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            deleteContent(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file)
    {
        if (file == null || !file.exists())
        {
            return 0;
        }
        if (file.isFile())
        {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null on an I/O error or for an unreadable directory, and such a
        // directory then counts as 0 bytes.
        if (children != null)
        {
            for (File child : children)
            {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContent(File dir)
    {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null)
        {
            return;
        }
        for (File child : children)
        {
            // Each child is emptied first because File.delete fails on a non-empty directory; for
            // a plain file, listFiles returns null and the call returns at once.
            deleteContent(child);
            child.delete();
        }
    }

    private static String getFormatSize(long size)
    {
        if (size < 1024)
        {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int i = 0;
        // The value is divided until it is under 1024 but stops at GB. For example, 1536 bytes
        // gives "1.50KB", 5,242,880 gives "5.00MB", and anything past 1024 GB stays in GB.
        while (value >= 1024 && i < units.length - 1)
        {
            value /= 1024;
            i++;
        }
        // Locale.US keeps a dot as the decimal separator whatever the device locale.
        return String.format(Locale.US, "%.2f%s", value, units[i]);
    }
}
