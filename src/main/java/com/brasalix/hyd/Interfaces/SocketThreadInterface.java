/*
 * Callback saying whether a socket thread connected, with the IOException on failure.
 */
package com.brasalix.hyd.Interfaces;

import java.io.IOException;

/**
 * socket 线程连接结果的回调
 */
public interface SocketThreadInterface {
	void socketConnectSuccess();

	void socketConnectFail(IOException e);
}
