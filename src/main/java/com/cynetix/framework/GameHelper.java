package com.cynetix.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Signs the player in to the game services. Connects silently on start; a sign-in the user asks
 * for also resolves what the service needs, such as an account choice, through the activity.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	public interface GameHelperListener
	{
		void onSignInFailed();

		void onSignInSucceeded();
	}

	public static final int CLIENT_GAMES = 0x01;

	/**
	 * Request code of the sign-in resolution, passed back to onActivityResult.
	 */
	static final int RC_RESOLVE = 9001;

	private Activity mActivity;
	private int mClients;
	private GameHelperListener mListener;
	private GoogleApiClient mApiClient;
	private boolean mUserInitiatedSignIn;

	public GameHelper(Activity activity, int clients)
	{
		mActivity = activity;
		mClients = clients;
	}

	public void setup(GameHelperListener listener)
	{
		mListener = listener;

		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
		if ((mClients & CLIENT_GAMES) != 0)
			builder.addApi(Games.API);
		mApiClient = builder.build();
	}

	public void onStart(Activity activity)
	{
		mActivity = activity;
		mApiClient.connect();
	}

	public void onStop()
	{
		mApiClient.disconnect();
	}

	public void beginUserInitiatedSignIn()
	{
		if (mApiClient.isConnected())
		{
			mListener.onSignInSucceeded();
			return;
		}
		mUserInitiatedSignIn = true;
		mApiClient.connect();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != RC_RESOLVE) return;

		if (resultCode == Activity.RESULT_OK)
			mApiClient.connect();
		else
			mListener.onSignInFailed();
	}

	public boolean isSignedIn()
	{
		return mApiClient.isConnected();
	}

	public GoogleApiClient getApiClient()
	{
		return mApiClient;
	}

	@Override
	public void onConnected(Bundle connectionHint)
	{
		mUserInitiatedSignIn = false;
		mListener.onSignInSucceeded();
	}

	@Override
	public void onConnectionSuspended(int cause)
	{
		mApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		// Only a sign-in the user asked for shows the resolution; a silent one just fails.
		boolean resolve = mUserInitiatedSignIn && result.hasResolution();
		mUserInitiatedSignIn = false;
		if (resolve)
		{
			try
			{
				result.startResolutionForResult(mActivity, RC_RESOLVE);
				return;
			}
			catch (IntentSender.SendIntentException e)
			{
				e.printStackTrace();
			}
		}
		mListener.onSignInFailed();
	}
}
