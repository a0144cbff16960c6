/*
 * Request codes for camera and album results and for permission prompts; each permission code is
 * REQUEST_PERMISSION plus a fixed offset from 1 to 4, so all four stay distinct.
 */
package com.dalneno.guessprice.constants;

/**
 * 类名：CallbackCode
 * <p>Description: 回调码</p>
 */
public class CallbackCode {

    // 界面跳转
    public static final int CAMERA_REQUEST_CODE = 0x000080;
    public static final int ALBUM_REQUEST_CODE = 0x000081;

    // 授权
    public static final int REQUEST_PERMISSION = 0x000400;// 回调码开始值
    public static final int REQUEST_ALBUM_PERMISSION = REQUEST_PERMISSION + 1;
    public static final int REQUEST_CAMERA_PERMISSION = REQUEST_PERMISSION + 2;
    public static final int REQUEST_CALL_PHONE_PERMISSION = REQUEST_PERMISSION + 3;
    public static final int REQUEST_STORAGE_PERMISSION = REQUEST_PERMISSION + 4;

}
