/*
 * Receives a request task's outcome: the parsed result object on success, or an error message on
 * failure.
 */
package com.talvelia.bomgim.WebService;

public interface AsyncCallListener {

	void onResponseReceived(Object result);

	void onErrorReceived(String errorMessage);

}
