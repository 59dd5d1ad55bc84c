package com.cynetix.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product bought by the user, as the billing service's purchase data gives it.
 */
public class Purchase
{
	private final String mSku;
	private final String mToken;

	Purchase(String sku, String token)
	{
		mSku = sku;
		mToken = token;
	}

	static Purchase fromJson(String purchaseData) throws JSONException
	{
		JSONObject o = new JSONObject(purchaseData);
		return new Purchase(o.getString("productId"), o.getString("purchaseToken"));
	}

	public String getSku()
	{
		return mSku;
	}

	String getToken()
	{
		return mToken;
	}
}
