/*
 * Implements in-app purchases on top of IabHelper. init builds the purchase, consume and inventory
 * listeners, then starts setup. When setup succeeds, it marks the object initialized and queries
 * the inventory once. addInappBuyRequest launches the purchase flow, and onActivityResult hands
 * the result back to the helper. The purchase listener then reports the purchase directly or
 * chains a consume whose listener reports it. Ids and uniqueness flags must be registered through
 * addInAppProductId before those listeners run, since they are looked up there. Every outcome
 * reaches the game as GameActivity.onTransactionComplete, queued through postOnGLThread.
 */
package com.cynetix.framework;

import android.content.Intent;
import android.util.Log;

import com.cynetix.framework.util.IabHelper;
import com.cynetix.framework.util.IabResult;
import com.cynetix.framework.util.Inventory;
import com.cynetix.framework.util.Purchase;
import com.cynetix.framework.util.SkuDetails;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * Google Play billing through IabHelper. Products flagged unique are kept; every other purchased
 * product is consumed. Purchases found in the inventory at startup report Transaction_Restored.
 */
public class InAppBillingV3 implements InAppImplementation 
{
	private GameActivity mGame;
	private String mKey;
	private IabHelper mHelper; 
	/**
	 * Last inventory from a successful query. It stays null until one arrives, and hasProductsInfo
	 * and getProductPrice depend on it.
	 */
	private Inventory mInventory;
	
	/**
	 * The three listeners stay null until init creates them.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
	
	/**
	 * Set true only in the setup callback on success. onDestroy does not clear it.
	 */
	private boolean mInitialized;
	/**
	 * Request code handed to launchPurchaseFlow.
	 */
	static final int RC_REQUEST = 10001;
	private List<String> mProductIds;
	/**
	 * Unique flag per id. An id absent from the table is treated as consumable.
	 */
	private Hashtable<String, Boolean> mProductUniqueness;
	
	/**
	 * Only stores the activity and key. Nothing reaches billing until init.
	 */
	public InAppBillingV3(GameActivity a, String key) 
	{
		mGame = a;
		mKey = key;
		mHelper = null; 
		mInventory = null;
		
		mConsumeFinishedListener = null;
		mPurchaseFinishedListener = null;
		mGotInventoryListener = null;
		
		mInitialized = false;
		
		mProductIds = new LinkedList<String>();
		mProductUniqueness = new Hashtable<String, Boolean>();
	}
	
	@Override	
	public void init()
	{
		mHelper = new IabHelper(mGame, mKey);
		mHelper.enableDebugLogging(true);

		mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
		{
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
			{
				final String productId;
				// A null purchase yields an empty id, so onTransactionComplete still gets a
				// non-null string.
				if(purchase==null)
					productId = "";
				else
					productId = purchase.getSku();

				// Failure hides the wait dialog here. For consumables, the dialog stays up until
				// the consume listener hides it.
				if(result.isFailure())
				{
					GameActivity.hideWaitDialog();
					
					GameActivity.postOnGLThread(new Runnable()
					{
						public void run()
						{
							GameActivity.onTransactionComplete(productId, GameActivity.Transaction_Failed);
						}
					});
				}					
				else
				{
					// get returns null for an unregistered id, so the null check sends it to
					// consumption.
					Boolean isUnique = mProductUniqueness.get(productId);
					if(isUnique != null && isUnique)
					{
						GameActivity.hideWaitDialog();
						
						GameActivity.postOnGLThread(new Runnable()
						{
							public void run()
							{
								GameActivity.onTransactionComplete(productId, GameActivity.Transaction_Successful);
							}
						});
					}
					else
					{
						// The field is read when the purchase finishes, after init has assigned it
						// below.
						mHelper.consumeAsync(purchase, mConsumeFinishedListener);					
					}
				}
			}
		};
		
		// Shared by purchase-time consumption. It hides the dialog and maps the consume result to
		// Transaction_Successful or Transaction_Failed.
		mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
		{
			public void onConsumeFinished(Purchase purchase, IabResult result) 
			{
				GameActivity.hideWaitDialog();
				
				final String productId;
				if(purchase==null)
					productId = "";
				else
					productId = purchase.getSku();

				final int status;
				if(result.isSuccess())
				{
					status = GameActivity.Transaction_Successful;
				}
				else
				{
					status = GameActivity.Transaction_Failed;
				}
				
				GameActivity.postOnGLThread(new Runnable()
				{
					public void run()
					{
						GameActivity.onTransactionComplete(productId, status);
					}
				});
			}
		};
		
		// Used once, after setup. A failed query returns early, leaving mInventory null so
		// hasProductsInfo stays false.
		mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
		{
			public void onQueryInventoryFinished(IabResult result, Inventory inventory)
			{
				if (result.isFailure()) 
				{
					return;
				}
				
				mInventory = inventory;
				
				List<Purchase> purchases = inventory.getAllPurchases();
				final List<Purchase> toConsume = new ArrayList<Purchase>();
				final List<Purchase> toUnlock = new ArrayList<Purchase>();
				
				for(Purchase purchase : purchases)
				{
					// Purchases still owned at startup: unique ones are reported at once with
					// Transaction_Restored. Others are consumed first and reported only if the
					// consume succeeds.
					Boolean isUnique = mProductUniqueness.get(purchase.getSku());
					
					if(isUnique != null && isUnique)
					{
						toUnlock.add(purchase);
					}
					else
					{
						toConsume.add(purchase);
					}
				}
				
				// All unique restorations are delivered in one posted runnable, in inventory
				// order.
				if(!toUnlock.isEmpty())
				{
					GameActivity.postOnGLThread(new Runnable()
					{
						public void run()
						{
							for(Purchase purchase : toUnlock)
							{
								GameActivity.onTransactionComplete(purchase.getSku(), GameActivity.Transaction_Restored);
							}
						}
					});
				}
				
				if(!toConsume.isEmpty())
				{
					// One batched consume call. Only purchases whose consume succeeded are
					// reported, and failures produce no callback.
					mHelper.consumeAsync(toConsume, new IabHelper.OnConsumeMultiFinishedListener()
					{					
						@Override
						public void onConsumeMultiFinished(final List<Purchase> purchases, final List<IabResult> results)
						{
							GameActivity.postOnGLThread(new Runnable()
							{	
								@Override
								public void run()
								{
									// Lists are walked in step. For example, three purchases with
									// results success, fail, success report only items 0 and 2.
									int n = purchases.size();
									
									for(int i=0; i<n; ++i)
									{
										if(results.get(i).isSuccess())
										{
											GameActivity.onTransactionComplete(purchases.get(i).getSku(), GameActivity.Transaction_Restored);
										}
									}
								}
							});
						}
					});
				}
			}
		};
		
		// Setup is asynchronous. queryInventoryAsync is issued only from its callback, after
		// mInitialized is set.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
		{
			public void onIabSetupFinished(IabResult result) {
				if (!result.isFailure()) 
				{
					mInitialized = true;
	
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}else
				{
					mInitialized = false;
				}
			}
		});
	}
	
	/**
	 * These lifecycle hooks do no work; only onDestroy releases anything.
	 */
	@Override
    public void onStart() 
	{
    }

	@Override

    public void onStop()
	{
    }

	@Override
	public void onResume()
	{
	}
	
	@Override
	public void onPause()
	{
	}
	
	@Override
	public void onDestroy()
	{
		// After this, fetchProductsInfo does nothing and addInappBuyRequest reports Transaction_NotReady.
		if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        if (mHelper != null) 
        {
            // Pass on the activity result to the helper for handling
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
	}

	@Override
	public void addInAppProductId(String productId, boolean isUnique)
	{
		// Appends even when the id is already listed. The table keeps only the latest flag.
		mProductIds.add(productId);
		mProductUniqueness.put(productId, isUnique);
	}
	
	@Override
	public boolean hasProductsInfo()
	{
		// Becomes true once either the startup query or fetchProductsInfo has stored an inventory.
		return mInitialized && mInventory != null;
	}
	
	@Override
	public void fetchProductsInfo()
	{
		// Returns silently if setup has not succeeded, the helper is gone, or another async
		// operation is running. The caller then gets no onInAppDetailsFetched.
		if(!mInitialized || mHelper == null)
			return;
		
		if(mHelper.isAsyncInProgress())
			return;
		
		GameActivity.post(new Runnable()
		{
			public void run()
			{
				// The true flag asks for product details for mProductIds. Only a successful result
				// replaces mInventory.
				mHelper.queryInventoryAsync(true, mProductIds, new IabHelper.QueryInventoryFinishedListener() 
				{
					public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
					{
						if(result.isSuccess())
						{
							mInventory = inventory;
							
							GameActivity.postOnGLThread(new Runnable()
							{
								public void run()
								{
									GameActivity.onInAppDetailsFetched();
								}
							});
						}
					}
				});
			}
		});
	}
	
	@Override
	public String getProductPrice(String productId)
	{
		// Null unless setup succeeded, an inventory is stored, and it holds details for this id.
		if(!mInitialized || mInventory == null)
			return null;
		
		if(mInventory.hasDetails(productId))
		{
			SkuDetails product = mInventory.getSkuDetails(productId);
			Log.i("IabHelper", "SkuDetails: " + product);
			
			return product.getPrice();
		}
		else
		{
			return null;
		}
	}
	
	@Override
	public void addInappBuyRequest(final String productId)
	{
		// A request made during another async operation is dropped without any callback, even
		// Transaction_NotReady.
		if(mHelper != null && mHelper.isAsyncInProgress())
		{
			return;
		}
		
		// The not-ready case is reported through postOnGLThread, without showing the wait dialog.
		if(!mInitialized || mHelper == null)
		{
			Log.i("IabHelper", "initialized: " + mInitialized + ", mHelper: " + mHelper);
			
			GameActivity.postOnGLThread(new Runnable()
			{
				public void run()
				{
					GameActivity.onTransactionComplete(productId, GameActivity.Transaction_NotReady);
				}
			});
		}
		else
		{
			// Shown before posting. Each outcome the purchase and consume listeners report hides
			// it again.
			GameActivity.showWaitDialog();
			
			GameActivity.post(
			new Runnable()
			{
				public void run()
				{
					// The listener fires after onActivityResult forwards the matching result to
					// the helper.
					mHelper.launchPurchaseFlow(mGame, productId, RC_REQUEST, mPurchaseFinishedListener);
				}
			});
		}
	}
}
