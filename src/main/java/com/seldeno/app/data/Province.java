/*
 * Serializable value holder pairing a numeric province id with its name.
 */
package com.seldeno.app.data;

import java.io.Serializable;

public class Province implements Serializable{

	private static final long serialVersionUID = -4435640470336633570L;
	public int id;
	public String name;
}
