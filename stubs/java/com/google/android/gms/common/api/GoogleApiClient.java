// Stand-in for Google Play services' sign-in: the client signs the one local player in, unless
// the player has to sign in on the service's own screen first (setSignInRequired).
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(android.os.Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder
	{
		private final ConnectionCallbacks mCallbacks;
		private final OnConnectionFailedListener mFailedListener;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
		{
			mCallbacks = callbacks;
			mFailedListener = failedListener;
		}

		/**
		 * The api is ignored; the real builder registers it for the connection.
		 */
		public Builder addApi(Api api)
		{
			return this;
		}

		public GoogleApiClient build()
		{
			return new GoogleApiClient(mCallbacks, mFailedListener);
		}
	}

	private static boolean sSignInRequired;

	private final ConnectionCallbacks mCallbacks;
	private final OnConnectionFailedListener mFailedListener;
	private boolean mConnected;

	private GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
	{
		mCallbacks = callbacks;
		mFailedListener = failedListener;
	}

	public static void setSignInRequired(boolean required)
	{
		sSignInRequired = required;
	}

	/**
	 * Calls back before returning, unlike Play services, where connect is asynchronous.
	 */
	public void connect()
	{
		if (sSignInRequired)
		{
			mFailedListener.onConnectionFailed(new ConnectionResult(new Intent("com.google.android.gms.SIGN_IN")));
			return;
		}
		mConnected = true;
		mCallbacks.onConnected(null);
	}

	public void disconnect()
	{
		mConnected = false;
	}

	public boolean isConnected()
	{
		return mConnected;
	}
}
