/*
 * Callback pair for requests: onSuccess gets the response data as a String, onFail a message.
 */
package com.dorvatia.library.net.callback;

public interface ReCallback {
    void onSuccess(String data);

    void onFail(String msg);
}
