/*
 * Adapts the Apache HttpClient SSLSocketFactory so that its sockets come from a TLS SSLContext
 * built with the default key and trust managers. A plain socket comes straight from that context,
 * and a socket layered over an existing connection is checked against the requested host name with
 * the verifier inherited from the superclass before it is returned.
 */
package com.dravavex.filedown;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

class CustomSSLSocketFactory extends SSLSocketFactory {
    private final SSLContext sslContext;

    public CustomSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        // The truststore goes only to the superclass; both overridden createSocket methods build
        // their sockets from sslContext instead.
        super(truststore);

        sslContext = SSLContext.getInstance("TLS");
        // default trust managers: the server certificate chain is verified
        sslContext.init(null, null, null);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // A host name mismatch makes verify throw an IOException, so the socket is never returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
