package com.dalneno.guessprice.base

import android.os.Bundle

import com.dalneno.guessprice.js.Communicate
import com.dalneno.guessprice.web.CustomChromeClient
import com.dalneno.guessprice.widget.SimpleMultiStateView

/**
 * BaseActivity实现的接口
 */
interface IBase {

    /**
     * 绑定view
     */
    fun bindView(savedInstanceState: Bundle?)

    /**
     * 初始化view数据的方法
     */
    fun initData()

    /**
     * 获取继承MultiStateView
     * @return
     */
    fun getSimpleMultiStateView(): SimpleMultiStateView?

    fun getCommunicate(): Communicate?

    fun getChromeClient(): CustomChromeClient?


}
