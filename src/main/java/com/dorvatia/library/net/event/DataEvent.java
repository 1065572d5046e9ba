/*
 * Adds a cache flag and static helpers that build a DataEvent through fluent setters and post it
 * on the default EventBus. Success helpers add success() to the chain, and error helpers leave it
 * out. Several helpers share signatures with DsyNetworkEvent's static methods, so they hide them
 * and post a DataEvent instead.
 */
package com.dorvatia.library.net.event;

import com.dorvatia.library.net.service.NewsUrlConstant;

import de.greenrobot.event.EventBus;

public class DataEvent extends DsyNetworkEvent {
    public boolean cache;

    /**
     * Sets the flag and returns this as a BaseNetworkEvent, so calls chained after cache() see
     * only that type's methods.
     */
    public BaseNetworkEvent cache() {
        cache = true;
        return this;
    }

    public static final String ERROR_MSG_SERVER = "服务器异常!";

    /**
     * Takes its code and message from NewsUrlConstant, not from DsyNetworkEvent's
     * ERROR_CODE_NETWORK pair.
     */
    public static void postNetworkErrorEvent(int id, int errorType) {
        postErrorEvent(id, errorType, NewsUrlConstant.NETWORK_ERROR_CODE, NewsUrlConstant.NETWORK_ERROR_MSG);
    }

    /**
     * postSuccessEvent(7, 3, list) lands here with 3 as type, not on the (int, Object, Object)
     * version, because an exact int match beats boxing.
     */
    public static void postSuccessEvent(int id, int type, Object data) {
        postSuccessEvent(id, type, 0, null, data);
    }

    public static void postSuccessEvent(int id, int type, int code, String msg, Object data, Object ext) {
        EventBus.getDefault().post(new DataEvent().id(id).type(type).success().code(code).msg(msg).data(data).ext(ext));
    }

    public static void postErrorEvent(int id, int type, int code, String msg) {
        EventBus.getDefault().post(new DataEvent().id(id).type(type).code(code).msg(msg));
    }

    public static void postSuccessEvent(int id, int type, int code, String msg, Object data) {
        postSuccessEvent(id, type, code, msg, data, null);
    }

    /**
     * The second int here is the type and code is 0, so DataEvent.postSuccessEvent(5, 2, "ok", d)
     * sends type 2 with code 0, while the parent's same-signature method sends code 2.
     */
    public static void postSuccessEvent(int id, int type, String msg, Object data) {
        postSuccessEvent(id, type, 0, msg, data);
    }

    public static void postSuccessEvent(int id, int code, String msg, Object data, Object ext) {
        EventBus.getDefault().post(new DataEvent().id(id).success().code(code).msg(msg).data(data).ext(ext));
    }

    public static void postErrorEvent(int id, int code, String msg) {
        EventBus.getDefault().post(new DataEvent().id(id).code(code).msg(msg));
    }

    public static void postSuccessEvent(int id, Object data, Object ext) {
        EventBus.getDefault().post(new DataEvent().id(id).success().data(data).ext(ext));
    }
}
