/*
 * Gives each request a process-wide id and a single cancel() that works for both Retrofit and
 * OkHttp calls. EMRequestCancelGenerator builds the matching canceller when the raw call is set.
 */
package com.dorvatia.library.net.generator;

import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;

/**
 * 支持多种请求类型:
 * 1. retrofit
 * 2. okhttp3
 */
public class EMRequest {

    /**
     * 全局自加ID
     */
    private static AtomicInteger sequenceGenerator = new AtomicInteger();

    /**
     * 请求ID
     */
    public int id;

    /**
     * 请求取消接口, 由请求设置进来
     */
    private ICancel mCancel;

    public EMRequest() {
        // getAndIncrement hands out 0, 1, 2, … atomically, so requests built on different threads
        // never get the same id before the counter wraps past Integer.MAX_VALUE.
        id = sequenceGenerator.getAndIncrement();
    }

    public EMRequest setCall(Call call) {
        setRawRequest(call);
        return this;
    }

    /**
     * Any earlier canceller is replaced. If the generator throws for an unsupported or null
     * object, the assignment is skipped and the old canceller stays.
     */
    public void setRawRequest(Object request) {
        // 生成请求取消接口
        mCancel = EMRequestCancelGenerator.generate(request);
    }

    /**
     * Does nothing until a raw request has been set.
     */
    public void cancel() {
        if (mCancel != null) mCancel.cancel();
    }

    public interface ICancel {

        void cancel();
    }
}
