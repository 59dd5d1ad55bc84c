/*
 * Runs purchases end to end through GameActivity's static in-app calls, against fake billing
 * services bound in place of the store. A free catalogue store and a PaidStore that signs with its
 * own RSA key cover prices, buying, consuming, refusing forged signatures and restoring owned
 * items. Each outcome is read from the onTransactionComplete calls recorded for the native side.
 */
package com.cynetix.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.LocalBillingService;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class InAppBillingTest extends GameTest
{
	/**
	 * One product, gold at $0.99; sword is registered later but has no details here.
	 */
	private static final Map<String, String> CATALOGUE = Collections.singletonMap("gold", "$0.99");

	private static void installStore(IInAppBillingService.Stub store)
	{
		// Matches the package-bound intent IabHelper binds, so the bind connects to store.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "Store"), store);
	}

	private void initInApps()
	{
		// gold is consumable and sword unique, as the second argument says.
		GameActivity.addInAppProductId("gold", false);
		GameActivity.addInAppProductId("sword", true);
		GameActivity.initInApps();
		idle();
	}

	@Test
	public void unpaidStoreSellsNothing()
	{
		installStore(new LocalBillingService(CATALOGUE));
		launch();
		initInApps();
		// This store hands back no purchase at startup.
		assertEquals(Arrays.asList(), transactions());

		GameActivity.fetchInAppProductsInfo();
		idle();
		assertTrue(calls.contains("onInAppDetailsFetched()"));
		assertTrue(GameActivity.hasProductsInfo());
		assertEquals("$0.99", GameActivity.getProductPrice("gold"));
		// A product without details has no price.
		assertNull(GameActivity.getProductPrice("nothing"));

		GameActivity.addInAppBuyRequest("gold");
		idle();
		assertTrue(ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		// The buy reports code 2 for gold with no activity result delivered.
		assertEquals(Arrays.asList("onTransactionComplete(gold, 2)"), transactions());
	}

	@Test
	public void notReadyWithoutInitOrService()
	{
		launch();
		// Once before initInApps and once after it with no store installed; both buys end with
		// code 3.
		GameActivity.addInAppBuyRequest("gold");
		idle();
		initInApps();
		GameActivity.addInAppBuyRequest("gold");
		idle();
		assertEquals(Arrays.asList("onTransactionComplete(gold, 3)", "onTransactionComplete(gold, 3)"), transactions());
	}

	@Test
	public void paidUniqueIsKeptPaidConsumableIsConsumedForgedIsRefused() throws Exception
	{
		PaidStore store = new PaidStore();
		joinPaidStore(store);

		// sword and gold are signed correctly. The third buy sends gold's data with sword's
		// signature, which verify rejects, so it ends with code 2 and nothing is consumed.
		buy(store, "sword", store.sign("sword"));
		buy(store, "gold", store.sign("gold"));
		buy(store, "gold", store.sign("sword"));
		assertEquals(Arrays.asList("onTransactionComplete(sword, 0)", "onTransactionComplete(gold, 0)",
				"onTransactionComplete(gold, 2)"), transactions());
		// Only gold, the consumable, is consumed; the unique sword is kept.
		assertEquals(Arrays.asList("token-gold"), store.consumed);
	}

	@Test
	public void ownedAtStartupIsRestoredOnceVerified() throws Exception
	{
		PaidStore store = new PaidStore();
		store.owned.addAll(Arrays.asList("sword", "gold", "shield"));
		// Signatures pair with owned items by index, so shield's slot holds gold's signature and
		// fails verification.
		store.signatures.addAll(Arrays.asList(store.sign("sword"), store.sign("gold"), store.sign("gold")));
		joinPaidStore(store);

		// The two verified items report code 4, and shield reports nothing.
		assertEquals(Arrays.asList("onTransactionComplete(sword, 4)", "onTransactionComplete(gold, 4)"), transactions());
		assertEquals(Arrays.asList("token-gold"), store.consumed);
	}

	private void joinPaidStore(PaidStore store)
	{
		installStore(store);
		launch();
		// Replaces the launched provider with one holding the store's public key, so the store's
		// signatures verify. It is done before initInApps so that the new provider is the one
		// initialized.
		GameActivity.mInAppImplementation = new InAppBillingV3(game, Base64.encodeToString(store.keys.getPublic().getEncoded(), Base64.NO_WRAP));
		initInApps();
	}

	private void buy(PaidStore store, String sku, String signature)
	{
		GameActivity.addInAppBuyRequest(sku);
		idle();
		// The wait dialog stays open while the buy screen is out.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", PaidStore.purchaseData(sku)).putExtra("INAPP_DATA_SIGNATURE", signature);
		// Delivers the result as the buy screen would, under the provider's request code; the
		// absent RESPONSE_CODE extra counts as 0.
		game.onActivityResult(InAppBillingV3.RC_REQUEST, Activity.RESULT_OK, data);
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private List<String> transactions()
	{
		List<String> found = new ArrayList<String>();
		for (String call : calls)
		{
			if (call.startsWith("onTransactionComplete")) found.add(call);
		}
		return found;
	}

	/**
	 * A store where the user pays: purchases are signed with its own key pair.
	 */
	static class PaidStore extends LocalBillingService
	{
		final KeyPair keys;
		final List<String> owned = new ArrayList<String>();
		final List<String> signatures = new ArrayList<String>();
		final List<String> consumed = new ArrayList<String>();

		PaidStore() throws Exception
		{
			super(CATALOGUE);
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			// Each store gets a fresh 1024-bit key pair, so only its own signatures verify against
			// its key.
			generator.initialize(1024);
			keys = generator.generateKeyPair();
		}

		static String purchaseData(String sku)
		{
			// Uses the productId and purchaseToken keys that Purchase.fromJson reads; the token is
			// token- followed by the SKU.
			return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\"}";
		}

		String sign(String sku) throws Exception
		{
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(keys.getPrivate());
			// Signs the same bytes verify checks, and the NO_WRAP output decodes with
			// Base64.DEFAULT.
			signer.update(purchaseData(sku).getBytes());
			return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
		{
			// No RESPONSE_CODE is put, so IabHelper reads 0 and takes the buy intent.
			Bundle response = new Bundle();
			response.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
			return response;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
		{
			// Appends owned items and their signatures to the lists in the base store's answer, so
			// they stay paired by position.
			Bundle response = super.getPurchases(apiVersion, packageName, type, continuationToken);
			for (String sku : owned)
			{
				response.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(purchaseData(sku));
			}
			response.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").addAll(signatures);
			return response;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
		{
			// Records the token and answers 0, which IabResult reads as success.
			consumed.add(purchaseToken);
			return 0;
		}
	}
}
