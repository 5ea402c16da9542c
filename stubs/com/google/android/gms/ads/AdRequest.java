/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: an ad service is not
 * rebuilt. A request carries nothing, since the stand-in serves no ads.
 */
package com.google.android.gms.ads;

public final class AdRequest
{
	/** The answer of the stand-in to every request: no ad to fill it. */
	static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest()
	{
	}

	public static final class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
