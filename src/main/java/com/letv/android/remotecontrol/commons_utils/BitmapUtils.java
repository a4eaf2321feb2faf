package com.letv.android.remotecontrol.commons_utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapUtils {

	/**
	 * True when the average colour of the bitmap's visible pixels lies within tolerance of color in
	 * each of red, green and blue; a bitmap with no visible pixel is not.
	 */
	public static boolean isSameAsColor(Bitmap bm, int color, int tolerance) {
		long r = 0, g = 0, b = 0, n = 0;
		for (int y = 0; y < bm.getHeight(); y++) {
			for (int x = 0; x < bm.getWidth(); x++) {
				int p = bm.getPixel(x, y);
				if (Color.alpha(p) != 0) {
					r += Color.red(p);
					g += Color.green(p);
					b += Color.blue(p);
					n++;
				}
			}
		}
		return n > 0 && Math.abs(r / n - Color.red(color)) <= tolerance
				&& Math.abs(g / n - Color.green(color)) <= tolerance
				&& Math.abs(b / n - Color.blue(color)) <= tolerance;
	}

	/** A copy of the bitmap with every visible pixel in color, each keeping its own alpha. */
	public static Bitmap mask(Bitmap bm, int color) {
		int w = bm.getWidth(), h = bm.getHeight();
		int[] pixels = new int[w * h];
		bm.getPixels(pixels, 0, w, 0, 0, w, h);
		int rgb = color & 0x00ffffff;
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = (pixels[i] & 0xff000000) | rgb;
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
}
