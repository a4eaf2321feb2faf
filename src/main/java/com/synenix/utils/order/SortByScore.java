package com.synenix.utils.order;

import java.util.Comparator;

/** Orders intents by score, lowest first, so the best one ends the list. */
public class SortByScore implements Comparator<SceneIntent> {
	@Override
	public int compare(SceneIntent a, SceneIntent b) {
		return Double.compare(a.getScore(), b.getScore());
	}
}
