/*
 * Shows a full-screen splash ad with a skip ring in its top-right corner, and reports what happens
 * to it to an MAdViewLoadListener. A caller sets the listener and then calls initAds. The AdLoader
 * answers through onSplashAdLoadComplete, which arms a 2-second give-up timer and starts
 * ImageLoadTask to get the picture from a disk cache or the network. Whichever of the timer and
 * the loaded bitmap reaches the main thread first sets adLoader.resultHandled and decides the
 * outcome, and a late bitmap is only handed to the optimizer. Once the ad is shown, the ring
 * counts down on a worker thread and then closes the ad, while a click before that runs the ad's
 * action.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenneLin.ad.AdLoader;
import com.fenneLin.ad.AdOptimizerImpl;
import com.fenneLin.core.AdSdkConfig;
import com.fenneLin.codec.StringEncoder;
import com.fenneLin.util.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SplashAdView extends RelativeLayout implements OnClickListener, AdLoader.AdLoadListener {

	protected ImageView adImageView;
	private CountdownView countdownView;
	private Context context;
	/**
	 * Kept current by onWindowVisibilityChanged. It starts as GONE, so a bitmap that arrives
	 * before the window has ever been shown is reported as a failure.
	 */
	protected int windowVisibility = View.GONE;

	/**
	 * adClicked limits the click report and onAdClicked to the first click, and it suppresses
	 * onAdClosed after a click; apkDownloadStarted limits onApkDown to one call.
	 */
	private boolean adShown = false, adClicked = false, apkDownloadStarted = false;

	public MAdViewLoadListener listener;
	private AdLoader adLoader;
	/**
	 * Static, so every instance shares the directory set by the latest initView; each cached file
	 * is named by StringEncoder.encode of its image URL.
	 */
	private static String cacheDir;
	private String adSlotId, adExtra;

	public SplashAdView(Context context) {
		this(context, null);
	}

	public SplashAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private String buildCachePath(String url) {
		return cacheDir + StringEncoder.encode(url);
	}

	private void initView(Context context) {
		AdSdkConfig.init(context);
		this.context = context;
		cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.ibkcache/";
		// Creating the parent of a dummy child path creates the cache directory itself.
		new File(cacheDir + "a").getParentFile().mkdirs();
		adImageView = new ImageView(context);
		// Fixed ids let the skip ring's layout rules refer to the image view.
		adImageView.setId(Integer.MAX_VALUE - 1);
		adImageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		adImageView.setScaleType(ImageView.ScaleType.FIT_XY);

		countdownView = new CountdownView(context);
		countdownView.setId(Integer.MAX_VALUE - 2);
		LayoutParams params = new LayoutParams(ImageUtil.dip2px(36.0f), ImageUtil.dip2px(36.0f));
		params.topMargin = ImageUtil.dip2px(18.0f);
		params.rightMargin = ImageUtil.dip2px(18.0f);
		countdownView.setLayoutParams(params);
		// The ring sits in the image's top-right corner with 18 dp margins and is 36 dp square,
		// and onDraw needs it square because it uses half the width as the centre on both axes.
		params.addRule(RelativeLayout.ALIGN_TOP, Integer.MAX_VALUE - 1);
		params.addRule(RelativeLayout.ALIGN_RIGHT, Integer.MAX_VALUE - 1);
		countdownView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skipping closes the ad unless it was already clicked; the countdown is stopped
				// only when a listener is set.
				if (listener != null) {
					if (!adClicked) listener.onAdClosed();
					countdownView.stopDraw();
				}
			}
		});
		// Clicks anywhere on the ad area reach onClick below.
		setClickable(true);
		setOnClickListener(this);

		SharedPreferences preferences = AdSdkConfig.getSharedPreferences();
		long lasttime = preferences.getLong("clear_img_cache_time", 0L);
		// Seven days is 86400 * 7 * 1000 = 604,800,000 ms, which still fits in an int; the new
		// time is saved before the background clear starts.
		if (System.currentTimeMillis() - lasttime > 86400 * 7 * 1000) {
			preferences.edit().putLong("clear_img_cache_time", System.currentTimeMillis()).commit();
			new Thread(new Runnable() {

				@Override
				public void run() {
					deleteRecursive(new File(cacheDir));
				}
			}).start();
		}
	}

	/**
	 * Deletes every file under f, going down into subdirectories, but leaves the directories
	 * themselves in place.
	 */
	private void deleteRecursive(File f) {
		if (f.exists()) {
			for (File cf : f.listFiles()) {
				if (cf.isDirectory()) {
					deleteRecursive(cf);
				} else {
					cf.delete();
				}
			}
		}
	}

	/**
	 * Runs the ad's action through GameWebView; the click report goes out only on the first call.
	 */
	public void doClick(AdLoader.AdItem adItem) {
		GameWebView.HandleAdClick(context, adItem.getActiontype(), adItem.getActionParams(), false, new GameWebView.ApkDownloadListener() {

			@Override
			public void onApkDown() {
				if (!apkDownloadStarted && listener != null) {
					apkDownloadStarted = true;
					listener.onApkDown();
				}
			}
		});
		if (!adClicked) {
			adClicked = true;
			((AdOptimizerImpl) AdOptimizer.getsInstance()).clickReport(adItem);
		}
	}

	public void initAds(String sdkId, String publisherId) {
		adSlotId = sdkId;
		adExtra = publisherId;
		adLoader = new AdLoader(adSlotId, adExtra, this);
		adLoader.GetAds();
	}

	@Override
	public void onClick(View v) {
		// A click counts only while the ad is shown and the ring has not reached 0, so taps before
		// display or after the countdown ends do nothing.
		if (adShown && countdownView.sweepAngle < 0) {
			countdownView.stopDraw();
			if (!adClicked && listener != null) {
				listener.onAdClicked();
			}
			if (adLoader.getAdItem() != null) doClick(adLoader.getAdItem());
		}
	}

	@Override
	public void onSplashAdLoadComplete(boolean success) {
		if (success) {
			// give up on the ad if its image has not arrived in time
			postDelayed(new Runnable() {

				@Override
				public void run() {
					// This runs on the main thread, as onPostExecute does, so the resultHandled
					// flag settles which of the two reports the outcome.
					if (!adLoader.resultHandled && listener != null) {
						adLoader.resultHandled = true;
						listener.onAdFailed();
					}
				}
			}, 2000);
			String url = adLoader.getAdItem().getAd_pic();
			// The task receives the image URL and its cache path as params[0] and params[1].
			new ImageLoadTask().execute(new String[]{url, buildCachePath(url)});
		} else {
			// No image task starts on failure; the optimizer call below runs in both branches.
			adLoader.loadFailed = true;
			if (listener != null) {
				listener.onAdFailed();
			}
		}
		((AdOptimizerImpl) AdOptimizer.getsInstance()).optimize(adSlotId, "");
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		windowVisibility = visibility;
	}

	public void resetProgress() {
		countdownView.reset();
	}

	public void setOnSplashAdViewListener(MAdViewLoadListener listener) {
		this.listener = listener;
	}

	public void showReport(AdLoader.AdItem data) {
		if (data.getShowurl() != null) ((AdOptimizerImpl) AdOptimizer.getsInstance()).showReport(data);
	}

	class CountdownView extends View {
		private static final boolean ENABLED = true;

		/**
		 * Progress climbs from -360 to 0 by one degree per step, so a full countdown is 360 steps
		 * of delayMillis each; at the default of 6 ms that is about 2.16 s plus scheduling.
		 */
		private static final int START_ANGLE = -360;
		/**
		 * 绘制时控制绘制新进度的延时
		 */
		private int delayMillis = 6;

		private String adText = "跳过";
		private Paint paint;
		/**
		 * sweepAngle is also read by the outer onClick, which ignores clicks once it reaches 0.
		 */
		private int ringColor, strokeWidth, sweepAngle;
		private Rect textBounds;

		private boolean running;
		// the countdown thread now counting; one that a reset replaced stops at its next step
		private volatile Thread worker;

		public CountdownView(Context context) {
			this(context, null);
		}

		public CountdownView(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public CountdownView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initPaint();
		}

		/**
		 * 对画笔进行相关的设置初始化
		 */
		private void initPaint() {
			// Black at 70% alpha: 255 * 70 / 100 = 178 with integer division.
			ringColor = Color
					.argb(Color.alpha(Color.BLACK) * 70 / 100, Color.red(Color.BLACK),
							Color.green(Color.BLACK), Color.blue(Color.BLACK));
			// 设置圆环的宽度
			strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
					getResources().getDisplayMetrics());
			// 初始化画笔
			paint = new Paint();
			// 设置画笔的宽度
			paint.setStrokeWidth(strokeWidth);
			paint.setAntiAlias(true);
			textBounds = new Rect();
			sweepAngle = START_ANGLE;
			running = true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int cx = getWidth() / 2;
			// Insetting the radius by half the stroke keeps the arc's stroke inside the view.
			int radius = cx - strokeWidth / 2; // 圆的半径
			RectF oval = new RectF(cx - radius, cx - radius, cx + radius, cx + radius);
			// 绘制背景circle
			paint.setColor(ringColor);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(cx, cx, radius, paint);
			// 绘制文字
			paint.setColor(Color.WHITE);
			paint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
					getResources().getDisplayMetrics()));
			paint.getTextBounds(adText, 0, adText.length(), textBounds);
			// Centres the text by shifting it left by half its measured width and down by half its
			// height.
			canvas.drawText(adText, cx - textBounds.width() / 2, cx + textBounds.height() / 2, paint);

			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.parseColor("#e70e0e"));
			// The arc starts at the top (-90). A negative sweep draws counter-clockwise, so as
			// sweepAngle climbs toward 0 the red arc shrinks until it disappears.
			canvas.drawArc(oval, -90, sweepAngle, false, paint);
		}

		public void refreshProgress() {
			// Each call starts a new thread and makes it the current worker; an older thread sees
			// worker != this after its next sleep and exits.
			worker = new Thread() {
				@Override
				public void run() {
					do {
						sweepAngle++;
						// At 0 the loop ends, and onAdClosed is posted to the main thread unless
						// the ad was clicked.
						if (sweepAngle >= 0) {
							sweepAngle = 0;
							running = false;
							if (listener != null) {
								post(new Runnable() {

									@Override
									public void run() {
										if (!adClicked) listener.onAdClosed();
									}
								});
							}
						}
						// postInvalidate is used because onDraw has to run on the main thread, not
						// on this worker.
						postInvalidate();
						try {
							Thread.sleep(delayMillis);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} while (running && worker == this);
				};
			};
			worker.start();
		}

		/**
		 * Restarts the countdown from full; the worker it replaces stops because worker no longer
		 * points at it.
		 */
		public void reset() {
			sweepAngle = START_ANGLE;
			running = true;
			refreshProgress();
		}

		public void setAdText(String text) {
			adText = text;
		}

		public void setSpeed(int progressTime) {
			if (progressTime > 0) {
				// Spreads the time over 360 steps after taking off 20 ms: 3620 gives (3620 - 20) /
				// 360 = 10 ms per step. Any value from 1 to 379 gives 0, and zero or negative
				// input keeps the current delay.
				delayMillis = (progressTime - 20) / 360;
			}
		}

		public void stopDraw() {
			// Ends the loop after its current step; reset starts it again.
			running = false;
		}
	}

	private class ImageLoadTask extends AsyncTask {

		protected Bitmap loadBitmap(String... urls) {
			// The cache comes first, and the network is tried only when the cached file yields no
			// bitmap.
			Bitmap bitmap = ImageUtil.decodeFile(urls[1], -1, -1);
			if (bitmap == null) {
				HttpURLConnection connection = null;
				InputStream is = null;
				ByteArrayOutputStream bos = null;
				FileOutputStream fos = null;
				try {
					connection = (HttpURLConnection) new URL(urls[0]).openConnection();
					connection
							.setRequestProperty(
									"User-Agent",
									AdSdkConfig.userAgent);
					connection.setConnectTimeout(5000);/* 设置连接主机超时（单位：毫秒） */
					connection.setReadTimeout(10000);/* 设置从主机读取数据超时（单位：毫秒） */
					connection.setUseCaches(false);
					// Only a 200 response is read; other codes, or an exception before decoding,
					// leave bitmap null.
					if (connection.getResponseCode() == 200) {
						is = connection.getInputStream();
						bos = new ByteArrayOutputStream();
						byte[] buf = new byte[8192];
						for (int len = 0; (len = is.read(buf)) > 0;)
							bos.write(buf, 0, len);
						bitmap = ImageUtil.decodeByteArray(bos.toByteArray(), 0, bos.size(), -1, -1);
						// The downloaded bytes are cached only if they decoded, so undecodable
						// data is not stored.
						if (bitmap != null) {
							fos = new FileOutputStream(urls[1]);
							bos.writeTo(fos);
						}
					}
				} catch (Exception e) {
				} finally {
					if (fos != null) try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (bos != null) try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (is != null) try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (connection != null) connection.disconnect();
				}
			}
			return bitmap;
		}

		protected void onBitmapLoaded(Bitmap bitmap) {
			// The give-up timer has already reported failure, so the picture is only kept on the
			// item and passed to the optimizer.
			if (adLoader.resultHandled) {
				adLoader.getAdItem().setAdBmp(bitmap);
				((AdOptimizerImpl) AdOptimizer.getsInstance()).addInner(adLoader.getAdItem());
			} else {
				adLoader.resultHandled = true;
				if (bitmap != null) {
					adLoader.getAdItem().setAdBmp(bitmap);
					adImageView.setImageBitmap(bitmap);
					addView(adImageView);
					addView(countdownView);
					AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
					alphaAnimation.setDuration(800);
					alphaAnimation.setFillAfter(true);
					adImageView.startAnimation(alphaAnimation);
					// The speed must be set before refreshProgress starts the worker, which reads
					// delayMillis on every step.
					countdownView.setSpeed(adLoader.getAdItem().getTimeOut());
					// The views are added either way, but the ad counts as displayed, and its
					// countdown runs, only if the window was visible at load time. Otherwise the
					// listener gets onAdFailed alone.
					if (windowVisibility == View.VISIBLE) {
						countdownView.refreshProgress();
						adShown = true;
						if (listener != null) {
							listener.onAdDisplayed();
						}
						if (adLoader.getAdItem() != null) {
							showReport(adLoader.getAdItem());
						}
					} else {
						if (listener != null) {
							listener.onAdFailed();
						}
					}
				} else {
					if (listener != null) {
						listener.onAdFailed();
					}
				}
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// params holds the URL and the cache path passed in onSplashAdLoadComplete.
			return loadBitmap((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onBitmapLoaded((Bitmap) result);
		}

	}
}
