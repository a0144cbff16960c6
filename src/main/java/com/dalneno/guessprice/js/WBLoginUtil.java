package com.dalneno.guessprice.js;

import android.content.Context;
import android.content.Intent;

/**
 * 类名：WBLoginUtil
 * <p>Description: 微博登陆</p>
 */
public class WBLoginUtil {

    private Context mContext;

    private Communicate mCommunicate;

    public WBLoginUtil(Context context, Communicate communicate) {
        mContext = context;
        mCommunicate = communicate;
    }

    /**
     * @Method sendRequest
     * @Description 发送请求（空实现）
     */
    public void sendRequest() {
    }

    /**
     * @param requestCode 请求码
     * @param resultCode  回调码
     * @param data        数据
     * @Method onActivityResult
     * @Description 处理返回数据（空实现）
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
