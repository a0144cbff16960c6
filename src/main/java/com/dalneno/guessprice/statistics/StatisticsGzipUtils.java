package com.dalneno.guessprice.statistics;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * ClassName:StatisticsGzipUtils
 */
public class StatisticsGzipUtils {

    /**
     * Returns null for empty input or when compression fails. Each gzip byte is kept as one char
     * (ISO-8859-1), so getBytes("ISO-8859-1") gives the bytes back.
     */
    public static String compress(String data){
        if (TextUtils.isEmpty(data)) {
            return  null;
        }
        try {
            byte[] ret = compress(data.getBytes("UTF-8"));
            if(ret == null) {
                return  null;
            }
            return new String(ret,"ISO-8859-1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null array makes write throw; the exception is caught and null is returned.
     */
    public static byte[] compress(byte[] data) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gZipOut = new GZIPOutputStream(bos);
            gZipOut.write(data);
            // close() finishes the deflate stream and writes the gzip trailer, so it must run
            // before toByteArray, or the output is incomplete.
            gZipOut.close();
            byte[] retBuffer = bos.toByteArray();
            bos.close();
            return  retBuffer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
