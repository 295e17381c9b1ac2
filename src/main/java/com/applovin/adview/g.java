/*
 * Runnable that, when run, calls j() on the activity if the checked view equals its x field, l()
 * if it equals z, and does nothing otherwise.
 */
package com.applovin.adview;

class g implements Runnable
{
	final AppLovinInterstitialActivity b;
	final com.applovin.impl.adview.u_2 a;
	
	g(AppLovinInterstitialActivity interstitialActivity, com.applovin.impl.adview.u_2 checkedView)
	{
		b = interstitialActivity;
		a = checkedView;
	}
	
	public void run()
	{
		if ( a.equals(b.x) ) { b.j(); }
        else if ( a.equals(b.z) ) { b.l(); }
	}
}
