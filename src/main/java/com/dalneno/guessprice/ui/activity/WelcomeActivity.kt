/*
 * Shows a splash advert and then opens MainActivity, while refreshing the advert info for later
 * launches. initData reads the cached advert JSON from SpUtil and hands it to showAdvert, which
 * picks a video, an image with a countdown, or the default image with the same countdown. At the
 * same time downAdvert asks GuessClient for new advert data, saves it as JSON and asks
 * DownloadUtil to fetch the picture; the screen already shown is not updated. Every exit goes
 * through enterMain or openUrl, which dispose the countdown first so that MainActivity is started
 * only once.
 */
package com.dalneno.guessprice.ui.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.dalneno.guessprice.R
import com.dalneno.guessprice.base.BaseActivity
import com.dalneno.guessprice.constants.Constant
import com.dalneno.guessprice.constants.SpConfig
import com.dalneno.guessprice.js.Communicate
import com.dalneno.guessprice.model.AdvertModel
import com.dalneno.guessprice.model.AdvertModel.DataModel
import com.dalneno.guessprice.net.DataCallBack
import com.dalneno.guessprice.net.GuessClient
import com.dalneno.guessprice.utils.common.DownloadUtil
import com.dalneno.guessprice.utils.common.FileUtil
import com.dalneno.guessprice.utils.common.SpUtil
import com.dalneno.guessprice.web.CustomChromeClient
import com.dalneno.guessprice.widget.SimpleMultiStateView
import com.google.gson.Gson
import com.umeng.message.PushAgent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.observers.DisposableObserver

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_welcome.*

class WelcomeActivity : BaseActivity() {
  private val TAG = "WelcomeActivity"

  // Set to true before the request and cleared in both callbacks; it only blocks a request when a
  // request time is already stored.
  private var isRequest: Boolean = false               //是否正在请求广告

  // With a gap of 0, the time comparison alone blocks a request only if the clock reads earlier
  // than the stored time.
  private var REQUEST_TIME_GAP: Long = 0               //请求广告信息的最小间隔

  // Holds the countdown subscription; once disposed, RxJava disposes anything added later straight
  // away.
  private var mCompositeDisposable: CompositeDisposable? = CompositeDisposable()

  override fun getCommunicate(): Communicate? {
    return null
  }

  override fun getChromeClient(): CustomChromeClient? {
    return null
  }

  override fun getSimpleMultiStateView(): SimpleMultiStateView? {
    return null
  }

  override fun bindView(savedInstanceState: Bundle?) {
    setContentView(R.layout.activity_welcome)
    PushAgent.getInstance(this).onAppStart()
    skip.setOnClickListener { enterMain() }
  }

  override fun initData() {
    //先显示本地广告,如果本地没有广告文件,显示默认图片
    val dataModel = queryLocalCache()
    showAdvert(dataModel)
    //联网获取广告信息
    downAdvert()
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)

    advert_video.start()
  }

  private fun queryLocalCache(): DataModel? {
    // An empty default string means nothing is cached, so the method returns null and showAdvert
    // falls back to the default image.
    val advertInfo = SpUtil.getValue(SpConfig.SP_ADVERT, SpConfig.ADVERT_INFO, "") as String
    if (!TextUtils.isEmpty(advertInfo)) {
      val dataModel = Gson().fromJson(advertInfo, DataModel::class.java)
      // Cached data without a picture URL is treated like no cache.
      if (!TextUtils.isEmpty(dataModel.picture)) {
        return dataModel
      }
    }
    return null
  }

  private fun showAdvert(dataModel: DataModel?) {
    //判断广告文件是否存在,如果不在显示默认图片
    if (dataModel == null || TextUtils.isEmpty(dataModel.picture) ||
        !FileUtil.getPathByUrl(dataModel.picture).exists()) {
      Log.e(TAG, "广告文件不存在")
      showImage()
      return
    }

    // 0视频
    // 1图片
    // 其他参数默认进入主页

    when (dataModel.genre) {
      //视频广告
      0 -> {
        //视频需要点击到web页
        if(!dataModel.url.isNullOrEmpty()) {
          // A click leaves through openUrl, which passes the advert URL on to MainActivity.
          advert_video.setOnClickListener {
            openUrl(dataModel.url)
          }
        }
        if (!dataModel.picture.isNullOrEmpty()) {
          Log.e(TAG, "加载视频")
          val file = FileUtil.getPathByUrl(dataModel.picture)
          showVideo(file.absolutePath)
        }
      }
      //图片广告
      1 -> {
        //图片需要点击到具体的web页
        if(!dataModel.url.isNullOrEmpty()) {
          advert_image.setOnClickListener {
            openUrl(dataModel.url)
          }
        }
        if (!dataModel.picture.isNullOrEmpty()) {
          Log.e(TAG, "加载图片")
          val file = FileUtil.getPathByUrl(dataModel.picture)
          // The image is set as the view background, and showImage then runs the same countdown as
          // the default image.
          val bitmap = BitmapFactory.decodeFile(file.absolutePath)
          advert_image.setBackgroundDrawable(BitmapDrawable(bitmap))
          showImage()
        }
      }
      //其他直接进入主页
      else -> {
        enterMain()
      }
    }
  }

  /**
   * 下载广告
   */
  private fun downAdvert() {
    //验证时间间隔,间隔内或正在请求则不继续请求
    val currTime = System.currentTimeMillis()
    // A stored time of 0 means no request has been made yet, so the check below lets the request
    // through even if isRequest is set.
    val lastReqTime = SpUtil.getValue(SpConfig.SP_ADVERT, SpConfig.ADVERT_REQUEST_TIME, 0L) as Long

    //还在时间间隔内,不允许调用
    if (lastReqTime != 0L && (isRequest || currTime - lastReqTime < REQUEST_TIME_GAP)) {
      return
    }

    //如果没有在请求并且间隔时间足够,就发起一次新请求
    isRequest = true
    // The time is saved before the call, so a failed request still counts as the last request.
    SpUtil.putValue(SpConfig.SP_ADVERT, SpConfig.ADVERT_REQUEST_TIME, currTime)
    GuessClient.getClient().getAdvertInfo(object : DataCallBack<AdvertModel>() {
      override fun onSuccess(data: AdvertModel?) {
        isRequest = false
        // Only a reply with errcode 0 and message "ok" is used; anything else keeps the old cache.
        if (data == null || data.errcode != 0 || data.message != "ok") return

        data.data?.apply {
          val advertInfo = Gson().toJson(this)
          Log.e(TAG, "广告信息 = $advertInfo")
          if (!this.picture.isNullOrEmpty()) {
            // The cache is overwritten only when the new data has a picture, so queryLocalCache
            // finds it on the next launch.
            SpUtil.putValue(SpConfig.SP_ADVERT, SpConfig.ADVERT_INFO, advertInfo)
            DownloadUtil.checkImage(this.picture)
          }
        }
      }

      override fun onFail(t: Throwable?) {
        isRequest = false
        Log.e(TAG, "广告信息请求失败")
        if (t != null) {
          t.printStackTrace()
        }
      }
    })
  }

  /**
   * 显示图片并设置倒计时
   */
  private fun showImage() {
    skip.visibility = View.VISIBLE
    advert_video.visibility = View.GONE
    advert_image.visibility = View.VISIBLE

    // countDown(4) emits 4, 3, 2, 1, 0 once a second, starting at once, so the label reads 5 down
    // to 1 and onComplete opens the main page about four seconds later.
    mCompositeDisposable?.add(countDown(4)
        .doOnSubscribe {
          skip.text = "跳过(5)"
        }.subscribeWith(object : DisposableObserver<Int>() {
          override fun onComplete() {
            enterMain()
          }

          override fun onNext(t: Int) {
            skip.text = "跳过(${t + 1})"
          }

          override fun onError(e: Throwable) {}
        }))
  }

  /**
   * 简单的定时器
   */
  private fun countDown(time: Int): Observable<Int> {
    return Observable.interval(0, 1, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .map(object : Function<Long, Int> {
          override fun apply(t: Long): Int {
            // The interval counts t = 0, 1, 2…, so time - t counts down, and take(time + 1) stops
            // after the value 0.
            return time - t.toInt()
          }
        })
        .take(time + 1L)
  }

  /**
   * 显示视频
   */
  private fun showVideo(resUrl: String) {
    skip.text = "点击跳过"
    skip.visibility = View.VISIBLE
    advert_image.visibility = View.GONE
    advert_video.visibility = View.VISIBLE

    //视频播放地址
    advert_video.setVideoURI(Uri.parse(resUrl))
    advert_video.setOnCompletionListener { enterMain() }
    //播放出错就显示图片不再显示视频
    advert_video.setOnErrorListener { _, _, _ ->
      showImage()
      // Returning true marks the error as handled, so the completion listener does not also call
      // enterMain.
      true
    }
    advert_video.start()
  }

  /**
   * 关闭这个页面进入主页
   */
  private fun enterMain() {
    // Disposing stops the countdown so its onComplete cannot start MainActivity a second time.
    mCompositeDisposable?.dispose()

    val intent = Intent(this, MainActivity::class.java)
    startActivity(intent)
    finish()
  }

  private fun openUrl(url: String) {
    mCompositeDisposable?.dispose()

    val intent = Intent(this, MainActivity::class.java)
    // The source marker and URL are passed as extras for MainActivity to read.
    intent.putExtra("from", Constant.FROM_ADVERT)
    intent.putExtra("url", url)
    startActivity(intent)
    finish()
  }

  override fun onPause() {
    super.onPause()
    if (advert_video != null) {
      // Playback is stopped when the page is paused; onNewIntent calls start again when the
      // activity is reused.
      advert_video.stopPlayback()
    }
  }

  override fun onDestroy() {
    mCompositeDisposable?.dispose()
    if (advert_video != null) {
      advert_video.stopPlayback()
    }
    super.onDestroy()
  }
}
