package com.dalneno.guessprice.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.dalneno.guessprice.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享
 *
 */
public class ShareWeiXinUtils implements DownloadIconImage.ShareImageInterface {
    private Context mContext;
    private ShareBaseParam mParam;

    /**
     * Static, so every instance shares it. Only the first constructor call creates and registers
     * it; after release() the next constructor creates it again. Each instance sends through the
     * one it was made with, so another instance's release() does not break its share.
     */
    public static IWXAPI mWXApi;
    private IWXAPI mApi;
    private static final int THUMB_LENGTH_LIMIT = 32 * 1024;

    public ShareWeiXinUtils(Context context, ShareBaseParam param) {
        mContext = context;
        mParam = param;
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(mContext, "WX_APP_ID_PLACEHOLDER", true);
            mWXApi.registerApp("WX_APP_ID_PLACEHOLDER");
        }
        mApi = mWXApi;
    }

    /**
     * isFriend true posts to the timeline and false to a single chat. With no image URL the share
     * is sent at once; otherwise the image is downloaded first and the share goes out from
     * weiXinImageDownload.
     */
    public void shareToWX(boolean isFriend) {
        if (mContext == null)
            return;

        if (TextUtils.isEmpty(mParam.getImgUrl())) {
            doShareWeChat(isFriend);
        } else {
            // executeOnExecutor exists from API 11, so older versions fall back to execute().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new DownloadIconImage(isFriend, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mParam.getImgUrl());
            } else {
                new DownloadIconImage(isFriend, this).execute(mParam.getImgUrl());
            }
        }
    }

    /**
     * A downloaded picture is resized into the thumb; a null result turns that off again in
     * setThumbImage, and doShareWeChat then uses the launcher icon instead.
     */
    @Override
    public void weiXinImageDownload(boolean isFriend, Bitmap result) {
        mParam.setResizeImage(true);
        mParam.setThumbImage(result);
        doShareWeChat(isFriend);
    }

    private void doShareWeChat(boolean isFriend) {
        // The cast requires the context to be an Activity. Returns after release() or once the
        // Activity is finishing.
        if (mContext == null || ((Activity) mContext).isFinishing())
            return;

        Bitmap bm = mParam.getThumbImage();
        Bitmap thumbBmp = null;
        if (bm == null) {
            // The fallback icon is never resized; it goes through setThumbImage.
            mParam.setResizeImage(false);
            bm = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        }
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = mParam.getActionUrl();
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = mParam.getTitle();
        msg.description = mParam.getContent();

        if (mParam.getResizeImage()) {
            // Keeps the aspect ratio at 100 px wide, e.g. 400x300 becomes 100x75. Integer division
            // rounds the height down.
            int scaleHeight = bm.getHeight() * 100 / bm.getWidth();
            thumbBmp = Bitmap.createScaledBitmap(bm, 100, scaleHeight, true);
            byte[] thumb = bmpToByteArray(thumbBmp, true);
            if (thumb == null) {
                // Second try at 80 px wide, e.g. 400x300 becomes 80x60.
                scaleHeight = bm.getHeight() * 80 / bm.getWidth();
                thumbBmp = Bitmap.createScaledBitmap(bm, 80, scaleHeight, true);
                thumb = bmpToByteArray(thumbBmp, true);
            }
            msg.thumbData = thumb;
        } else
            msg.setThumbImage(bm);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // "webpage" followed by the current time in milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mApi.sendReq(req);
    }


    /**
     * Encodes as JPEG at quality 100, then lowers quality by 10 (90, 80, ...) while the size check
     * holds.
     */
    private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);

        int options = 90;
        while (output.toByteArray().length > THUMB_LENGTH_LIMIT) {
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, options, output);
            options -= 10;
            if (options < 0) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 0, output);
                return output.toByteArray();
            }
        }

        if (needRecycle)
            bmp.recycle();

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Also clears the shared API, so the next constructor makes a new one; instances already made
     * keep theirs. Later calls on this instance return early because mContext is null.
     */
    public void release() {
        if (mContext != null) {
            mContext = null;
        }

        if (mWXApi != null) {
            mWXApi = null;
        }
    }
}
