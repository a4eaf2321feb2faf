/*
 * Contract for turning a JSON string into a typed IResponse subclass.
 */
package com.letv.android.remotecontrol.netwrok;

public interface BaseParser<T extends IResponse> {
	public T parse(String jsonStr);
}
