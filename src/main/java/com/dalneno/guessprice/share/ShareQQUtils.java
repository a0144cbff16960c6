/*
 * Shares the content of a ShareBaseParam to QQ friends or to QQ zone through the Tencent SDK and
 * reacts to the outcome. share records the source page and the target, then builds a Bundle with
 * the title, summary, link and image. When no image URL is set, the image is a launcher icon saved
 * to external storage. The SDK call is posted to the main thread. The host activity must forward
 * onActivityResult so that BaseUiListener gets the result. The listener shows a toast, logs a
 * statistics event keyed on source and target, and finishes a ShareActivity host.
 */
package com.dalneno.guessprice.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalneno.guessprice.R;
import com.dalneno.guessprice.constants.Constant;
import com.dalneno.guessprice.statistics.um.UmStatisticsUtil;
import com.dalneno.guessprice.ui.activity.ShareActivity;
import com.dalneno.guessprice.utils.common.AppInfoUtil;
import com.dalneno.guessprice.utils.common.StringUtil;
import com.dalneno.guessprice.utils.common.ToastUtil;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ShareQQUtils {

    private Context mContext;
    private ShareBaseParam mBaseParam;
    private Tencent mTencent;
    /**
     * The source page recorded by share() (see its javadoc); BaseUiListener reads it together with
     * mFlag.
     */
    private int mFrom;
    private int mFlag = 0;
    /**
     * Static, so each new ShareQQUtils replaces the listener used by all of them. A listener reads
     * mFrom, mFlag and mContext from the instance that created it.
     */
    private static BaseUiListener mListener;
    private String iconPath;

    public ShareQQUtils(Context context, ShareBaseParam param) {
        // Fixed location on external storage where saveIcon writes the fallback share image.
        iconPath = Environment.getExternalStorageDirectory().toString()
                + Constant.IMAGE_CACHE_PATH + "/share_icon.png";
        mContext = context;
        mBaseParam = param;
        mListener = new BaseUiListener();
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        }
    }

    /**
     * @param from 0 商品详情页 1 邀请收徒页
     * @param flag 0 shareToQQ，1 shareToQZone
     */
    public void share(int from, int flag) {
        mFrom = from;
        mFlag = flag;
        // Any flag other than 0 goes to QQ zone.
        if (flag == 0) {
            startFriend();
        } else {
            startQZone();
        }
    }

    /**
     * 跳转分享到QQ
     */
    private void startFriend() {
        if (mContext == null)
            return;

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", mBaseParam.getTitle());
        params.putString("summary", mBaseParam.getContent());
        params.putString("targetUrl", mBaseParam.getActionUrl());
        // A non-empty image URL from the params wins. Otherwise the launcher icon is saved to a
        // file and its path is passed, or "" if saving failed.
        if (!TextUtils.isEmpty(mBaseParam.getImgUrl())) {
            params.putString("imageUrl", mBaseParam.getImgUrl());
        } else {
            params.putString("imageUrl", saveIcon());

        }
        params.putString("appName", StringUtil.getString(R.string.app_name));
        // mContext must be an Activity for this cast. The share is dropped if that activity is
        // already finishing.
        if (((Activity) mContext).isFinishing()) {
            return;
        }
        doShareToQQ(params);
    }

    private void doShareToQQ(final Bundle params) {
        // shareToQQ is posted to the UI thread, so startFriend may be called from any thread.
        AppInfoUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQQ((Activity) mContext, params, mListener);
                }
            }
        });
    }

    /**
     * Decodes the launcher icon and deletes any older file at iconPath. It then writes the icon as
     * JPEG at quality 90 and returns the file path. If the file cannot be created or written, for
     * example because the cache directory does not exist, the IOException is caught and "" is
     * returned.
     */
    private String saveIcon() {
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        File file = new File(iconPath);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            // The bitmap is recycled only after it has been written out, since nothing uses it
            // afterwards.
            bitmap.recycle();
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 跳转分享到QQ空间
     */
    private void startQZone() {
        if (mContext == null)
            return;

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", mBaseParam.getTitle());
        params.putString("summary", mBaseParam.getContent());
        params.putString("targetUrl", mBaseParam.getActionUrl());
        // QQ zone takes a list of image URLs; this list always holds exactly one entry.
        ArrayList<String> imageUrls = new ArrayList<String>();
        if (!TextUtils.isEmpty(mBaseParam.getImgUrl())) {
            imageUrls.add(mBaseParam.getImgUrl());
            params.putStringArrayList("imageUrl", imageUrls);
        } else {
            imageUrls.add(saveIcon());
            params.putStringArrayList("imageUrl", imageUrls);
        }
        params.putInt("cflag", 1);

        if (((Activity) mContext).isFinishing()) {
            return;
        }
        doShareToQzone(params);
    }

    private void doShareToQzone(final Bundle params) {
        // Posted through the SDK's main-thread handler, so startQZone may also be called from any
        // thread.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQzone((Activity) mContext, params, mListener);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the host activity's onActivityResult; without it none of the
        // BaseUiListener callbacks run.
        Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
    }

    public class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            ToastUtil.systemToast(R.string.share_success, Toast.LENGTH_SHORT);
            // Each (mFrom, mFlag) pair of 0/1 values maps to its own event id, for example from 0
            // and flag 1 gives "100079". Any other combination logs nothing, but the toast and
            // finish still happen.
            if (mFrom == 0 && mFlag == 0) {
                UmStatisticsUtil.customClick("100076",
                        "\u5546\u54c1\u8be6\u60c5\u9875\u5206\u4eab\u6e20\u9053\u9009\u62e9QQ\u597d\u53cb\u5206\u4eab\u6210\u529f");
            } else if (mFrom == 0 && mFlag == 1) {
                UmStatisticsUtil.customClick("100079",
                        "\u5546\u54c1\u8be6\u60c5\u9875\u5206\u4eab\u6e20\u9053\u9009\u62e9QQ\u7a7a\u95f4\u5206\u4eab\u6210\u529f");
            } else if (mFrom == 1 && mFlag == 0) {
                UmStatisticsUtil.customClick("100217",
                        "\u9080\u8bf7\u6536\u5f92\u9875\u5206\u4eab\u6e20\u9053\u9009\u62e9QQ\u597d\u53cb\u5206\u4eab\u6210\u529f");
            } else if (mFrom == 1 && mFlag == 1) {
                UmStatisticsUtil.customClick("100220",
                        "\u9080\u8bf7\u6536\u5f92\u9875\u5206\u4eab\u6e20\u9053\u9009\u62e9QQ\u7a7a\u95f4\u5206\u4eab\u6210\u529f");
            }
            // Only a ShareActivity host is finished, so a share started from another activity
            // leaves that screen open.
            if (mContext != null) {
                if (mContext instanceof ShareActivity) {
                    ((Activity) mContext).finish();
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            // Same source and target mapping as onComplete, using the failure event ids.
            ToastUtil.systemToast(R.string.share_fail, Toast.LENGTH_SHORT);
            if (mFrom == 0 && mFlag == 0) {
                UmStatisticsUtil.customClick("100077",
                        "\u5546\u54c1\u8be6\u60c5\u9875\u5206\u4eab\u6e20\u9053\u9009\u62e9QQ\u597d\u53cb\u5206\u4eab\u5931\u8d25");
            } else if (mFrom == 0 && mFlag == 1) {
                UmStatisticsUtil.customClick("100080",
                        "\u5546\u54c1\u8be6\u60c5\u9875\u5206\u4eab\u6e20\u9053\u9009\u62e9QQ\u7a7a\u95f4\u5206\u4eab\u5931\u8d25");
            } else if (mFrom == 1 && mFlag == 0) {
                UmStatisticsUtil.customClick("100218",
                        "\u9080\u8bf7\u6536\u5f92\u9875\u5206\u4eab\u6e20\u9053\u9009\u62e9QQ\u597d\u53cb\u5206\u4eab\u5931\u8d25");
            } else if (mFrom == 1 && mFlag == 1) {
                UmStatisticsUtil.customClick("100221",
                        "\u9080\u8bf7\u6536\u5f92\u9875\u5206\u4eab\u6e20\u9053\u9009\u62e9QQ\u7a7a\u95f4\u5206\u4eab\u5931\u8d25");
            }
            if (mContext != null) {
                if (mContext instanceof ShareActivity) {
                    ((Activity) mContext).finish();
                }
            }
        }

        @Override
        public void onCancel() {
            // Same mapping again, using the cancel event ids.
            ToastUtil.systemToast(R.string.share_cancel, Toast.LENGTH_SHORT);
            if (mFrom == 0 && mFlag == 0) {
                UmStatisticsUtil.customClick("100078",
                        "\u5546\u54c1\u8be6\u60c5\u9875\u5206\u4eab\u6e20\u9053\u9009\u62e9QQ\u597d\u53cb\u5206\u4eab\u53d6\u6d88");
            } else if (mFrom == 0 && mFlag == 1) {
                UmStatisticsUtil.customClick("100081",
                        "\u5546\u54c1\u8be6\u60c5\u9875\u5206\u4eab\u6e20\u9053\u9009\u62e9QQ\u7a7a\u95f4\u5206\u4eab\u53d6\u6d88");
            } else if (mFrom == 1 && mFlag == 0) {
                UmStatisticsUtil.customClick("100219",
                        "\u9080\u8bf7\u6536\u5f92\u9875\u5206\u4eab\u6e20\u9053\u9009\u62e9QQ\u597d\u53cb\u5206\u4eab\u53d6\u6d88");
            } else if (mFrom == 1 && mFlag == 1) {
                UmStatisticsUtil.customClick("100222",
                        "\u9080\u8bf7\u6536\u5f92\u9875\u5206\u4eab\u6e20\u9053\u9009\u62e9QQ\u7a7a\u95f4\u5206\u4eab\u53d6\u6d88");
            }
            if (mContext != null) {
                if (mContext instanceof ShareActivity) {
                    ((Activity) mContext).finish();
                }
            }
        }

    }

    /**
     * After release the context is null, so later share() calls return early in startFriend and
     * startQZone.
     */
    public void release() {
        if (mTencent != null) {
            mTencent.releaseResource();
        }
        if (mContext != null) {
            mContext = null;
        }
    }
}
