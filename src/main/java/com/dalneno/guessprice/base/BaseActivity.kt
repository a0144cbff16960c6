/*
 * Abstract base for screens. onCreate runs a fixed sequence: it makes the status bar translucent,
 * calls the subclass's bindView, sets up the optional multi-state view, and then calls initData.
 * Page states such as loading, content, error and no-network are shown through that state view.
 * Its reload button is routed to onRetry. The class also handles shared permission results for
 * phone state, album, camera and phone calls. It forwards activity results to the QQ or Weibo
 * login helper, chosen by Communicate.loginFlag, and sends album or camera results to the
 * subclass's chrome client.
 */
package com.dalneno.guessprice.base

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.widget.Toast

import com.dalneno.guessprice.R
import com.dalneno.guessprice.constants.CallbackCode
import com.dalneno.guessprice.js.Communicate
import com.dalneno.guessprice.js.QQLoginUtil
import com.dalneno.guessprice.js.WBLoginUtil
import com.dalneno.guessprice.statistics.um.UmStatisticsUtil
import com.dalneno.guessprice.utils.common.AppInfoUtil
import com.dalneno.guessprice.utils.common.StatusBarUtil
import com.dalneno.guessprice.utils.common.ToastUtil
import com.dalneno.guessprice.widget.MultiStateView
import com.dalneno.guessprice.widget.SimpleMultiStateView
import com.dalneno.guessprice.widget.dialog.SelectDialog

abstract class BaseActivity : AppCompatActivity(), IBase, BaseContact.BaseView {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarTranslucent(this)
        // bindView must run before initStateView, because getSimpleMultiStateView in MainActivity
        // looks the view up in the layout that bindView sets.
        bindView(savedInstanceState)
        initStateView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // enterApp and exitApp are paired across onResume and onPause, so every visible period is
        // reported once.
        UmStatisticsUtil.enterApp(this)
    }

    override fun onPause() {
        super.onPause()
        UmStatisticsUtil.exitApp(this)
    }

    private fun initStateView() {
        mSimpleMultiStateView = getSimpleMultiStateView()
        // If the subclass returns null, the chain stops here, and every show method below becomes
        // a no-op.
        mSimpleMultiStateView
                ?.setEmptyResource(R.layout.view_empty)
                ?.setRetryResource(R.layout.view_retry)
                ?.setLoadingResource(R.layout.view_loading)
                ?.setNoNetResource(R.layout.view_nonet)
                ?.build()
                ?.setOnReLoadListener(object : MultiStateView.OnReloadListener {
                    override fun onReload() {
                        // A reload tap from the state view is delegated to onRetry, which
                        // subclasses override to reload their content.
                        onRetry()
                    }
                })

    }

    /**
     * retry的时候会调用,子类可以继承实现
     */
    override fun onRetry() {

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
        // 获取读取手机状态权限
            CallbackCode.REQUEST_PERMISSION -> {
                // Several permissions may come back together, so each one is checked by index.
                // Only a granted READ_PHONE_STATE triggers initUUID, and a denial does nothing.
                for (i in permissions.indices) {
                    if (permissions[i] == Manifest.permission.READ_PHONE_STATE) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            AppInfoUtil.initUUID()
                        }
                    }
                }
            }
        // 获取相册权限
            CallbackCode.REQUEST_ALBUM_PERMISSION -> {
                // An empty grantResults means the request was cancelled. Only the first result is
                // checked.
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.systemToast("获取相册权限失败", Toast.LENGTH_SHORT)
                } else {
                    val pickIntent = Intent(Intent.ACTION_PICK)
                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                    // The picked image returns through onActivityResult with ALBUM_REQUEST_CODE,
                    // which hands it to the chrome client.
                    startActivityForResult(pickIntent, CallbackCode.ALBUM_REQUEST_CODE)
                }
            }
        // 获取相机权限
            CallbackCode.REQUEST_CAMERA_PERMISSION -> {
                // Both permissions are re-checked against the current state rather than read from
                // grantResults, so grants made earlier also count.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // 显示弹出框选择图片
                    val selectDialog = SelectDialog(this)
                    selectDialog.selectMode(0)
                } else {
                    ToastUtil.systemToast("获取权限失败", Toast.LENGTH_SHORT)
                }
            }
        // 获取拨打电话权限
            CallbackCode.REQUEST_CALL_PHONE_PERMISSION -> {
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.systemToast("获取电话权限失败", Toast.LENGTH_SHORT)
                } else {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    val intent = Intent(Intent.ACTION_DIAL)
                    val data = Uri.parse("tel:" + Communicate.PHONE_NUMBER)
                    intent.data = data
                    startActivity(intent)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result is offered to the login helper regardless of requestCode. Any loginFlag
        // other than 0 or 1 skips both helpers.
        if (Communicate.loginFlag == 0) {
            QQLoginUtil.onActivityResult(requestCode, resultCode, data)
        } else if (Communicate.loginFlag == 1) {
            WBLoginUtil.onActivityResult(requestCode, resultCode, data)
        }
        if (requestCode == CallbackCode.ALBUM_REQUEST_CODE || requestCode == CallbackCode.CAMERA_REQUEST_CODE) {
            val chromeClient = getChromeClient()
            if (chromeClient != null) {
                // The argument order is resultCode, then requestCode. Nothing happens if the
                // subclass has no chrome client.
                chromeClient.handlePhoto(resultCode, requestCode, data)
            }
        }
    }


    override fun showLoading() {
        mSimpleMultiStateView?.showLoadingView()
    }

    override fun showSuccess() {
        mSimpleMultiStateView?.showContent()
    }


    override fun showError() {
        mSimpleMultiStateView?.showErrorView()
    }

    override fun showNoNet() {
        mSimpleMultiStateView?.showNoNetView()
    }


    /**
     * Assigned in initStateView. It stays null when the subclass provides no state view.
     */
    private var mSimpleMultiStateView: SimpleMultiStateView? = null

}
