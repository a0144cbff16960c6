/*
 * Fetches remote images into a local cache and reshapes bitmaps. checkImage maps a URL to its
 * cache file through FileUtil.getPathByUrl and, when that file is absent, hands downloadFile to a
 * background thread, which streams the response into the same path. downImage fetches a bitmap
 * into memory and saveBitmap2File writes one out as JPEG. formatBitmap rotates, scaleBitmap
 * stretches to an exact size, and compressBitmap lowers JPEG quality step by step until the data
 * fits a size limit before writing it to a path. No state is kept between calls.
 */
package com.dalneno.guessprice.utils.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadUtil
{
    private static final String TAG = "DownloadUtil";

    /**
     * Downloads only when the cache file for this URL is missing. Each call creates its own
     * single-thread executor, so the download runs off the caller's thread and returns at once;
     * the executor is shut down, so its thread ends with the download.
     */
    public static void checkImage(String imgUrl)
    {
        File file = FileUtil.getPathByUrl(imgUrl);

        // Existence alone decides: a file of any size counts as cached, so once a file is at that
        // path the download is not started again.
        if (!file.exists())
        {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() ->
            {
                downloadFile(imgUrl);
            });
            // shutdown does not wait, so checkImage returns before the file is written and a
            // caller reading the path right after may still find it missing.
            executor.shutdown();
        }
    }

    /**
     * Saves the raw response under GuessPrice/cache/image, named by the MD5 of the URL. Any
     * exception is printed and swallowed, so the caller never learns of a failure; a partly
     * written file is deleted, so the next checkImage downloads it again.
     */
    private static void downloadFile(String originUrl)
    {
        try
        {
            URL url = new URL(originUrl);
            URLConnection conn = url.openConnection();
            InputStream is = conn.getInputStream();

            String fileName = FileUtil.getPathByUrl(originUrl).getPath();

            byte[] bs = new byte[1024];

            int len;
            // The output file is opened only after getInputStream succeeded, so a failed
            // connection leaves no file behind.
            OutputStream os = new FileOutputStream(fileName);

            // read fills up to 1024 bytes and returns -1 at end of stream; writing just len bytes
            // keeps a short last chunk, say 300 bytes, from carrying stale buffer bytes.
            while ((len = is.read(bs)) != -1)
            {
                os.write(bs, 0, len);
            }

            Log.e("WelcomeActivity", "保存文件成功");

            os.close();
            is.close();
        } catch (Exception e)
        {
            e.printStackTrace();
            FileUtil.getPathByUrl(originUrl).delete();
        }
    }

    private static Bitmap downImage(String imageUrl)
    {
        Bitmap bitmap = null;
        try
        {
            Log.e("WelcomeActivity", "imageUrl 123 = " + imageUrl);
            imageUrl = URLEncoder.encode(imageUrl, "utf-8").replaceAll("\\+", "%20").replaceAll("%3A", ":").replaceAll("%2F", "/");
            Log.e("WelcomeActivity", "imageUrl 456 = " + imageUrl);

            URL myFileUrl = new URL(imageUrl);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            // Connect and read each wait at most 5000 ms; a timeout is an IOException, so the
            // method then returns null.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            InputStream is = conn.getInputStream();

            // decodeStream yields null when the bytes are not a decodable image, so null can also
            // follow a successful request.
            bitmap = BitmapFactory.decodeStream(is);

            is.close();

        } catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }

        return bitmap;
    }

    private static void saveBitmap2File(File file, Bitmap bitmap)
    {
        try
        {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();

            Log.e("WelcomeActivity", "保存图片成功" + " filePath = " + file.getPath());

        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static Bitmap formatBitmap(Bitmap bitmap, int degree)
    {
        Bitmap resultBitmap = null;

        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();
        int x = 0;
        int y = 0;

        if (bitmapWidth > bitmapHeight)
        {
            x = (bitmapWidth - bitmapHeight) / 2;
        }

        if (bitmapWidth <= bitmapHeight)
        {
            y = (bitmapHeight - bitmapWidth) / 2;
        }

        try
        {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // The filter flag smooths the rotated pixels; on OutOfMemoryError the method returns
            // null and the source bitmap is left unrecycled.
            resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
            // createBitmap can hand back the source itself, as for an unrotated immutable bitmap,
            // and recycling it then would destroy the returned result.
            if (resultBitmap != bitmap)
            {
                bitmap.recycle();
            }
        } catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }

        return resultBitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height)
    {
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        //创建一个全新的矩阵
        Matrix matrix = new Matrix();
        //设置长宽的比例
        float scaleWidth = ((float) width) / originWidth;
        // Each axis scales on its own, so the aspect ratio is not kept: 400x300 to 200x200 gives
        // 0.5 by 0.667.
        float scaleHeight = ((float) height) / originHeight;
        //设置宽、长的缩放比例
        matrix.postScale(scaleWidth, scaleHeight);
        //通过位图bmp获取新的位图
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, true);

        return newBitmap;
    }

    public static void compressBitmap(Bitmap bitmap, String path)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // After the first pass at quality 100 the loop tries 90, 80 and so on down to 10, then
        // stops at 0 even if the data is still too large. Integer division means 1,573,887 bytes
        // counts as 1536 KB and passes.
        int options = 90;
        while (baos.toByteArray().length / 1024 > 1536 && options > 0) {   //循环判断如果压缩后图片是否大于1.5M,大于继续压缩
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }

        try
        {
            FileOutputStream fos = new FileOutputStream(path);
            // Only the bytes of the last compression pass are written.
            baos.writeTo(fos);
            fos.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            try
            {
                baos.flush();
                baos.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

}
