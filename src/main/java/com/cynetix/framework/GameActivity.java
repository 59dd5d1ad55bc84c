/*
 * Base Cocos2d-x activity that keeps static references to itself, a UI Handler, a wait dialog and
 * optional in-app and analytics implementations, so static helpers can work without an instance.
 * Lifecycle callbacks are forwarded to whichever implementations are set. Most helpers post their
 * work through the Handler that initGameActivity creates, so calling them before initGameActivity
 * has run fails on a null handler. Results are queued for native code on the GL thread through
 * postOnGLThread.
 */
package com.cynetix.framework;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class GameActivity extends Cocos2dxActivity
{
	/**
	 * Result codes passed to onTransactionComplete; this class itself only ever sends
	 * Transaction_Failed.
	 */
	public static final int Transaction_Successful = 0;
	public static final int Transaction_Canceled = 1;
	public static final int Transaction_Failed = 2;
	public static final int Transaction_NotReady = 3;
	public static final int Transaction_Restored = 4;

	/**
	 * The constructor sets this field, so it always refers to the most recently created activity.
	 */
	protected static GameActivity mContext;
	protected static Handler mHandler;
	protected static InAppImplementation mInAppImplementation;
	protected static AnalyticsImplementation mAnalyticsImplementation;
	protected static ProgressDialog mWaitDialog;

	public GameActivity()
	{
		mContext = this;
	}

	protected void initGameActivity()
	{
		// get information about the screen
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// store values
		setSystemValues(metrics.density, Build.MODEL, false);

		// A Handler created with no arguments is bound to the looper of the thread that creates
		// it, so all posted helpers run on that thread.
		mHandler = new Handler();
		// showWaitDialog replaces this dialog and hideWaitDialog clears it.
		mWaitDialog = new ProgressDialog(this);

		// hide lights out if possible
		setLightsOut();
	}

	private void setLightsOut()
	{
		// Any failure here, including a missing field or method on an older system, is swallowed
		// and leaves the system UI as it was.
		try
		{
			View view = findViewById(android.R.id.content);
			if (view == null) return;

			Boolean hide = false;
			int visibility = 0;
			try
			{
				// The field is static, so the object passed to getInt is ignored. If the field
				// exists, hiding is turned on.
				visibility = View.class.getDeclaredField("STATUS_BAR_HIDDEN").getInt(mGLSurfaceView);
				hide = true;
			}
			catch (Exception e)
			{
			}

			// only overrides the flag, does not enable hiding on its own
			try
			{
				visibility = View.class.getDeclaredField("SYSTEM_UI_FLAG_LOW_PROFILE").getInt(mGLSurfaceView);
			}
			catch (Exception e)
			{
			}

			if (hide)
			{
				Method method = View.class.getMethod("setSystemUiVisibility", int.class);
				if (method != null)
				{
					method.invoke(view, visibility);
				}
			}

		}
		catch (Exception e)
		{
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		if (mInAppImplementation != null)
			mInAppImplementation.onStart();
		if (mAnalyticsImplementation != null)
			mAnalyticsImplementation.onStart();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		if (mInAppImplementation != null)
			mInAppImplementation.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (mInAppImplementation != null)
			mInAppImplementation.onResume();
	}

	@Override
	public void onWindowFocusChanged(final boolean focus)
	{
		super.onWindowFocusChanged(focus);

		// Focus handling is queued on the GL thread, so onFocusChanged and the audio pause or
		// resume run there rather than on the UI thread.
		mGLSurfaceView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				onFocusChanged(focus);
				if (focus)
				{
					Cocos2dxHelper.resumeBackgroundMusic();
					Cocos2dxHelper.resumeAllEffects();
				}
				else
				{
					Cocos2dxHelper.pauseBackgroundMusic();
					Cocos2dxHelper.pauseAllEffects();
				}
			}
		});
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		if (mInAppImplementation != null)
			mInAppImplementation.onStop();
		if (mAnalyticsImplementation != null)
			mAnalyticsImplementation.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (mInAppImplementation != null)
			mInAppImplementation.onDestroy();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (mInAppImplementation != null)
		{
			mInAppImplementation.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void post(Runnable runnable)
	{
		mHandler.post(runnable);
	}

	public static void postOnGLThread(final Runnable runnable)
	{
		// The work takes two steps: it is first posted to the handler's thread, and from there it
		// is queued onto the GL thread.
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				mGLSurfaceView.queueEvent(runnable);
			}
		});
	}

	public static void showWaitDialog()
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mWaitDialog != null)
				{
					// Any dialog that is still open, including the one created in
					// initGameActivity, is dismissed first so that only one is ever visible.
					mWaitDialog.dismiss();
				}
				mWaitDialog = ProgressDialog.show(mContext, "", "Please wait...");
			}
		});
	}

	public static void hideWaitDialog()
	{
		// Posted like showWaitDialog, so it runs after a show that is still queued.
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mWaitDialog != null)
				{
					mWaitDialog.dismiss();
					// Setting the field to null makes a repeated hide do nothing.
					mWaitDialog = null;
				}
			}
		});
	}

	public static void trackEvent(final String category, final String action, final String label, final int value)
	{
		// This check runs on the calling thread, so no runnable is queued when analytics is not
		// set.
		if (mAnalyticsImplementation == null) return;

		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				mAnalyticsImplementation.trackEvent(category, action, label, value);
			}
		});
	}

	public static void logEvent(final String eventName, final String[] keys, final String[] vals)
	{
		if (mAnalyticsImplementation == null) return;

		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				mAnalyticsImplementation.logEvent(eventName, keys, vals);
			}
		});
	}

	public static void initInApps()
	{
		if (mInAppImplementation != null)
		{
			mInAppImplementation.init();
		}
	}

	public static void addInAppProductId(String productId, boolean isInAppChallenge)
	{
		if (mInAppImplementation != null)
		{
			mInAppImplementation.addInAppProductId(productId, isInAppChallenge);
		}
	}

	public static boolean hasProductsInfo()
	{
		if (mInAppImplementation != null) return mInAppImplementation.hasProductsInfo();
		return false;
	}

	public static void fetchInAppProductsInfo()
	{

		if (mInAppImplementation != null)
		{
			mInAppImplementation.fetchProductsInfo();

		}
	}

	public static void addInAppBuyRequest(final String productId)
	{

		if (mInAppImplementation != null)
		{
			mInAppImplementation.addInappBuyRequest(productId);

		}
		else
		{
			// Without an in-app implementation the purchase is answered at once with
			// Transaction_Failed, so native code still receives a result for the product.
			postOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					onTransactionComplete(productId, Transaction_Failed);
				}
			});
		}
	}

	public static String getProductPrice(String productId)
	{
		if (mInAppImplementation != null)
			return mInAppImplementation.getProductPrice(productId);
		// Null here means that no in-app implementation is set, not that the product is unknown.
		return null;
	}

	public static void openUrl(final String url)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					mContext.startActivity(i);
				}
				catch (Exception e)
				{
					// A failure, such as no app being able to open the URL, is only printed, and
					// the game carries on.
					e.printStackTrace();
				}
			}
		});
	}

	public static void openUrlInside(final String url)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				Intent intent = new Intent(mContext.getApplicationContext(), IngameWebView.class);
				intent.putExtra(IngameWebView.PassURL, url);
				mContext.startActivity(intent);
			}
		});
	}

	public static void exitApplication()
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				mContext.finish();
			}
		});
	}

	public static boolean checkInternetConnection()
	{
		// This method runs on the caller's thread without posting. It returns false when there is
		// no active network, and also when the active network is not connected.
		ConnectivityManager conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		// test for connection
		NetworkInfo activeNetworkInfo = conMgr.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public static native void onFocusChanged(final boolean focused);

	public static native void onInAppDetailsFetched();

	/**
	 * Called here through postOnGLThread, so native code receives the result on the GL thread.
	 */
	public static native void onTransactionComplete(final String productId, final int result);

	public static native void setSystemValues(float contentScale, String deviceName, boolean supportsExtension);
}
