/*
 * Keeps network settings in static fields and builds one shared OkHttpClient and Retrofit on
 * demand. The setters only record flags. The client is built when InstanceHolder is first touched,
 * for example by getHttpClient(), so setSSLConfig must run before that, and later calls do not
 * change the built client. With the custom-factory flag on and on API levels below 21, TLS goes
 * through SSLSocketFactoryCompat backed by the system trust manager. Otherwise OkHttp's defaults
 * apply.
 */
package com.dorvatia.library.net.http.connector;

import android.content.Context;
import android.os.Build;

import com.dorvatia.library.net.converter.ByteArrayConverterFactory;
import com.dorvatia.library.net.http.ssl.SSLSocketFactoryCompat;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class EMHttpConnector {

    protected static Context sContext;

    // 是否在调试模式
    private static boolean sDebug = false;

    // 自定义sslFactory
    private static boolean isCustomFactoryOn = false;

    // 忽略ssl认证
    private static boolean isSkipSSL = false;

    public static void initNetworkConnector(Context context) {
        // Storing the application context means this static field holds only a process-lifetime
        // context, never the caller's own.
        sContext = context.getApplicationContext();
    }

    public static void setDebuggable(boolean debug) {
        sDebug = debug;
    }

    public static void setSSLConfig(boolean usingCustomFactory, boolean skipSSL) {
        isCustomFactoryOn = usingCustomFactory;
        isSkipSSL = skipSSL;
    }

    public static OkHttpClient getHttpClient() {
        return InstanceHolder.httpClient;
    }

    /**
     * Builds the default X509 trust manager from the system trust store, which is what a null
     * KeyStore selects. It requires exactly one manager of X509 type, else it throws
     * IllegalStateException, and checked security errors become AssertionError. The caller's catch
     * of Throwable absorbs both.
     */
    private static X509TrustManager systemDefaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }

    // 延迟加载
    public static class InstanceHolder {

        private static final String TAG = "OkHttp";

        public static final String BASE_URL = "https://service.example";
        // 默认超时时间
        public static final int DEFAULT_TIMEOUT = 30;
        // 空闲连接最大数量
        public static final int MAX_IDLE_CONNECTIONS = 5;
        // 每个空闲连接最大存活时间
        public static final int KEEP_ALIVE_TIMEOUT = 30;

        /**
         * Static initialisers run in textual order, so httpClient exists before generatorRetrofit
         * reads it. Moving retrofit above this line would hand Retrofit a null client.
         */
        private static OkHttpClient httpClient = generatorHttpClient();

        public static final Retrofit retrofit = generatorRetrofit();

        private static OkHttpClient generatorHttpClient() {

            // Connect, write and read each get 30 seconds. The pool keeps up to 5 idle connections
            // and drops each after 30 idle seconds.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .connectionPool(new ConnectionPool(MAX_IDLE_CONNECTIONS, KEEP_ALIVE_TIMEOUT, TimeUnit.SECONDS));

            if (isCustomFactoryOn) {
                // The custom factory applies only below API 21 (Lollipop). On newer devices the
                // flag is ignored.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // 低于5.0时使用自定义的SSLSocketFactory
                    try {

                        X509TrustManager defaultTrustManager = systemDefaultTrustManager();
                        SSLSocketFactoryCompat sslSocketFactoryCompat = new SSLSocketFactoryCompat(defaultTrustManager, false);
                        builder.sslSocketFactory(sslSocketFactoryCompat, defaultTrustManager);

                    } catch (Throwable t) {
                        // 失败时使用默认配置
                    }

                }
            }

            return builder.build();
        }

        private static Retrofit generatorRetrofit() {
            // Retrofit tries converters in the order added. Strings and primitives go to scalars
            // and byte arrays to ByteArrayConverterFactory, while Gson, which accepts any type,
            // comes last as the fallback.
            return new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(ByteArrayConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient)
                    .build();
        }


    }

}
