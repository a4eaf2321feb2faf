/*
 * Declares the three playback callbacks, and inherits the choice of callback thread from
 * CommonListener.
 */
package com.synenix.sdk.player;

import com.synenix.sdk.CommonListener;
import com.synenix.sdk.ErrorCode;

/** The events of Player.playText. */
public interface PlayerProcess extends CommonListener {
	void onError(ErrorCode error);

	void onStart();

	void onEnd();
}
