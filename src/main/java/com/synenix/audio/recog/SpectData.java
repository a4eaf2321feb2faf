package com.synenix.audio.recog;

/**
 * Holds a frame-major feature block. The code that joins blocks reads feature as frame rows of
 * dimension floats each.
 */
public class SpectData {
	private int dimension;
	private float[] feature = null;
	private int frame;

	/**
	 * @return the dimension
	 */
	public int getDimension() {
		return dimension;
	}

	/**
	 * @return the feature
	 */
	public float[] getFeature() {
		return feature;
	}

	/**
	 * @return the frame
	 */
	public int getFrame() {
		return frame;
	}

	/**
	 * @param dimension
	 *            the dimension to set
	 */
	public void setDimension(int dimension) {
		this.dimension = dimension;
	}

	/**
	 * @param feature
	 *            the feature to set
	 */
	public void setFeature(float[] feature) {
		this.feature = feature;
	}

	/**
	 * @param frame
	 *            the frame to set
	 */
	public void setFrame(int frame) {
		this.frame = frame;
	}

}
