/*
 * Binds to the billing service, then serves inventory queries, purchases and consumes through it.
 * startSetup must have connected before the other calls, since they all use the service it stores
 * in mService. Queries and consumes are posted to the main looper's handler and report to their
 * listeners there. A purchase starts the buy screen and ends when the activity passes its result
 * to handleActivityResult. Every purchase the service returns goes through verify against the
 * base64 public key before it can reach a listener as a success.
 */
package com.cynetix.framework.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (API 3) through the Play Store's billing service. Purchase data is trusted only
 * when its signature verifies with the app's public key. One async operation runs at a time; it
 * runs on the main thread's handler and reports there.
 */
public class IabHelper
{
	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener
	{
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	/**
	 * The response code that the service and IabResult treat as success; any other value is a
	 * failure.
	 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * The helper's own failures: no service, a remote error, a cancelled, unverified or unreadable
	 * purchase.
	 */
	static final int IABHELPER_ERROR = -1000;

	/**
	 * Passed on every service call; only in-app items are asked for, never subscriptions.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * The bundle and intent key under which the service reports its response code.
	 */
	private static final String RESPONSE_CODE = "RESPONSE_CODE";

	private Context mContext;
	private String mPublicKey;
	private boolean mDebugLog;
	/**
	 * runAsync posts every query and consume here, so they and their listeners run on the main
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private IInAppBillingService mService;
	private ServiceConnection mServiceConnection;
	/**
	 * Set while an operation waits in the handler queue, and across a purchase flow until its
	 * result is handled or the launch fails.
	 */
	private boolean mAsyncInProgress;

	/**
	 * The state of the one pending purchase, kept from launchPurchaseFlow until
	 * handleActivityResult; a new launch overwrites it.
	 */
	private int mRequestCode;
	private String mPurchasingSku;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context context, String base64PublicKey)
	{
		// Keeps the application context, so the service binding is not tied to the activity that
		// was passed in.
		mContext = context.getApplicationContext();
		mPublicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable)
	{
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		mServiceConnection = new ServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder)
			{
				// Runs once the bind succeeds; it asks whether in-app billing at this API version
				// is supported and passes that code to the listener.
				mService = IInAppBillingService.Stub.asInterface(binder);
				// Stays at the helper's error code when the binder gives no service or the call
				// throws.
				int response = IABHELPER_ERROR;
				try
				{
					if (mService != null)
						response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				}
				catch (RemoteException e)
				{
					logd(e.toString());
				}
				listener.onIabSetupFinished(new IabResult(response, "Setup"));
			}

			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				mService = null;
			}
		};

		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// A refused bind reports failure at once, synchronously, and clears the connection so
		// dispose does not unbind it.
		if (!mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE))
		{
			mServiceConnection = null;
			listener.onIabSetupFinished(new IabResult(IABHELPER_ERROR, "Billing service unavailable"));
		}
	}

	public void dispose()
	{
		// Unbinds only a connection that was bound; a second dispose does nothing, since both
		// fields are already cleared.
		if (mServiceConnection != null)
			mContext.unbindService(mServiceConnection);
		mServiceConnection = null;
		mService = null;
	}

	public boolean isAsyncInProgress()
	{
		return mAsyncInProgress;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener)
	{
		// Owned purchases only; moreSkus is read only when details are asked for, so null is fine
		// here.
		queryInventoryAsync(false, null, listener);
	}

	/**
	 * The owned purchases and, when querySkuDetails is set, the details of moreSkus.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener)
	{
		runAsync(new Runnable()
		{
			@Override
			public void run()
			{
				// A fresh inventory each run; on an exception the listener still gets whatever was
				// added before it.
				Inventory inventory = new Inventory();
				int response;
				try
				{
					response = queryPurchases(inventory);
					// Details are fetched only after the purchase query succeeded, so a failed
					// first call's code is what reaches the listener.
					if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails)
						response = querySkuDetails(inventory, moreSkus);
				}
				catch (RemoteException | JSONException e)
				{
					logd(e.toString());
					response = IABHELPER_ERROR;
				}
				listener.onQueryInventoryFinished(new IabResult(response, "Inventory"), inventory);
			}
		});
	}

	private int queryPurchases(Inventory inventory) throws RemoteException, JSONException
	{
		// A null continuation token asks for the first page; no later page is requested.
		Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
		int response = owned.getInt(RESPONSE_CODE);
		if (response != BILLING_RESPONSE_RESULT_OK) return response;

		// The two lists are paired by index: signature i covers data entry i.
		List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
		for (int i = 0; i < data.size(); ++i)
		{
			// An unverified entry is dropped and logged, and the query still returns success. For
			// example, owned sword, gold and shield with signatures of sword, gold and gold leave
			// shield out.
			if (verify(data.get(i), signatures.get(i)))
				inventory.addPurchase(Purchase.fromJson(data.get(i)));
			else
				logd("Purchase refused, signature does not verify: " + data.get(i));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	private int querySkuDetails(Inventory inventory, List<String> skus) throws RemoteException, JSONException
	{
		Bundle query = new Bundle();
		// The service takes the ids as an ArrayList inside the bundle, so the list is copied into
		// one.
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
		Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
		int response = details.getInt(RESPONSE_CODE);
		if (response != BILLING_RESPONSE_RESULT_OK) return response;

		// Each JSON entry becomes a SkuDetails keyed by its productId; a malformed entry throws
		// JSONException, which the caller turns into the error code.
		for (String json : details.getStringArrayList("DETAILS_LIST"))
		{
			inventory.addSkuDetails(new SkuDetails(json));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Starts the service's buy screen for requestCode; its result comes back through
	 * handleActivityResult. A failure names the product in a purchase without a token.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
	{
		int response;
		try
		{
			// This runs on the caller's thread, not through runAsync; the empty string is the
			// developer payload.
			Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			response = buy.getInt(RESPONSE_CODE);
			// A bundle without RESPONSE_CODE reads as 0 and so counts as OK. Any other code skips
			// to the listener below with that code.
			if (response == BILLING_RESPONSE_RESULT_OK)
			{
				PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
				// Stored before the screen starts, because the result comes back only through
				// handleActivityResult.
				mRequestCode = requestCode;
				mPurchasingSku = sku;
				mPurchaseListener = listener;
				mAsyncInProgress = true;
				activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
		}
		catch (RemoteException | IntentSender.SendIntentException e)
		{
			logd(e.toString());
			// Also undoes the state set above when starting the intent sender threw.
			mAsyncInProgress = false;
			mPurchaseListener = null;
			response = IABHELPER_ERROR;
		}
		// Reached on a non-OK code or an exception; the listener is called right away with a
		// tokenless purchase for the SKU.
		listener.onIabPurchaseFinished(new IabResult(response, "Buy intent"), new Purchase(sku, null));
	}

	/**
	 * True when the result belongs to the purchase flow; its listener is then called once.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// mPurchaseListener is null once a result was handled, so a repeated or unrelated request
		// code returns false and is left to other handlers.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;

		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so the listener may start another purchase and a
		// second result is not taken.
		mPurchaseListener = null;
		mAsyncInProgress = false;

		int response = IABHELPER_ERROR;
		Purchase purchase = new Purchase(mPurchasingSku, null);
		// Success needs RESULT_OK, data, a RESPONSE_CODE of 0 or none, a signature that verifies
		// and JSON that parses. Any failed step leaves the error code and the tokenless purchase;
		// gold's data with sword's signature, for example, fails verify.
		if (resultCode == Activity.RESULT_OK && data != null
				&& data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK) == BILLING_RESPONSE_RESULT_OK)
		{
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			if (verify(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE")))
			{
				try
				{
					purchase = Purchase.fromJson(purchaseData);
					response = BILLING_RESPONSE_RESULT_OK;
				}
				catch (JSONException e)
				{
					logd(e.toString());
				}
			}
		}
		listener.onIabPurchaseFinished(new IabResult(response, "Purchase"), purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
	{
		runAsync(new Runnable()
		{
			@Override
			public void run()
			{
				// The listener gets the same purchase back together with its consume result.
				listener.onConsumeFinished(purchase, consume(purchase));
			}
		});
	}

	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener)
	{
		runAsync(new Runnable()
		{
			@Override
			public void run()
			{
				// Results line up with purchases by index, and each consume is tried even after an
				// earlier one fails.
				List<IabResult> results = new ArrayList<IabResult>();
				for (Purchase purchase : purchases)
				{
					results.add(consume(purchase));
				}
				listener.onConsumeMultiFinished(purchases, results);
			}
		});
	}

	private IabResult consume(Purchase purchase)
	{
		try
		{
			// The token read from the purchase data names what the service consumes.
			int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
			return new IabResult(response, "Consume " + purchase.getSku());
		}
		catch (RemoteException e)
		{
			return new IabResult(IABHELPER_ERROR, e.toString());
		}
	}

	private void runAsync(final Runnable operation)
	{
		// Set now and cleared just before the operation runs, so it is true only while the
		// operation waits in the queue.
		mAsyncInProgress = true;
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				mAsyncInProgress = false;
				operation.run();
			}
		});
	}

	private boolean verify(String data, String signature)
	{
		// A missing data or signature, such as from a result intent without those extras, fails
		// verification.
		if (data == null || signature == null) return false;
		try
		{
			// Decodes the X.509 public key on every call; a key that is not valid base64 or not an
			// RSA key throws, and the catch turns that into false.
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT))));
			// Verifies over data's bytes in the default charset, so the signer must hash the same
			// bytes, as PaidStore does.
			verifier.update(data.getBytes());
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (GeneralSecurityException | IllegalArgumentException e)
		{
			return false;
		}
	}

	private void logd(String message)
	{
		// Logs only after enableDebugLogging(true).
		if (mDebugLog) Log.d("IabHelper", message);
	}
}
