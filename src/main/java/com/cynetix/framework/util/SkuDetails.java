package com.cynetix.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details from the billing service, as its JSON gives them.
 */
public class SkuDetails
{
	private final String mSku;
	private final String mPrice;
	private final String mJson;

	SkuDetails(String json) throws JSONException
	{
		JSONObject o = new JSONObject(json);
		mSku = o.getString("productId");
		mPrice = o.getString("price");
		mJson = json;
	}

	String getSku()
	{
		return mSku;
	}

	public String getPrice()
	{
		return mPrice;
	}

	@Override
	public String toString()
	{
		return mJson;
	}
}
