/*
 * Holds verified purchases and fetched product details in two maps keyed by SKU. Only the util
 * package fills them, and a later entry for the same SKU replaces the earlier one.
 */
package com.cynetix.framework.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's verified purchases and the product details fetched, by SKU.
 */
public class Inventory
{
	private final Map<String, SkuDetails> mSkuDetails = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	public boolean hasDetails(String sku)
	{
		return mSkuDetails.containsKey(sku);
	}

	public SkuDetails getSkuDetails(String sku)
	{
		return mSkuDetails.get(sku);
	}

	/**
	 * Returns a new list in the map's unspecified order.
	 */
	public List<Purchase> getAllPurchases()
	{
		return new ArrayList<Purchase>(mPurchases.values());
	}

	void addSkuDetails(SkuDetails details)
	{
		mSkuDetails.put(details.getSku(), details);
	}

	void addPurchase(Purchase purchase)
	{
		mPurchases.put(purchase.getSku(), purchase);
	}
}
