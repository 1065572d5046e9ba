/*
 * Adapts Retrofit's Callback into two hooks. Successful responses reach onSuccess. Every failure
 * reaches onFail, whether a non-success HTTP status, a null response, a transport error or an
 * exception thrown by onSuccess.
 */
package com.dorvatia.library.net.callback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class FXCallback<T> implements Callback<T> {
    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        try {
            if (response!=null && response.isSuccessful()) {
                onSuccess(call, response);
            } else {
                // A null response is reported with code -1; otherwise the HTTP status is kept, so
                // a 404 reaches onFail as code 404.
                onFail(call, new EMHttpResponseFailureException(response==null?-1:response.code()));
            }
        } catch (Throwable e) {
            onFail(call, e);
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        try {
            // Anything onFail throws here is printed and dropped; in onResponse, a throw from
            // onFail inside the catch block escapes to the caller.
            onFail(call, t);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    public abstract void onFail(Call<T> call, Throwable t);

    public static class EMHttpResponseFailureException extends Exception {
        private int errorResponseCode;
        public EMHttpResponseFailureException(int errorResponseCode) {
            this.errorResponseCode = errorResponseCode;
        }
        public int getErrorResponseCode() {
            return errorResponseCode;
        }
        @Override
        public String toString() {
            return new StringBuffer().append("[Response.code=").append(getErrorResponseCode())
                    .append("]").append(super.toString()).toString();
        }
    }

}
