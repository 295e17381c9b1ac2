package com.applovin.adview;

import android.media.MediaPlayer;

class c_2 implements MediaPlayer.OnErrorListener
{
	final b a;
	
	c_2(b ownerClass)
	{
		a = ownerClass;
	}
	
	@Override
	public boolean onError(final MediaPlayer player, final int error, final int error2)
	{
		// The error codes are handed on to a.a.u to be handled there, not on the calling thread.
		a.a.u.post(new d(this, error, error2));
		// Returning true marks the error as handled, so MediaPlayer does not go on to call the
		// completion listener.
		return true;
	}

}
