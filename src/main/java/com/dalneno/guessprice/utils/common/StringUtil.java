/*
 * Returns a string resource as plain text, read through CustomApplication's context.
 */
package com.dalneno.guessprice.utils.common;

import com.dalneno.guessprice.CustomApplication;

public class StringUtil
{
    public static String getString(int stringId)
    {
        return CustomApplication.getContext().getResources().getText(stringId).toString();
    }
}
