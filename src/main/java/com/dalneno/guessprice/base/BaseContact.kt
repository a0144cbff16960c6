/*
 * Groups the screen contracts. BaseView lists the page-state and retry callbacks that BaseActivity
 * implements, while BasePresenter declares nothing.
 */
package com.dalneno.guessprice.base

interface BaseContact {

    interface BasePresenter
    {

    }

    interface BaseView
    {


       //显示加载
       fun showLoading()

       //显示成功
       fun showSuccess()


       //显示错误
       fun showError()

       //显示无网络
       fun showNoNet()

       //重试
       fun onRetry()



    }


}
