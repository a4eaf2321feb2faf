/*
 * Wraps one shared Random to draw a single value below a bound, or an array of distinct values
 * below a bound.
 */
package com.letv.android.remotecontrol.utils;

import java.util.Random;

public class RandomUtil {
	private static Random random = new Random();

	/**
	 * 产生 0 - （length-1）中的一个随机数
	 */
	public static int nextInt(int length) {
		return random.nextInt(length);
	}

	public static int[] nextInts(int max, int length) {
		int[] result = new int[length];
		for (int i = 0; i < result.length; i++) {
			result[i] = random.nextInt(max);
			for (int j = 0; j < i; j++) {
				// A repeat of an earlier value steps i back so the slot is redrawn, keeping all
				// values distinct.
				if (result[j] == result[i]) {
					i--;
					break;
				}
			}
		}
		return result;
	}

}
