// Stand-in for the Play Store's billing service on a device: in-app billing (API 3) is supported,
// product details come from the catalogue (SKU -> price) its owner gives it, it owns no purchases,
// and every buy request comes back unpaid, as when the user cancels.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public class LocalBillingService extends IInAppBillingService.Stub
{
	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	static final int RESULT_ITEM_NOT_OWNED = 8;

	private final Map<String, String> mCatalogue;

	public LocalBillingService(Map<String, String> catalogue)
	{
		mCatalogue = catalogue;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type)
	{
		return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
		{
			String price = mCatalogue.get(sku);
			if (price != null)
				details.add("{\"productId\":" + JSONObject.quote(sku) + ",\"type\":\"inapp\",\"price\":" + JSONObject.quote(price) + "}");
		}
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", RESULT_OK);
		response.putStringArrayList("DETAILS_LIST", details);
		return response;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
		return response;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", RESULT_OK);
		response.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		response.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return response;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		return RESULT_ITEM_NOT_OWNED;
	}
}
