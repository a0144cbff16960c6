/*
 * Fetches an image from a URL on a background thread and decodes it into a Bitmap. It then passes
 * that Bitmap, with the caller's isFriend flag, to the callback on the main thread.
 */
package com.dalneno.guessprice.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

public class DownloadIconImage extends AsyncTask<String, Integer, Bitmap> {

    private ShareImageInterface mShareImageInterface;

    /**
     * Not read during the download; it is handed back unchanged so the callback can tell which
     * share target started the request.
     */
    private boolean isFriend;

    /**
     * 下载图片,上传的URL格式可以为http:链接，也可以为file：路径
     */
    public DownloadIconImage(boolean isFriend, ShareImageInterface download) {
        this.isFriend = isFriend;
        this.mShareImageInterface = download;
    }


    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap tmpBitmap = null;
        try {
            // Only params[0] is used. Any failure, such as a malformed URL or an I/O error, is
            // printed and leaves the result null, and so does a stream that cannot be decoded.
            URL url = new URL(params[0]);
            InputStream is = url.openStream();
            tmpBitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // Runs on the main thread and can pass a null bitmap, so the callback has to handle the
        // failure case.
        mShareImageInterface.weiXinImageDownload(isFriend, result);
    }

    public interface ShareImageInterface {
        public void weiXinImageDownload(boolean isFriend, Bitmap result);
    }
}
