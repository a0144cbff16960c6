/*
 * Builds a title-less dialog entirely in code: one horizontal row holding a spinning progress bar
 * and a message text, whose wording callers change with setMessage.
 */
package com.dalneno.guessprice.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 类名：LoadingDialog
 * <p>Description: 登陆时的圆圈加提示文字弹框</p>
 */
public class LoadingDialog extends Dialog {

    private TextView mMessage;

    public LoadingDialog(Context context) {
        super(context);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 dp to pixels; at density 2.0 this gives 32 px, used for the outer padding
        // and for the gap between the spinner and the text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        mMessage = new TextView(context);
        mMessage.setPadding(padding, 0, 0, 0);
        layout.addView(mMessage);
        setContentView(layout);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }
}
