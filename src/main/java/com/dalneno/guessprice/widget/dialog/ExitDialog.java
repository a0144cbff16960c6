/*
 * Exit confirmation dialog built on SurfaceDialog. When it is created, it is resized to a width
 * from a dimension resource and its two buttons are wired. The left button closes the dialog and
 * finishes the hosting activity; the right button only closes the dialog.
 */
package com.dalneno.guessprice.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalneno.guessprice.R;

public class ExitDialog extends SurfaceDialog {

    private Context mContext;
    private Button mLeft;
    private Button mRight;

    public ExitDialog(Context context) {
        super(context, R.layout.exit_dialog);
        mContext = context;
    }

    @Override
    public void initView() {
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        params.width = mContext.getResources().getDimensionPixelOffset(R.dimen.exit_dialog_width);
        mView.setLayoutParams(params);
        mLeft = findViewById(R.id.exit_left);
        mRight = findViewById(R.id.exit_right);
    }

    @Override
    public void initListener() {
        // The dialog is dismissed and the activity finished only when it was built with an
        // Activity context; with any other context this click does nothing.
        mLeft.setOnClickListener(v -> {
            if (mContext != null && mContext instanceof Activity) {
                dismiss();
                Activity activity = (Activity) mContext;
                activity.finish();
            }
        });

        mRight.setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
        });
    }
}
