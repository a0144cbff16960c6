/*
 * Keeps the context and share parameters passed in for a Weibo share. release clears the held
 * context reference.
 */
package com.dalneno.guessprice.share;

import android.content.Context;
import android.content.Intent;

public class ShareWeiBoUtils {

    private Context mContext;
    private ShareBaseParam mBaseParam;

    public ShareWeiBoUtils(Context context, ShareBaseParam param) {
        mContext = context;
        mBaseParam = param;
    }

    public void startShare() {

    }

    public void doNewIntent(Intent intent) {
    }

    /**
     * Dropping the context lets the hosting activity be collected even if this object is kept
     * longer.
     */
    public void release() {
        if (mContext != null) {
            mContext = null;
        }
    }

}
