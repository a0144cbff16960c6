/*
 * Callbacks for the update flow: one takes a check result, the other the update chosen from the
 * dialog.
 */
package com.dalneno.guessprice.update;

import com.dalneno.guessprice.update.bean.UpdateBodyInfo;

public interface UpdateListener {
    void showDialog(UpdateBodyInfo info);

    void downloadFile(UpdateBodyInfo.ResultData.UpdateData value);
}
