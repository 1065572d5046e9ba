package com.dorvatia.library.net.callback;

/**
 * Success adds the isFirst flag the request was made with, and the methods are named onSucess and
 * failure.
 */
public interface ReMsgCallback {
    void onSucess(int code, boolean isFirst, String data);

    void failure(String msg);
}
