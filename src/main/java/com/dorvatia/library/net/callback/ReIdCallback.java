/*
 * Same as ReCallback, but onSuccess also receives an int code beside the data.
 */
package com.dorvatia.library.net.callback;

public interface ReIdCallback {
    void onSuccess(int code, String data);

    void onFail(String msg);
}
