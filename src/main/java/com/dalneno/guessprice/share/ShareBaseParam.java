/*
 * Holds the title, content, link and image URL for one share, plus an optional thumbnail bitmap.
 * Defaults come from string resources at construction. setParams overwrites all four fields from a
 * JSON string and then puts defaults back for an empty title or content and a fallback link for an
 * empty actionUrl.
 */
package com.dalneno.guessprice.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dalneno.guessprice.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareBaseParam {
    private Context mContext;
    private String title;
    private String content;
    private String actionUrl;
    private String imgUrl;
    /**
     * Changed only by setResizeImage, and forced back to false when setThumbImage falls back to
     * the launcher icon.
     */
    private boolean resizeImage = false;
    private Bitmap thumbImage;

    public ShareBaseParam(Context context) {
        mContext = context;
        initData();
    }

    private void initData() {
        title = mContext.getResources().getString(R.string.app_name);
        content = mContext.getResources().getString(R.string.share_content);
        actionUrl = "";
        // An empty imgUrl tells ShareQQUtils to save and share the launcher icon instead.
        imgUrl = "";
    }

    /**
     * 填充参数
     */
    public void setParams(String jsonParams) {
        // A null string leaves the defaults as they are. Invalid JSON makes the constructor throw
        // before any field is assigned, so the earlier values also stay.
        if (jsonParams != null) {
            JSONObject object;
            try {
                object = new JSONObject(jsonParams);
                // Missing keys become "", and checkContent then restores the defaults. For
                // example, {"title":"A"} ends with title "A", the share_content text, the fallback
                // actionUrl and an empty imgUrl.
                title = object.has("title") ? object.getString("title") : "";
                content = object.has("content") ? object.getString("content") : "";
                actionUrl = object.has("actionUrl") ? object.getString("actionUrl") : "";
                imgUrl = object.has("imgUrl") ? object.getString("imgUrl") : "";
                checkContent();
                checkActionUrl(actionUrl);
                // Trims only a non-empty URL; an empty one stays "".
                checkImgUrl(imgUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getTitle() {
        return title;
    }


    public String getContent() {
        return content;
    }

    public String getActionUrl() {
        return actionUrl;
    }


    public String getImgUrl() {
        return imgUrl;
    }

    public boolean getResizeImage() {
        return resizeImage;
    }

    public void setResizeImage(boolean resizeImage) {
        this.resizeImage = resizeImage;
    }

    public Bitmap getThumbImage() {
        return thumbImage;
    }

    /**
     * A null bitmap is replaced by the decoded launcher icon and also turns resizeImage off.
     */
    public void setThumbImage(Bitmap bitmap) {
        if (bitmap == null) {
            resizeImage = false;
            thumbImage = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        } else {
            thumbImage = bitmap;
        }
    }

    /**
     * 检查分享内容、标题不能为空
     */
    private void checkContent() {
        if (TextUtils.isEmpty(title)) {
            title = mContext.getResources().getString(R.string.app_name);
        }
        if (TextUtils.isEmpty(content)) {
            content = mContext.getResources().getString(R.string.share_content);
        }
    }

    public void checkImgUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            imgUrl = url.trim();
        }
    }

    /**
     * Replaces the link only when it is null or empty. A non-empty value is kept exactly as given,
     * without trimming.
     */
    public void checkActionUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            actionUrl = "http://www.shareapp.example";
        }
    }

}
