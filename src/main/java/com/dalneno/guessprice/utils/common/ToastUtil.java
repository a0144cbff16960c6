/*
 * Shows toasts through one Toast kept in a static field, so a later call changes its text and
 * duration and shows it again rather than building a new toast each time. systemToast reuses that
 * toast only while it lacks centre gravity; centerToast always reuses it and sets centre gravity.
 * The int overloads first look the text up as a string resource through StringUtil.
 */
package com.dalneno.guessprice.utils.common;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.widget.Toast;

import com.dalneno.guessprice.CustomApplication;

public class ToastUtil
{
    private static Toast mToast;

    @SuppressLint("ShowToast")
    public static void systemToast(String msg, int duration)
    {
        if (mToast == null || mToast.getGravity() == Gravity.CENTER)
        {
            mToast = Toast.makeText(CustomApplication.getContext(), msg, duration);
        } else
        {
            mToast.setText(msg);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    public static void systemToast(int stringId, int duration)
    {
        systemToast(StringUtil.getString(stringId), duration);
    }

    @SuppressLint("ShowToast")
    public static void centerToast(String msg, int duration)
    {
        if (mToast == null)
        {
            mToast = Toast.makeText(CustomApplication.getContext(), msg, duration);
        } else
        {
            mToast.setText(msg);
            mToast.setDuration(duration);
        }
        // The gravity stays on the shared toast, so after a centred toast systemToast makes a new
        // toast, which shows at the default position.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public static void centerToast(int stringId, int duration)
    {
        centerToast(StringUtil.getString(stringId), duration);
    }
}
