package com.cynetix.framework.util;

/**
 * The outcome of a billing operation: the billing service's response code (0 is success) or one
 * of IabHelper's own negative codes, with a message for the log.
 */
public class IabResult
{
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message)
	{
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess()
	{
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	@Override
	public String toString()
	{
		return mMessage + " (response " + mResponse + ")";
	}
}
