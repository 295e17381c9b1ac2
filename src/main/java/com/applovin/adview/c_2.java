/*
 * Handles media-player errors by posting a d task with the error codes to a.a.u.
 */
package com.applovin.adview;

import android.media.MediaPlayer;

class c_2 implements MediaPlayer.OnErrorListener
{
	final b a;
	
	c_2(b owner)
	{
		a = owner;
	}
	
	@Override
	public boolean onError(final MediaPlayer player, final int what, final int extra)
	{
		a.a.u.post(new d(this, what, extra));
		// Returning true marks the error handled, so MediaPlayer does not call its completion
		// listener.
		return true;
	}

}
