package com.dorvatia.library.net.callback;

/**
 * Success adds a hasMore flag, and the methods are named onSucess and failure.
 */
public interface ReMsgCallback {
    void onSucess(int code, boolean hasMore, String data);

    void failure(String msg);
}
