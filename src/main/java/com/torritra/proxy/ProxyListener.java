/*
 * Callbacks with one method each for list data, object data and an integer error code, each passed
 * the proxy concerned.
 */
package com.torritra.proxy;

import java.util.ArrayList;

public interface ProxyListener {
	void arrayDataPrepared(AbstractProxy proxy,ArrayList<?> listData);
	void objectDataPrepared(AbstractProxy proxy,Object objectData);
	void onFailure(AbstractProxy proxy,int errorCode);
}
