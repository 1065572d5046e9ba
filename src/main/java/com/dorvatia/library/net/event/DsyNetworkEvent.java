/*
 * Network event that posts itself on the default EventBus through static success and error
 * helpers. It defines three negative error codes for client-side failures, each with a matching
 * message, and getLoadingErrorMsg turns those codes into retry prompts.
 */
package com.dorvatia.library.net.event;

import de.greenrobot.event.EventBus;

public class DsyNetworkEvent extends BaseNetworkEvent {
    public static final int ERROR_CODE_NETWORK = -10000001;
    public static final int ERROR_CODE_DATA_PARSE = -10000002;
    public static final int ERROR_CODE_SERVER = -10000003;

    public static final String ERROR_MSG_NETWORK = "数据请求失败!";
    public static final String ERROR_MSG_DATA_PARSE = "数据解析失败!";
    public static final String ERROR_MSG_SERVER = "服务器现在忙!";

    public static void postSuccessEvent(int id, int code, String msg, Object data) {
        postSuccessEvent(id, code, msg, data, null);
    }

    public static void postSuccessEvent(int id, int code, String msg, Object data, Object ext) {
        EventBus.getDefault().post(new DsyNetworkEvent().id(id).success().code(code).msg(msg).data(data).ext(ext));
    }

    public static void postErrorEvent(int id, int code, String msg) {
        EventBus.getDefault().post(new DsyNetworkEvent().id(id).code(code).msg(msg));
    }

    public static void postNetErrorEvent(int id){
        postErrorEvent(id,ERROR_CODE_NETWORK,ERROR_MSG_NETWORK);
    }

    /**
     * Each known code replaces msg with its retry prompt; any other code returns msg as passed,
     * null included. So ERROR_CODE_DATA_PARSE gives the data-load prompt, while a code of 500
     * returns the caller's own text.
     */
    public static String getLoadingErrorMsg(int code, String msg) {
        switch (code) {
            case ERROR_CODE_NETWORK:
                msg = "加载失败，点此重试";
                break;
            case ERROR_CODE_DATA_PARSE:
                msg = "数据加载失败，点此重试";
                break;
            case ERROR_CODE_SERVER:
                msg = "服务器繁忙，点此重试";
                break;
            default:
                break;
        }
        return msg;
    }
}
