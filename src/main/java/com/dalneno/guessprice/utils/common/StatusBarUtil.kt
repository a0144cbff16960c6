/*
 * Adjusts the window's status bar. setStatusBarTranslucent makes content draw under a see-through
 * bar on a white window background. setStatusBarColor pads the activity's root view by the bar
 * height and colours the bar according to API level. Both write to the activity's decor view, so a
 * later call overrides flags set by an earlier one. checkNavigationBar and getStatusBarHeight look
 * up system resources and properties by name and return false or 0 when nothing is found.
 */
package com.dalneno.guessprice.utils.common

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import com.dalneno.guessprice.R

import java.lang.reflect.Field
import java.lang.reflect.Method

object StatusBarUtil {
    /**
     * 全透状态栏
     */
    fun setStatusBarTranslucent(activity: Activity) {
        val window = activity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21+ the translucent flags are cleared again and replaced by layout flags plus
            // drawing the bar background, so the bar colour can be set directly.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        //android6.0以后可以对状态栏文字颜色和图标进行修改
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            // This assignment replaces the flags from the block above and adds the
            // light-status-bar flag, so the bar's icons draw dark.
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android7.0
            try {
                // Reaches a hidden DecorView field by reflection and sets it to transparent; any
                // failure, such as the class or field not existing, is only logged.
                val clazz: Class<*> = Class.forName("com.android.internal.policy.DecorView")
                val field: Field =
                    clazz.getDeclaredField("mSemiTransparentStatusBarColor")
                field.isAccessible = true
                field.setInt(window.decorView, Color.TRANSPARENT) //修改mSemiTransparentStatusBarColor属性
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        window.decorView.setBackgroundColor(Color.WHITE)
    }


    /**
     * 检测是否存在虚拟按键栏
     */
    private fun checkNavigationBar(context: Context): Boolean {
        var haveNav = false
        val rs: Resources = context.resources
        // Starts from the framework's config_showNavigationBar value; the qemu.hw.mainkeys
        // property below overrides it, with "1" forcing false and "0" forcing true, while other
        // values keep the resource result.
        val id: Int = rs.getIdentifier("config_showNavigationBar", "bool", "android")
        if (id > 0) {
            haveNav = rs.getBoolean(id)
        }
        /*
         * 判断系统是否保留了虚拟按键
         */
        try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val m: Method = systemPropertiesClass.getMethod("get", String::class.java)
            val navBarOverride: String = m.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String
            if ("1" == navBarOverride) {
                haveNav = false
            } else if ("0" == navBarOverride) {
                haveNav = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.e("StatusBarUtil", "hasNavigationBar = $haveNav")
        return haveNav
    }

    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(context: Context): Int {
        var result = 0
        val resourceId: Int = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun setStatusBarColor(activity: Activity?, color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // activity must not be null here; the cast to ViewGroup throws otherwise.
            val contentView = activity?.findViewById<View>(Window.ID_ANDROID_CONTENT) as ViewGroup
            val rootView = contentView.getChildAt(0)
            val statusBarHeight = getStatusBarHeight(activity as Context)
            // Padding is set only when it is smaller than the bar height, so repeated calls don't
            // stack it: with a 72px bar, padding 0 becomes 72 and padding 72 stays. setPadding
            // also zeroes left, right and bottom.
            if (null != rootView && rootView.paddingTop < statusBarHeight) { //api 19以上修改根布局，延伸布局到状态栏
                rootView.setPadding(0, getStatusBarHeight(activity as Context), 0, 0)
            }
            // Only API 23+ uses the color argument; API 21–22 always use R.color.mine_status, and
            // 4.4 paints the root view's background instead of the bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity?.window?.statusBarColor = ContextCompat.getColor(activity as Context, color)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // android 5.0
                activity?.window?.statusBarColor = ContextCompat.getColor(activity as Context, R.color.mine_status) //设置状态栏颜色
            } else { // android 4.4
                rootView.setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.mine_status))//4.4修改根布局背景色
            }
        }
    }
}
