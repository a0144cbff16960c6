/*
 * Game-result dialog driven by a PushBean.GameBean: the title and content come from the bean, and
 * its isWin flag picks which controls are shown. Views are bound and filled in initView during the
 * base onCreate, then the buttons are wired. Pay opens WebActivity with the bean's pay URL and
 * closes the dialog; the other buttons just close it.
 */
package com.dalneno.guessprice.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.guessprice.R;
import com.dalneno.guessprice.constants.Constant;
import com.dalneno.guessprice.push.PushBean;
import com.dalneno.guessprice.ui.activity.WebActivity;

public class WinDialog extends SurfaceDialog {

    private PushBean.GameBean mBean;
    private Button mWinCancel;

    private Button mWinPay;

    private Context mContext;
    private TextView mWinTitle;
    private TextView mWinContent;
    private TextView mWinRead;
    private LinearLayout mWinLayout;

    public WinDialog(Context context, PushBean.GameBean bean) {
        super(context, R.layout.win_dialog);
        mContext = context;
        mBean =bean;
    }

    @Override
    public void initView() {
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        params.width = mContext.getResources().getDimensionPixelOffset(R.dimen.exit_dialog_width);
        // The width uses the same dimension resource as the exit dialog, so both dialogs open at
        // one width.
        mView.setLayoutParams(params);
        mWinTitle = findViewById(R.id.win_title);
        mWinContent = findViewById(R.id.win_content);
        mWinRead = findViewById(R.id.win_read);
        mWinLayout =  findViewById(R.id.win_layout);

        mWinCancel = findViewById(R.id.win_cancel);
        mWinPay = findViewById(R.id.win_pay);
        initData();
    }

    /**
     * This runs from initView, so the views are already bound; the bean is read without a null
     * check, so a non-null bean is required.
     */
    private void initData() {
        // A win hides the read button and shows mWinLayout; a loss does the reverse, so exactly
        // one of the two is visible.
        if (mBean.isWin) {
            mWinRead.setVisibility(View.GONE);
            mWinLayout.setVisibility(View.VISIBLE);
        }else {
            mWinRead.setVisibility(View.VISIBLE);
            mWinLayout.setVisibility(View.GONE);
        }
        mWinTitle.setText(mBean.title);
        mWinContent.setText(mBean.content);
    }

    @Override
    public void initListener() {
        mWinCancel.setOnClickListener(v -> {
            dismiss();
        });
        mWinRead.setOnClickListener(v -> {
            dismiss();
        });
        mWinPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("from", Constant.FROM_WIN_DIALOG);
                intent.putExtra("url", mBean.payUrl);
                mContext.startActivity(intent);
                // The dialog is dismissed only after startActivity, once the web page launch has
                // been requested.
                dismiss();
            }
        });
    }
}
