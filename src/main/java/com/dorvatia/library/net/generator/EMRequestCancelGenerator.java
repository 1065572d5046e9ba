/*
 * Picks a canceller for a raw request by its runtime type. A Retrofit Call or an OkHttp Call each
 * gets a small wrapper that forwards cancel() to it, and anything else is rejected with a
 * RuntimeException.
 */
package com.dorvatia.library.net.generator;

import retrofit2.Call;

public class EMRequestCancelGenerator {

    static EMRequest.ICancel generate(Object rawRequest) {
        EMRequest.ICancel cancel;
        // Retrofit's Call and okhttp3.Call are separate interfaces, so at most one branch matches
        // a given object.
        if (rawRequest instanceof Call) {
            Call retrofitCall = (Call) rawRequest;
            cancel = new CancelForRetrofit(retrofitCall);
        } else if (rawRequest instanceof okhttp3.Call) {
            okhttp3.Call ok3Call = (okhttp3.Call) rawRequest;
            cancel = new CancelForOk3Call(ok3Call);
        } else {
            // A null request also reaches this branch, because instanceof is false for null, and
            // getClass() then throws NullPointerException.
            throw new RuntimeException("nonsupport " + rawRequest.getClass().getSimpleName() + " to generate EMRequest.Cancel");
        }

        return cancel;
    }

    static class CancelForRetrofit implements EMRequest.ICancel {
        private Call mCall;

        public CancelForRetrofit(Call mCall) {
            this.mCall = mCall;
        }

        @Override
        public void cancel() {
            if (mCall != null) mCall.cancel();
        }
    }

    static class CancelForOk3Call implements EMRequest.ICancel {
        private okhttp3.Call mCall;

        public CancelForOk3Call(okhttp3.Call mCall) {
            this.mCall = mCall;
        }

        @Override
        public void cancel() {
            if (mCall != null) mCall.cancel();
        }
    }
}
