/*
 * Shows an update's release notes in a dialog, turning "<br>" into line breaks, with an "update
 * now" button and, unless the update is forced, a close button. Pressing update dismisses the
 * dialog and passes the update data to the listener's downloadFile, which UpdateManager
 * implements.
 */
package com.dalneno.guessprice.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalneno.guessprice.R;
import com.dalneno.guessprice.update.bean.UpdateBodyInfo;

public class UpdateDialog extends AlertDialog {
    private UpdateBodyInfo.ResultData.UpdateData mValue;
    private UpdateListener mListener;

    UpdateDialog(Context context, UpdateBodyInfo.ResultData.UpdateData data, UpdateListener listener) {
        super(context, R.style.surface_dialog);
        this.mValue = data;
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_update_dialog);
        TextView updateContext = findViewById(R.id.self_update_content);
        TextView closeDialog = findViewById(R.id.self_update_close);
        TextView updateNow = findViewById(R.id.self_update_now);
        String updateContent = mValue.updateContent.replace("<br>", "\n");
        updateContext.setText(updateContent);
        // A value of 1 marks a forced update. The close button is hidden, so the update button is
        // the only way out, because UpdateManager also makes the dialog non-cancelable.
        if (Integer.valueOf(mValue.updateForce) == 1) {
            closeDialog.setVisibility(View.GONE);
        } else {
            closeDialog.setVisibility(View.VISIBLE);
            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        updateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the button does nothing and the dialog stays open.
                if (mListener != null) {
                    dismiss();
                    mListener.downloadFile(mValue);
                }
            }
        });
    }
}
