/*
 * Holds a flat video summary with a name, id, image string, type and category name.
 */
package com.letv.android.remotecontrol.entity;

public class WrapVideoData {

	public String name;
	public long id;
	public String images;
	public int type;
	public String categoryName;
}
