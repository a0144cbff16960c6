/*
 * Checks the server for a newer app version and reports it or offers it. checkVersion sends a
 * "versionCode_versionName" string to page JavaScript: the installed version, or the server's
 * newer one. checkUpdate starts a check with this object as listener. showDialog filters the
 * result with apkConfirm, limits automatic prompts to one a day through shared preferences,
 * installs an already downloaded APK on manual checks, and otherwise shows UpdateDialog.
 * downloadFile asks for confirmation off Wi-Fi, then installs an existing file or hands the
 * download to UpdateService. mClick marks a user-started check and is cleared when that flow ends.
 */
package com.dalneno.guessprice.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.dalneno.guessprice.constants.SpConfig;
import com.dalneno.guessprice.js.Communicate;
import com.dalneno.guessprice.update.bean.UpdateBodyInfo;
import com.dalneno.guessprice.update.net.BaseObserver;
import com.dalneno.guessprice.update.net.UpdateClient;
import com.dalneno.guessprice.update.util.NetworkUtil;
import com.dalneno.guessprice.update.util.UpdateUtil;
import com.dalneno.guessprice.utils.common.AppInfoUtil;
import com.dalneno.guessprice.utils.common.SpUtil;

public class UpdateManager implements UpdateListener {
    public static final String KEY = "YOUR_UPDATE_KEY";
    /**
     * 1000*60*60*24 = 86,400,000 ms, one day. It fits in an int before widening to long.
     */
    private static final long REQUEST_TIME_GAP = 1000 * 60 * 60 * 24;//间隔时间

    private Communicate mCommunicate;
    private Context mContext;
    private String version;
    /**
     * True while the current check was started by a user tap; it controls toasts, throttling and
     * direct install.
     */
    private boolean mClick = false;

    public UpdateManager(Context context, Communicate communicate) {
        mContext = context;
        mCommunicate = communicate;
        // For example, version code 12 and name "1.2.0" give "12_1.2.0".
        version = AppInfoUtil.getVersionCode() + "_" + AppInfoUtil.getVersionName();
    }

    public void checkVersion() {
        if (!NetworkUtil.isNetwork()) {
            mCommunicate.callJsMethod(1, version);
            return;
        }
        UpdateClient.getInstance().checkVersion(new BaseObserver<UpdateBodyInfo>() {
            @Override
            public void onSuccess(UpdateBodyInfo value) {
                if (!apkConfirm(value)) {
                    mCommunicate.callJsMethod(1, version);
                    return;
                }
                UpdateBodyInfo.ResultData.UpdateData info = value.result.update;
                // Replaces the installed version with the server's newer one. The field keeps this
                // value for later calls.
                version = info.versionCode + "_" + info.versionName;
                mCommunicate.callJsMethod(1, version);
            }

            @Override
            public void onFail(Throwable e) {
                mCommunicate.callJsMethod(1, version);
            }
        });
    }

    public void checkUpdate(boolean click) {
        mClick = click;
        // Only manual checks stop here with a toast; automatic checks still go to the client when
        // offline.
        if (!NetworkUtil.isNetwork() && mClick) {
            mClick = false;
            Toast.makeText(mContext, "当前网络异常", Toast.LENGTH_SHORT).show();
            return;
        }
        UpdateClient.getInstance().checkUpdate(this);
    }

    @Override
    public void showDialog(UpdateBodyInfo value) {
        if (!apkConfirm(value)) {
            if (mClick) {
                // A null result shows the network message; any other rejected result shows the
                // up-to-date message. Both appear only on manual checks.
                Toast.makeText(mContext, value == null ? "当前网络异常" : "当前已是最新版本", Toast.LENGTH_SHORT).show();
            }
            mClick = false;
            return;
        }
        // Automatic prompts are throttled. With lastTime 0 (never prompted) the dialog shows. A
        // check 10 hours after the last prompt returns silently, because the gap is under 24
        // hours. The timestamp is written only when the prompt goes ahead.
        if(!mClick) {
            long currentTime = System.currentTimeMillis();
            long lastTime = (long) SpUtil.getValue(SpConfig.SP_UPDATE, SpConfig.UPDATE_REQUEST_TIME, 0L);
            if (lastTime != 0 && (currentTime - lastTime) < REQUEST_TIME_GAP) {
                return;
            }
            SpUtil.putValue(SpConfig.SP_UPDATE, SpConfig.UPDATE_REQUEST_TIME, currentTime);
        }
        UpdateBodyInfo.ResultData.UpdateData info = value.result.update;
        // An already downloaded APK is installed directly only on manual checks; automatic checks
        // still show the dialog.
        if (UpdateUtil.checkApkExist(info.versionCode, info.versionName) && mClick) {
            mClick = false;
            UpdateUtil.installApk(UpdateUtil.formatApkName(info.versionCode, info.versionName));
            return;
        }
        UpdateDialog dialog = new UpdateDialog(mContext, info, this);
        // Neither an outside touch nor back dismisses it; only its own buttons close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void downloadFile(UpdateBodyInfo.ResultData.UpdateData value) {
        if (!NetworkUtil.isNetwork()) {
            Toast.makeText(mContext, "当前网络异常", Toast.LENGTH_SHORT).show();
            return;
        }
        // Off Wi-Fi the user must confirm, and confirming starts the download service directly.
        if (!NetworkUtil.isWifi()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("不在WIFI环境下，确认下载吗？");
            builder.setTitle("下载新版本");
            builder.setCancelable(false);
            builder.setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startService(value);
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
            return;
        }
        // On Wi-Fi, an existing file for this version is installed instead of downloaded again.
        if (UpdateUtil.checkApkExist(value.versionCode, value.versionName)) {
            mClick = false;
            UpdateUtil.installApk(UpdateUtil.formatApkName(value.versionCode, value.versionName));
            return;
        }
        startService(value);
    }

    private void startService(UpdateBodyInfo.ResultData.UpdateData value) {
        // The file path comes from the same versionCode and versionName pair that checkApkExist is
        // given.
        String apkPath = UpdateUtil.formatApkName(value.versionCode, value.versionName);
        Intent intent = new Intent(mContext, UpdateService.class);
        intent.putExtra("apkPath", apkPath);
        intent.putExtra("fileUrl", value.fileUrl);
        mContext.startService(intent);
        mClick = false;
    }

    /**
     * All conditions must hold, ending with a strictly higher version code. A server code "13"
     * against installed 12 passes; an equal code fails.
     */
    private boolean apkConfirm(UpdateBodyInfo value) {
        return value != null &&
                value.code == 200 &&
                "ok".equals(value.msg) &&
                value.result != null &&
                value.result.update != null &&
                Integer.valueOf(value.result.update.versionCode) > UpdateUtil.getVersionCode();
    }
}
