/*
 * Lists what GameActivity needs from a purchase provider: activity lifecycle and result hooks,
 * product registration flagged unique or not, a fetch of product details with a price lookup, and
 * buy requests.
 */
package com.cynetix.framework;

import android.content.Intent;

/**
 * An in-app purchase provider joined through GameActivity.
 */
public interface InAppImplementation
{
	void init();

	void onStart();

	void onStop();

	void onResume();

	void onPause();

	void onDestroy();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void addInAppProductId(String productId, boolean isUnique);

	boolean hasProductsInfo();

	void fetchProductsInfo();

	String getProductPrice(String productId);

	void addInappBuyRequest(String productId);
}
