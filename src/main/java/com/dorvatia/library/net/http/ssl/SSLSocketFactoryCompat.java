/*
 * Each of the five createSocket overloads asks the delegate for a socket and passes it through
 * upgrade before returning it. The cipher-suite queries go straight to the delegate. Only the
 * enabled protocol list differs from the delegate's own sockets.
 */
package com.dorvatia.library.net.http.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Wraps the socket factory of a TLS SSLContext that trusts through the given manager. Old
 * platforms ship TLSv1.1/1.2 disabled, so every created socket gets all supported TLS versions
 * enabled; with allowSslv3 false, SSLv3 is also switched off.
 */
public class SSLSocketFactoryCompat extends SSLSocketFactory {
    private final SSLSocketFactory delegate;
    private final boolean allowSslv3;

    public SSLSocketFactoryCompat(X509TrustManager trustManager, boolean allowSslv3) throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Passing null for the key managers and the random source leaves those to the platform
        // defaults; only trust is set here.
        context.init(null, new TrustManager[]{trustManager}, null);
        delegate = context.getSocketFactory();
        this.allowSslv3 = allowSslv3;
    }

    private Socket upgrade(Socket socket) {
        // A socket that is not an SSLSocket is returned unchanged.
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            List<String> protocols = new ArrayList<>();
            // Example: supported {SSLv3, TLSv1, TLSv1.1, TLSv1.2} with allowSslv3 false enables
            // TLSv1, TLSv1.1 and TLSv1.2. Any name not starting with "TLS", other than an allowed
            // "SSLv3", is dropped.
            for (String p : ssl.getSupportedProtocols()) {
                if (p.startsWith("TLS") || (allowSslv3 && p.equals("SSLv3"))) {
                    protocols.add(p);
                }
            }
            // An empty filter result leaves the socket's existing enabled list untouched rather
            // than enabling nothing.
            if (!protocols.isEmpty()) {
                ssl.setEnabledProtocols(protocols.toArray(new String[0]));
            }
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This layered form wraps an already connected socket, and the result is upgraded like the
        // rest.
        return upgrade(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return upgrade(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return upgrade(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return upgrade(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return upgrade(delegate.createSocket(address, port, localAddress, localPort));
    }
}
