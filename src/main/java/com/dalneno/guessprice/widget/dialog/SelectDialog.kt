/*
 * Shows a dialog pinned to the bottom of the screen with camera and album buttons, and launches
 * the camera or the gallery picker through the hosting Activity's startActivityForResult. Each tap
 * checks runtime permissions first. If any is missing, the dialog asks the Activity to request
 * them and stops there, so the permission result handler must call selectMode to carry on. A
 * camera capture stores its target path in the shared companion filePath, where code handling the
 * result can find the image; each new capture overwrites it.
 */
package com.dalneno.guessprice.widget.dialog

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button

import com.dalneno.guessprice.R
import com.dalneno.guessprice.constants.CallbackCode
import com.dalneno.guessprice.utils.common.FileUtil

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class SelectDialog(context: Context): SurfaceDialog(context, R.layout.photo_selector_layout) {

    /**
     * The camera path needs both permissions, while the album path checks only storage.
     */
    private var checkList = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    /**
     * Filled on each camera tap with whichever entries of checkList are not yet granted.
     */
    private var needList: MutableList<String>? = ArrayList()
    private var mContext : Context? = null
    private var mCamera : Button? = null
    private var mAlbum : Button? = null
    companion object {
        /**
         * Shared across every instance: it is empty until the first capture and then holds the
         * path of the latest one.
         */
        var filePath : String = ""
    }
    init {
        mContext = context
        mCamera = mView.findViewById<Button>(R.id.camera)
        mAlbum = mView.findViewById<Button>(R.id.album)
    }
    /**
     * Wraps the content, anchors the window to the bottom and plays select_animation. With bottom
     * gravity, y = 20 lifts the dialog 20 pixels above the screen edge.
     */
    override fun initView() {
        var layoutParams = mView.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mView.layoutParams = layoutParams
        var window = window
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.select_animation)
        var param = window.attributes
        param.y = 20
        window.attributes = param
    }

    override fun initListener() {

        mCamera?.setOnClickListener {
            for (item in checkList) {
                // mContext is set in init, so the non-null assertion holds for the life of the
                // dialog.
                if (ContextCompat.checkSelfPermission(mContext!!, item) != PackageManager.PERMISSION_GRANTED) {
                    needList!!.add(item)
                }
            }
            // needList is cleared after each request, so the next tap rebuilds it from current
            // grants instead of piling up duplicates. Results come back to the Activity under code
            // REQUEST_CAMERA_PERMISSION and REQUEST_ALBUM_PERMISSION, so context must be an Activity.
            if (needList != null && needList!!.size > 0) {
                ActivityCompat.requestPermissions(mContext as Activity, needList!!.toTypedArray(), CallbackCode.REQUEST_CAMERA_PERMISSION)
                needList!!.clear()
            } else {
                selectMode(0)
            }
        }
        mAlbum?.setOnClickListener {
            // When storage is missing, only the request is made; the gallery opens later through
            // selectMode(1) from the permission callback.
            if (ContextCompat.checkSelfPermission(mContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mContext as Activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), CallbackCode.REQUEST_ALBUM_PERMISSION)
            } else {
                selectMode(1)
            }

        }
    }
    /**
     * 0 launches the camera (CAMERA_REQUEST_CODE) and 1 the gallery picker (ALBUM_REQUEST_CODE). Any
     * other flag does nothing.
     */
    fun selectMode(flag : Int){
        when(flag){
            0 -> {
                //格式化显示时间
                val formatter = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss")
                val date = Date(System.currentTimeMillis())
                val timeStr = formatter.format(date)
                filePath = "${FileUtil.getImageFile().toString()}/$timeStr.png"
                Log.e("CustomChromeClient","filePath = $filePath")
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                val imageCaptureUri: Uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val contentValues = ContentValues(1)
                    contentValues.put(MediaStore.Images.Media.DATA, File(filePath).absolutePath)
                    imageCaptureUri = mContext!!.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

                } else {
                    imageCaptureUri = Uri.fromFile(File(filePath))
                }
                Log.e("CustomChromeClient","imageCaptureUri = $imageCaptureUri")
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureUri) //将拍取的照片保存到指定URI
                (mContext as Activity).startActivityForResult(intent, CallbackCode.CAMERA_REQUEST_CODE)
            }
            1 -> {
                // ACTION_PICK on the external images collection opens a single-image picker, and
                // the chosen Uri comes back in the result for ALBUM_REQUEST_CODE.
                var intent:Intent = Intent(Intent.ACTION_PICK)
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                (mContext as Activity).startActivityForResult(intent, CallbackCode.ALBUM_REQUEST_CODE)
            }
        }
    }

}
