package com.melrolio.mobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;

import cn.pelravex.shop.R;

import com.melrolio.mobile.base.App;
import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.base.ui.BaseMvpActivity;
import com.melrolio.mobile.presenter.StartupPresenter;
import com.melrolio.mobile.model.UserInfo;
import com.melrolio.mobile.network.modle.AdInfo;
import com.melrolio.mobile.network.modle.VersionInfo;
import com.melrolio.mobile.utils.DialogUtils;
import com.melrolio.mobile.utils.GlideUtils;
import com.melrolio.mobile.utils.StringUtils;
import com.melrolio.mobile.utils.UserPrefs;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Splash screen: asks the presenter for a version check, shows a start-up ad when one is
 * available, then opens MainActivity.
 */
public class SplashActivity extends BaseMvpActivity<StartupPresenter> implements StartupPresenter.StartupView {

	private ImageView adImage;
	private String adUrl;
	private String adTitle;
	private View skipButton;
	/**
	 * Set only while the update dialog is up; while it is true, goToMain and startCountdown do
	 * nothing, so the ad timer cannot leave the screen behind the dialog.
	 */
	private boolean dialogShowing = false;
	boolean forceUpdate = false;
	private Timer adTimer;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
        adImage = (ImageView) findViewById(R.id.ad_image);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap leads to the ad page only when the ad has a link and no forced update is
                // pending.
                if (!StringUtils.isEmpty(adUrl) && !forceUpdate) {
                    // Both views are disabled before navigating so that a second tap on either
                    // cannot start MainActivity twice.
                    adImage.setEnabled(false);
					skipButton.setEnabled(false);
                    goToMain(true);
                }
            }
        });
		skipButton = findViewById(R.id.btn_ad_skip);
		skipButton.setVisibility(View.GONE);
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adImage.setEnabled(false);
				skipButton.setEnabled(false);
				goToMain(false);
			}
		});
		// Cookies go on before any request so that the presenter's calls can share the WebView
		// cookie store.
		initCookies();
		//检查版本更新
		presenter.checkVersion();
		//恢复登录用户
		saveUserInfo(UserPrefs.loadUser(this));
        initAnalytics();
	}

	/**
	 * With goAdPage set, MainActivity receives action "clickAd" plus the ad link and title. The
	 * call is ignored while the update dialog is showing, and once the splash is finishing, so a
	 * countdown tick already on its way after a skip opens nothing more.
	 */
	private void goToMain(boolean goAdPage) {
        if (!dialogShowing && !isFinishing()) {
	        // Stops the countdown and its thread so its later tick cannot call goToMain a second time.
	        if (adTimer != null) {
		        adTimer.cancel();
	        }
            Intent intent = new Intent(this, MainActivity.class);
            if (goAdPage) {
                intent.putExtra("action", "clickAd");
                intent.putExtra("ad_url", adUrl);
                intent.putExtra("ad_title", adTitle);
            }
            startActivity(intent);
            finish();
        }
    }

	private void initAnalytics() {
		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", "k_app", MobclickAgent.EScenarioType.E_UM_NORMAL, true));
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.enableEncrypt(true);
	}

	@Override
	protected StartupPresenter createPresenter() {
		return createStartupPresenter();
	}

	protected StartupPresenter createStartupPresenter() {
		return new StartupPresenter(this);
	}

	private void initCookies() {
		//初始化cookies
		CookieSyncManager.createInstance(App.getInstance());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
	}

	@Override
	public void showAd(AdInfo adInfo) {
		// An ad image URL is saved on every display. When adInfo is null the saved URL is reused,
		// so a failed ad fetch still shows the last ad.
		String imageUrl = null;
		if (adInfo == null) {
			// 无法获取广告信息
			imageUrl = UserPrefs.getStartAdUrl(this);
			if (imageUrl == null) {
				goToMain(false);
				return;
			}
		} else {
			// A disabled ad also clears the saved URL, so a later null adInfo goes straight to
			// main.
			if (adInfo.isAdDisable()) {
				UserPrefs.saveStartAdUrl(this, null);
				goToMain(false);
				return;
			}
			adUrl = adInfo.getUrl();
			adTitle = adInfo.getAname();
			imageUrl = adInfo.getAtturl();
		}
		if (imageUrl == null) {
			goToMain(false);
		} else {
			UserPrefs.saveStartAdUrl(this, imageUrl);
			// The countdown starts on both success and failure, so a broken image still lets the
			// splash move on.
			GlideUtils.getInstance().loadImageWithCallback(this, imageUrl, adImage, new GlideUtils.ImageLoadCallback() {
				@Override
				public void onLoadSucceeded() {
					startCountdown();
				}

				@Override
				public void onResourceLoaded(Bitmap bitmap) {
				}

				@Override
				public void onLoadFailed() {
					startCountdown();
				}
			});
		}
	}

	/**
	 * The TimerTask ticks every 1000 ms from 1 ms. The count goes 3→2→1→0→-1, and on the fourth
	 * tick, about 3 s in, it posts message 1. The ad image's callback and the update dialog's
	 * ignore button both call this; only the first call starts a countdown.
	 */
	private void startCountdown() {
		if (!dialogShowing && adTimer == null) {
			adImage.setVisibility(View.VISIBLE);
			skipButton.setVisibility(View.VISIBLE);
			// Timer runs on a background thread. This Handler brings the navigation back to the
			// thread that created it.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 1) {
						goToMain(false);
					}
				}
			};
			adTimer = new Timer();
			adTimer.schedule(new TimerTask() {

				int countdown = 3;

				@Override
				public void run() {
					countdown--;
					if (countdown < 0) {
						// Ends the timer's thread with its last tick; the field stays set, so no
						// second countdown starts.
						adTimer.cancel();
						handler.sendEmptyMessage(1);
					}
				}
			}, 1, 1000);
		}
	}

	@Override
	public void showVersion(final VersionInfo versionInfo) {
		final String url = versionInfo.getUrl();
		forceUpdate = versionInfo.getForceUpdate();
		// The first listener opens the download URL in a browser. The second ignores the update,
		// or exits the app when the update is forced.
		DialogUtils.showUpdateDialog(this, versionInfo, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A forced update keeps the splash waiting behind its dialog.
				dialogShowing = forceUpdate;
				Uri uri = Uri.parse(url);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				try {
					// The dialog's private "mShowing" field, read through reflection on its
					// superclass, controls whether the dialog closes after a button click. Setting
					// it to false keeps the update dialog open after the download button is
					// pressed.
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, false);//true表示执行消失

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) { //忽略版本
				if (forceUpdate) {
					App.getInstance().exitApp();
					return;
				}
				dialogShowing = false;
				try {
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					// Setting it to true lets the dialog close. The countdown then restarts,
					// because it was skipped while dialogShowing was true.
					field.set(dialog, true);//true表示执行消失
					startCountdown();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Set after showUpdateDialog returns. The button listeners set it back to false, unless a
		// forced update is being downloaded.
		dialogShowing = true;
	}

	public void saveUserInfo(UserInfo info) {
		UserInfo userInfo = BaseActivity.getUserInfo();
		userInfo.setNickname(info.getNickname());
		userInfo.setFace(info.getFace());
		userInfo.setLvname(info.getLvname());
		userInfo.setLogType(info.getLogType());
		userInfo.setUnionid(info.getUnionid());
		userInfo.setPassWord(info.getPassWord());
		userInfo.setAccountName(info.getAccountName());
	}
}
