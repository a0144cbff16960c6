/*
 * Routes a web page's file-upload requests through SelectDialog and hands the chosen picture back
 * to the page. Engine callbacks (the openFileChooser overloads or onShowFileChooser) store the
 * pending callback and show the dialog. The host later passes the activity result to handlePhoto,
 * which resolves a Uri, delivers it to whichever callback is pending and then clears it. Each
 * delivery path nulls the callback before dismissing the dialog, so the dismiss listener answers
 * null only for a request that got no result.
 */
package com.dalneno.guessprice.web

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.util.Log

import com.dalneno.guessprice.constants.CallbackCode
import com.dalneno.guessprice.widget.dialog.SelectDialog
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

class CustomChromeClient(var context: Context) : WebChromeClient() {
    private val TAG = "CustomChromeClient"

    /**
     * Pending upload callbacks: a single Uri for the openFileChooser paths, a Uri array for
     * onShowFileChooser; null while no request waits.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    private var mSelectDialog: SelectDialog? = null

    init {
        mSelectDialog = SelectDialog(context)
        initListener()
    }

    private fun initListener() {
        mSelectDialog?.let {
            // Runs on every dismissal but sends null only when a callback is still pending, for
            // example after the dialog is closed without a choice, so the page can ask again.
            it.setOnDismissListener {
                if (mUploadMessage != null) {
                    Log.e(TAG, "setOnDismissListener 123")
                    mUploadMessage?.onReceiveValue(null)
                    mUploadMessage = null
                } else if (mFilePathCallback != null) {
                    Log.e(TAG, "setOnDismissListener 456")
                    mFilePathCallback?.onReceiveValue(null)
                    mFilePathCallback = null
                }
            }
        }
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissionsCallback?
    ) {
        // The page's origin gets the location only once the user allows it, and only this time.
        AlertDialog.Builder(context).setMessage("是否允许 $origin 获取您的位置？")
            .setPositiveButton("允许") { _, _ -> callback?.invoke(origin, true, false) }
            .setNegativeButton("拒绝") { _, _ -> callback?.invoke(origin, false, false) }
            .setOnCancelListener { callback?.invoke(origin, false, false) }.show()
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        if (view != null) {
            view.requestFocus()
        }
    }

    fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
        Log.e(TAG, "openFileChooser one param")
        initCallback(uploadMsg)
    }

    /**
     * The acceptType and capture arguments are ignored; every overload just stores the callback
     * via initCallback.
     */
    fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
        Log.e(TAG, "openFileChooser two params")
        initCallback(uploadMsg)
    }

    override fun openFileChooser(
        uploadMsg: ValueCallback<Uri>,
        acceptType: String,
        capture: String
    ) {
        Log.e(TAG, "openFileChooser three params")
        initCallback(uploadMsg)
    }

    /**
     * Returning true means the callback is kept and answered later from handlePhoto or the dismiss
     * listener.
     */
    override fun onShowFileChooser(
        view: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean {
        Log.e(TAG, "onShowFileChooser")
        mFilePathCallback = filePathCallback
        mSelectDialog!!.show()
        return true
    }

    private fun initCallback(uploadMsg: ValueCallback<Uri>) {
        mUploadMessage = uploadMsg
        mSelectDialog!!.show()
    }

    /**
     * Takes resultCode before requestCode. Any result other than RESULT_OK answers the pending
     * callback with null and closes the dialog.
     */
    fun handlePhoto(resultCode: Int, requestCode: Int, data: Intent?) {
        Log.e(TAG, "resultCode = $resultCode requestCode = $requestCode data = $data")
        if (resultCode == Activity.RESULT_OK) {
            uploadPhoto(requestCode, data)
        } else {
            if (mUploadMessage != null) {
                mUploadMessage?.onReceiveValue(null)
                mUploadMessage = null
            } else if (mFilePathCallback != null) {
                mFilePathCallback?.onReceiveValue(null)
                mFilePathCallback = null
            }
            if (mSelectDialog != null) {
                mSelectDialog!!.dismiss()
            }
        }
    }

    private fun uploadPhoto(requestCode: Int, data: Intent?) {
        var uri: Uri?
        // camera capture, the picture is read from SelectDialog's file path
        if (requestCode == CallbackCode.CAMERA_REQUEST_CODE) {
            Log.e(TAG, "SelectDialog.filePath = ${SelectDialog.filePath}")
            // decodeFile reads the photo from the camera's output path; insertImage stores it in
            // the gallery and returns a content URL string, or null, which leaves uri null.
            val bm = BitmapFactory.decodeFile(SelectDialog.filePath)
            uri = MediaStore.Images.Media.insertImage(
                context.contentResolver, bm, null,
                null
            )?.let { Uri.parse(it) }
        } else {
            // For gallery picks the chosen item's Uri comes in the result intent; a missing intent
            // gives null.
            uri = data?.data
        }

        Log.e(TAG, "uri = $uri")
        // The single-Uri callback is checked first, so if both are pending only it is answered.
        if (mUploadMessage != null) {
            Log.e(TAG, "mUploadMessage != null")
            mUploadMessage!!.onReceiveValue(uri)
            mUploadMessage = null
        } else if (mFilePathCallback != null) {
            Log.e(TAG, "mFilePathCallback != null")
            if (uri != null) {
                mFilePathCallback!!.onReceiveValue(arrayOf(uri))
                Log.e(TAG, "uri != null")
            } else {
                // The array callback gets null, not an empty array, when no picture was resolved.
                mFilePathCallback!!.onReceiveValue(null)
                Log.e(TAG, "uri == null")
            }
            mFilePathCallback = null
        }
        if (mSelectDialog != null) {
            mSelectDialog!!.dismiss()
        }
    }

}
