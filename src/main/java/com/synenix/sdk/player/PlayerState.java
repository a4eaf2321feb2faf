/*
 * Lists the states a player reports, including an unknown one.
 */
package com.synenix.sdk.player;

public enum PlayerState {
	PLAYSTATE_UNKOWN, PLAYSTATE_PAUSED, PLAYSTATE_PLAYING, PLAYSTATE_STOPPED
}
