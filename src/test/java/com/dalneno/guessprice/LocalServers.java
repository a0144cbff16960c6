package com.dalneno.guessprice;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.MockWebServer;

/**
 * Servers on this machine that stand in for the app's hosts: the JVM's proxy settings send the
 * app's own URLs (http://api.example/..., https://api.weixin.qq.com/...) to them, so the code keeps
 * its addresses. The HTTPS server's certificate is in the test trust store (see pom.xml).
 */
public final class LocalServers {

    private LocalServers() {
    }

    /** A server that takes every plain HTTP request of the app. */
    public static MockWebServer http() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /** A server that takes every HTTPS request of the app, through a CONNECT tunnel. */
    public static MockWebServer https() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = LocalServers.class.getResourceAsStream("/tls/server.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        MockWebServer server = new MockWebServer();
        server.useHttps(context.getSocketFactory(), true);
        server.start();
        System.setProperty("https.proxyHost", server.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        return server;
    }
}
