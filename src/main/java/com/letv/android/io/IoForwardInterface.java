/*
 * Package-private contract for one-way data delivery, implemented by ForwardEngine.
 */
package com.letv.android.io;

interface IoForwardInterface {

	void forwardIn(String serviceId, String module, byte[] data);
}
