/*
 * Robolectric tests that run c_2, g and u_2 against activities built by Robolectric. They check
 * what the activity shows afterwards: whether it is finishing, the visibility of z, and which
 * activity was started.
 */
package com.applovin.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.applovin.sdk.AppLovinSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 広告SDKのスタンドインの上で c_2, g, u_2 を動かします。
 */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

    private static AppLovinInterstitialActivity interstitial() {
        // setup() drives the activity through create, start and resume, so its fields are ready
        // and isFinishing starts false.
        return Robolectric.buildActivity(AppLovinInterstitialActivity.class).setup().get();
    }

    @Test
    public void videoErrorIsHandledOnTheActivityHandler() {
        AppLovinInterstitialActivity activity = interstitial();
        // onError must return true yet not finish at once. The test expects the finish only after
        // the main looper runs its queued tasks.
        assertTrue(new c_2(new b(activity)).onError(null, 1, 2));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clickRunsTheActionOfItsControl() {
        AppLovinInterstitialActivity activity = interstitial();
        // A freshly made u_2 that is none of the activity's fields must leave both finishing and z
        // visible.
        new g(activity, new com.applovin.impl.adview.u_2(activity)).run();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.z.getVisibility());

        new g(activity, activity.z).run();
        assertEquals(View.GONE, activity.z.getVisibility());
        assertFalse(activity.isFinishing());

        // Of the three runs, only the one given x is expected to finish the activity.
        new g(activity, activity.x).run();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void runShowsTheInterstitial() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric records started intents instead of launching them. The next one recorded
        // must name the interstitial activity class.
        new u_2(new AppLovinSdk(), activity).run();
        assertEquals(AppLovinInterstitialActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
