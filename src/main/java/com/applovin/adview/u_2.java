/*
 * Runnable that builds an interstitial ad dialog for the given SDK and activity and shows it when
 * run.
 */
package com.applovin.adview;

import android.app.Activity;

import com.applovin.impl.adview.InterstitialAdDialogCreatorImpl;
import com.applovin.sdk.AppLovinSdk;

final class u_2 implements Runnable
{
	final AppLovinSdk a;
	final Activity b;
	
	u_2(AppLovinSdk appLovin, Activity activityInstance)
	{
		a = appLovin;
		b = activityInstance;
	}	
	
	@Override
	public void run()
	{
		// A fresh creator and dialog are made on every run, so each run shows its own dialog.
		new InterstitialAdDialogCreatorImpl().createInterstitialAdDialog(a, b).show();
	}
}
