/*
 * Shows a bottom share panel that slides in over the caller and lists share channels in a grid. A
 * tapped position goes to a WeChat, QQ or Weibo helper, each created on first use from the
 * ShareBaseParam parsed out of the "data" extra. The "from" value in that JSON decides which
 * statistics events are logged. A touch release or Back plays the slide-out animation and sets
 * isClose, and the next such event, or any resume while isClose is set, finishes the activity.
 * WeChat results come back through a broadcast, QQ results through onActivityResult and Weibo
 * results through onNewIntent; onDestroy releases the helpers and the receiver registered in
 * onCreate.
 */
package com.dalneno.guessprice.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.dalneno.guessprice.R;
import com.dalneno.guessprice.adapter.ShareAdapter;
import com.dalneno.guessprice.constants.BroadcastConfig;
import com.dalneno.guessprice.share.AnimLayout;
import com.dalneno.guessprice.share.ShareBaseParam;
import com.dalneno.guessprice.share.ShareQQUtils;
import com.dalneno.guessprice.share.ShareWeiBoUtils;
import com.dalneno.guessprice.share.ShareWeiXinUtils;
import com.dalneno.guessprice.statistics.StatisticsUtils;
import com.dalneno.guessprice.statistics.um.UmStatisticsUtil;
import com.dalneno.guessprice.utils.common.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 分享页面
 */
public class ShareActivity extends AppCompatActivity {

	/**
	 * Set by getAppInfo before the grid can be tapped; each share method checks its flag, and if
	 * it is false shows a toast and leaves the panel open.
	 */
	public boolean mIsQQInstalled = false;
	public boolean mIsWeiXinInstalled = false;
	public boolean mIsWeiBoInstalled = false;

	private AnimLayout mAnimLayout;
	/**
	 * Filled once in initData and handed to whichever helpers get created, so all channels share
	 * the same content.
	 */
	private ShareBaseParam mBaseParam;
	@SuppressWarnings("unused")
	private String mRuleUrl;
	private ShareQQUtils mTencentUtils;
	private ShareWeiBoUtils mWeiBoUtils;
	private ShareWeiXinUtils mWeiXinUtils;
	private GridView mGridView;

	// 分享来源：0为商品详情页，1为邀请收徒页
	private int mFrom;

	// 1.微信好友 2.微信朋友圈 3.QQ好友 4.QQ空间 5.微博
	public static final int TAG_WEIXIN_FRIEND = 1;
	public static final int TAG_WEIXIN_CIRCLE = 2;
	public static final int TAG_QQ_FRIEND = 3;
	public static final int TAG_QZONE = 4;
	public static final int TAG_WEIBO = 5;
	
	/**
	 * turn clears this before calling a share method, and each share method sets it back to true
	 * on its first line.
	 */
	private boolean mClickable = true;
	
	/**
	 * True when the last WeChat choice was moments (position 1), false for a friend (position 0);
	 * the receiver reads it to pick the success, cancel or failure event.
	 */
	private boolean mShareType = true;

	//标志退出
	private boolean isClose = false;
	
	/**
	 * The order added here fixes the grid positions that turn maps back to channels, so both must
	 * change together.
	 */
	private ArrayList<Integer> mShareTags = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		PushAgent.getInstance(this).onAppStart();
		// Stretches the window to full screen with bottom gravity, so the layout fills the window
		// and the panel sits at the bottom.
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
		// initView must run before initListener, which attaches to mAnimLayout, and initData
		// before initGridView, whose arrival event depends on mFrom.
		initView();
		initData();
		initListener();
		initGridView();
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(mWeiXinReceiver, new IntentFilter(BroadcastConfig.WEIXIN_SHARE));
	}

	private void initView() {
		mAnimLayout = findViewById(R.id.share_layout);
		mGridView = findViewById(R.id.share_grid);
		
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.share_bottom_in);
		mAnimLayout.startAnimation(animation);
	}

	private void initData() {
		mBaseParam = new ShareBaseParam(this);
		// A missing or empty extra skips parsing, which leaves mBaseParam without params and mFrom
		// at 0.
		String data = getIntent().getStringExtra("data");
		try {
			if (!TextUtils.isEmpty(data)) {
				mBaseParam.setParams(data);
				JSONObject object = new JSONObject(data);
				if (object.has("ruleUrl")) {
					mRuleUrl = object.getString("ruleUrl");
				} else {
					mRuleUrl = "";
				}
				if (object.has("from")) {
					// A "from" other than 0 or 1 logs no events in any branch of this class.
					mFrom = object.getInt("from");
				} else {
					mFrom = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Parse failures in setParams or JSONObject close the panel straight away.
			finish();
		}
	}
	
	private void initListener() {
		// Consumes every touch event and acts only on ACTION_UP, so the first release starts the
		// slide-out and the next release finishes the activity.
		mAnimLayout.setOnTouchListener((View v, MotionEvent event) -> {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (isClose) {
					finish();
					return true;
				}
				if (mAnimLayout != null) {
					isClose = true;
					if (mFrom == 0) {
						UmStatisticsUtil.customClick("100069", "商品详情页点击取消分享次数");
					} else if (mFrom == 1) {
						UmStatisticsUtil.customClick("100225", "邀请收徒页点击取消分享次数");
					}
					// Passes true here and in onBackPressed but false in closeLayout; what the
					// flag changes is decided inside AnimLayout.
					mAnimLayout.setAnimation(R.anim.share_bottom_out, true);
				}
			}
			return true;
		});
	}

	@SuppressWarnings("deprecation")
	private void initGridView() {
		// Positions 0 to 3 become WeChat friend, WeChat moments, QQ friend and Qzone, matching
		// cases 0 to 3 in turn.
		mShareTags.add(TAG_WEIXIN_FRIEND);
		mShareTags.add(TAG_WEIXIN_CIRCLE);
		mShareTags.add(TAG_QQ_FRIEND);
		mShareTags.add(TAG_QZONE);
	
		// Sets the install flags before the adapter is created.
		getAppInfo();
		ShareAdapter adapter = new ShareAdapter(this, mShareTags);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new MyOnItemClickListener());
		
		if (mFrom == 0) {
			UmStatisticsUtil.customClick("100064", "商品详情页—分享渠道选择页面到达");
		} else if (mFrom == 1) {
			UmStatisticsUtil.customClick("100206", "邀请收徒页—分享渠道选择页面到达");
		}
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			turn(position);
		}
	}

	public void getAppInfo() {
		PackageManager pm = getPackageManager();
		// 获取手机内所有应用
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				// Matches exact package names, so each flag becomes true only when that app is
				// listed.
				if (pn.equals("com.tencent.mm")) {
					mIsWeiXinInstalled = true;
				}
				if (pn.equals("com.tencent.mobileqq")) {
					mIsQQInstalled = true;
				}
				if (pn.equals("com.sina.weibo")) {
					mIsWeiBoInstalled = true;
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmStatisticsUtil.enterApp(this);
		// closeLayout sets isClose before handing off to another app, so coming back after a share
		// finishes the activity.
		if (isClose) {
			finish();
		}
	}
	
	//交给微博分享处理新的Intent
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Weibo callbacks arrive as new intents and are dropped if no Weibo share was started.
		if (mWeiBoUtils != null) {
			mWeiBoUtils.doNewIntent(intent);
		}
	}

	@Override
	public void onBackPressed() {
		if (isClose) {
			finish();
			return;
		}
		if (mAnimLayout != null) {
			isClose = true;
			if (mFrom == 0) {
				UmStatisticsUtil.customClick("100069", "商品详情页点击取消分享次数");
			} else if (mFrom == 1) {
				UmStatisticsUtil.customClick("100225", "邀请收徒页点击取消分享次数");
			}
			mAnimLayout.setAnimation(R.anim.share_bottom_out, true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the QQ helper uses activity results; the result is ignored if QQ was never chosen.
		if (mTencentUtils != null) {
			mTencentUtils.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmStatisticsUtil.exitApp(this);
	}

	@Override
	protected void onDestroy() {
		// Each helper is released and set to null, so a helper that was never created is skipped.
		if (mAnimLayout != null) {
			mAnimLayout.releaseRes();
			mAnimLayout = null;
		}

		if (mTencentUtils != null) {
			mTencentUtils.release();
			mTencentUtils = null;
		}

		if (mWeiXinUtils != null) {
			mWeiXinUtils.release();
			mWeiXinUtils = null;
		}

		if (mWeiBoUtils != null) {
			mWeiBoUtils.release();
			mWeiBoUtils = null;
		}
		unregisterReceiver(mWeiXinReceiver);
		super.onDestroy();
	}

	/**
	 * Example: tapping position 1 with mFrom 0 calls shareToWX(true) and logs event 100066,
	 * labelled WeChat moments from the product page.
	 */
	private void turn(int position) {
		switch (position) {
		case 0:
			if (mClickable) {
				mClickable = false;
				shareToWX(false);
				if (mFrom == 0) {
					UmStatisticsUtil.customClick("100065", "商品详情页分享渠道选择微信好友次数");
				} else if (mFrom == 1) {
					UmStatisticsUtil.customClick("100207", "邀请收徒页—分享渠道选择微信好友次数");
				}
			}
			break;

		case 1:
			if (mClickable) {
				mClickable = false;
				shareToWX(true);
				if (mFrom == 0) {
					UmStatisticsUtil.customClick("100066", "商品详情页分享渠道选择微信朋友圈次数");
				} else if (mFrom == 1) {
					UmStatisticsUtil.customClick("100208", "邀请收徒页—分享渠道选择微信朋友圈次数");
				}
			}
			break;

		case 2:
			if (mClickable) {
				mClickable = false;
				shareToQQ(0);
				if (mFrom == 0) {
					UmStatisticsUtil.customClick("100067", "商品详情页分享渠道选择QQ好友次数");
				} else if (mFrom == 1) {
					UmStatisticsUtil.customClick("100209", "邀请收徒页—分享渠道选择QQ好友次数");
				}
			}
			break;

		case 3:
			if (mClickable) {
				mClickable = false;
				shareToQQ(1);
				if (mFrom == 0) {
					UmStatisticsUtil.customClick("100068", "商品详情页分享渠道选择QQ空间次数");
				} else if (mFrom == 1) {
					UmStatisticsUtil.customClick("100210", "邀请收徒页—分享渠道选择QQ空间次数");
				}
			}
			break;

		// The Weibo branch logs through StatisticsUtils whatever the value of mFrom.
		case 4:
			if (mClickable) {
				mClickable = false;
				shareToWeiBo();
				StatisticsUtils.statisticsBtnClick("100134", "分享选择微博", "");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * flag is 0 for a QQ friend and 1 for Qzone, as passed by turn.
	 */
	private void shareToQQ(int flag) {
		mClickable = true;
		if (!mIsQQInstalled) {
			Toast.makeText(this, "请先安装QQ", Toast.LENGTH_SHORT).show();
			return;
		}
		// Starts the slide-out before the QQ helper runs.
		closeLayout();
		if (mTencentUtils == null) {
			mTencentUtils = new ShareQQUtils(this, mBaseParam);
		}
		mTencentUtils.share(mFrom, flag);
	}

	private void shareToWX(boolean isFriend) {
		mClickable = true;
		// Stored before the install check, so an attempt that stops early still updates which
		// WeChat target the receiver reports.
		mShareType = isFriend;
		if (!mIsWeiXinInstalled) {
			Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		closeLayout();
		if (mWeiXinUtils == null) {
			mWeiXinUtils = new ShareWeiXinUtils(this, mBaseParam);
		}
		mWeiXinUtils.shareToWX(isFriend);
	}

	private void shareToWeiBo() {
		mClickable = true;
		if (!mIsWeiBoInstalled) {
			Toast.makeText(this, "请先安装微博", Toast.LENGTH_SHORT).show();
			return;
		}
		closeLayout();
		if (mWeiBoUtils == null) {
			mWeiBoUtils = new ShareWeiBoUtils(this, mBaseParam);
		}
		mWeiBoUtils.startShare();
	}

	private void closeLayout() {
		// A second call while already closing finishes the activity at once instead of animating
		// again.
		if(isClose){
			finish();
			return;
		}
		if (mAnimLayout != null) {
			isClose = true;
			mAnimLayout.setAnimation(R.anim.share_bottom_out, false);
		}
	}

	private BroadcastReceiver mWeiXinReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,
				Intent intent) {
			// A missing extra defaults to 0, which matches ERR_OK, so it is treated as success.
			int errCode = intent.getIntExtra("errCode", 0);
			// 微信返回码：0成功，-2用户取消，-4授权被拒
			switch (errCode) {
			case BaseResp.ErrCode.ERR_OK:
				ToastUtil.systemToast(R.string.share_success, Toast.LENGTH_SHORT);
				if (mShareType && mFrom == 0) {
					UmStatisticsUtil.customClick("100073", "商品详情页分享渠道选择微信朋友圈分享成功");
				} else if (mShareType && mFrom == 1) {
					UmStatisticsUtil.customClick("100214", "邀请收徒页分享渠道选择微信朋友圈分享成功");
				} else if (!mShareType && mFrom == 0) {
					UmStatisticsUtil.customClick("100070", "商品详情页分享渠道选择微信好友分享成功");
				} else if (!mShareType && mFrom == 1) {
					UmStatisticsUtil.customClick("100211", "邀请收徒页分享渠道选择微信好友分享成功");
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				ToastUtil.systemToast(R.string.share_cancel, Toast.LENGTH_SHORT);
				if (mShareType && mFrom == 0) {
					UmStatisticsUtil.customClick("100075", "商品详情页分享渠道选择微信朋友圈分享取消");
				} else if (mShareType && mFrom == 1) {
					UmStatisticsUtil.customClick("100216", "邀请收徒页分享渠道选择微信朋友圈分享取消");
				} else if (!mShareType && mFrom == 0) {
					UmStatisticsUtil.customClick("100072", "商品详情页分享渠道选择微信好友分享取消");
				} else if (!mShareType && mFrom == 1) {
					UmStatisticsUtil.customClick("100213", "邀请收徒页分享渠道选择微信好友分享取消");
				}
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				ToastUtil.systemToast(R.string.auth_failed, Toast.LENGTH_SHORT);
				if (mShareType && mFrom == 0) {
					UmStatisticsUtil.customClick("100074", "商品详情页分享渠道选择微信朋友圈分享失败");
				} else if (mShareType && mFrom == 1) {
					UmStatisticsUtil.customClick("100215", "邀请收徒页分享渠道选择微信朋友圈分享失败");
				} else if (!mShareType && mFrom == 0) {
					UmStatisticsUtil.customClick("100071", "商品详情页分享渠道选择微信好友分享失败");
				} else if (!mShareType && mFrom == 1) {
					UmStatisticsUtil.customClick("100212", "邀请收徒页分享渠道选择微信好友分享失败");
				}
				break;
			// Any other code shows the generic failure toast but logs the same events as an
			// authorization denial.
			default:
				ToastUtil.systemToast(R.string.share_fail, Toast.LENGTH_SHORT);
				if (mShareType && mFrom == 0) {
					UmStatisticsUtil.customClick("100074", "商品详情页分享渠道选择微信朋友圈分享失败");
				} else if (mShareType && mFrom == 1) {
					UmStatisticsUtil.customClick("100215", "邀请收徒页分享渠道选择微信朋友圈分享失败");
				} else if (!mShareType && mFrom == 0) {
					UmStatisticsUtil.customClick("100071", "商品详情页分享渠道选择微信好友分享失败");
				} else if (!mShareType && mFrom == 1) {
					UmStatisticsUtil.customClick("100212", "邀请收徒页分享渠道选择微信好友分享失败");
				}
				break;
			}
			// Every WeChat result closes the panel, whatever its outcome.
			finish();
		}
	};
}
