package com.letv.lele;

/** The connection steps of a voice client to the TV. */
public interface LeLe_Listener {
	void onconnect();

	void onconnected();

	void onConnectFailed();

	void ondisconnected();
}
