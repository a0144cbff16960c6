/*
 * Receives the WeChat Open SDK's callbacks for login and share requests, passes each outcome to
 * the rest of the app as a broadcast, and then finishes. onCreate and onNewIntent both hand their
 * intent to CustomApplication.mWXApi, which calls back into onResp. onResp sorts the response by
 * command type and result code to choose the broadcast. initWeChat creates and registers the API
 * handle; mWXApi must already hold it when this activity starts.
 */
package com.dalneno.guessprice.wxapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.dalneno.guessprice.CustomApplication
import com.dalneno.guessprice.constants.BroadcastConfig
import com.dalneno.guessprice.js.WXLoginUtil
import com.dalneno.guessprice.statistics.StatisticsUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    companion object {
        /**
         * Creates the API handle with signature checking off, then registers the app ID under
         * which responses are routed back.
         */
        fun initWeChat(context: Context): IWXAPI {
            val msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false)

            // 将该app注册到微信
            msgApi.registerApp("YOUR_WX_APP_ID")
            return msgApi
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CustomApplication.mWXApi.handleIntent(intent, this)
    }

    /**
     * Handling the new intent as well lets a response reach onResp even when this activity
     * instance is reused.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        CustomApplication.mWXApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    /**
     * Login failures and login success share one "code" extra: "error", "cancel", or the auth code
     * itself. Any other login error code sends no broadcast and leaves the activity open.
     */
    override fun onResp(resp: BaseResp?) {
        when (resp!!.type) {
            //登录
            ConstantsAPI.COMMAND_SENDAUTH -> {
                // 登录回调
                when (resp.errCode) {
                    BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                        Log.e("WXEntryActivity", "login refuse")
                        sendLoginCallBack("error")
                        //statistics
                        StatisticsUtils.statisticsBtnClick("100052", "微信登录失败", "")
                    }
                    BaseResp.ErrCode.ERR_USER_CANCEL -> {
                        Log.e("WXEntryActivity", "login cancel")
                        sendLoginCallBack("cancel")
                        //statistics
                        StatisticsUtils.statisticsBtnClick("100051", "微信登录取消", "")
                    }
                    BaseResp.ErrCode.ERR_OK -> {
                        Log.e("WXEntryActivity", "login success")
                        // Only a successful SendAuth response carries an auth code, so the cast is
                        // made only in this branch.
                        val status = (resp as SendAuth.Resp).code
                        sendLoginCallBack(status)
                    }
                }
            }
            //分享
            ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> sendShareResult(resp.errCode) //分享结果回调

        }
    }

    private fun sendLoginCallBack(status: String) {

        val intent = Intent(WXLoginUtil.WX_LOGIN_RECEIVER)
        // Limiting the broadcast to this app's package keeps the auth code inside the app.
        intent.setPackage(packageName)
        intent.putExtra("code", status)
        sendBroadcast(intent)
        finish()
    }

    private fun sendShareResult(errCode: Int) {

        // Unlike the login broadcast, this one sets no package, and it passes the raw SDK errCode
        // for the receiver to interpret.
        val intent = Intent(BroadcastConfig.WEIXIN_SHARE)
        intent.putExtra("errCode", errCode)
        sendBroadcast(intent)
        finish()
    }
}
