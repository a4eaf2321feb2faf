/*
 * Package-private contract for blocking registration and delivering its asynchronous result.
 */
package com.letv.android.io;

import android.os.Bundle;

interface IoRegistInterface {

	boolean register(String serviceId) throws IoException;

	void onRegistReceive(Bundle extras, int result);
}
