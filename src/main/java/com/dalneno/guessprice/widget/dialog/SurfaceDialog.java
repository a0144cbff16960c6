/*
 * Base for custom dialogs. The subclass layout is inflated once in the constructor, and onCreate
 * installs it as content, then calls initView before initListener so listeners can use the views
 * bound there.
 */
package com.dalneno.guessprice.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.dalneno.guessprice.R;

/**
 * 定制弹窗
 */

public abstract class SurfaceDialog extends Dialog {

    public View mView;

    public SurfaceDialog(Context context, int resourceId) {
        super(context, R.style.surface_dialog);
        mView = LayoutInflater.from(context).inflate(resourceId,null);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before initView, which looks up child views through findViewById and
        // reads mView's layout params.
        setContentView(mView);
        this.initView();
        this.initListener();
    }

    public abstract void initView();

    public abstract void initListener();
}
