package com.dorvatia.library.net.event;

/**
 * A network result posted on the event bus. The setters are chained while the event is built, so
 * each returns the same event.
 */
public class BaseNetworkEvent {
    public int id;
    public int type;
    public boolean success;
    public int code;
    public String msg;
    public Object data;
    public Object ext;

    public BaseNetworkEvent id(int id) {
        this.id = id;
        return this;
    }

    public BaseNetworkEvent type(int type) {
        this.type = type;
        return this;
    }

    public BaseNetworkEvent success() {
        success = true;
        return this;
    }

    public BaseNetworkEvent code(int code) {
        this.code = code;
        return this;
    }

    public BaseNetworkEvent msg(String msg) {
        this.msg = msg;
        return this;
    }

    public BaseNetworkEvent data(Object data) {
        this.data = data;
        return this;
    }

    public BaseNetworkEvent ext(Object ext) {
        this.ext = ext;
        return this;
    }
}
