/*
 * Acts as a JUnit rule: before() starts a JDK HttpServer whose handler records each request and
 * answers it, and after() stops it. Tests read the base address and the last headers and URI in
 * between, so the getters are only meaningful after before() has run and they reflect only the
 * most recent request.
 */
package com.pb.midev.threading.http;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.junit.rules.ExternalResource;

/**
 * <p><strong>Description:</strong> Test rule running a server on 127.0.0.1, port 0: answers
 * "hello " and the path, 404 for /gone and 200 otherwise, and keeps the last request's headers
 * and URI.</p>
 */
final class LocalHttpServer extends ExternalResource {
    private HttpServer m_server;
    /**
     * Volatile because the handler writes these on a server thread while the test thread reads
     * them.
     */
    private volatile Headers m_lastHeaders;
    private volatile URI m_lastUri;

    @Override
    protected void before() throws IOException {
        // Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context "/" matches every path, so one handler serves all requests.
        m_server.createContext("/", exchange -> {
            m_lastHeaders = exchange.getRequestHeaders();
            m_lastUri = exchange.getRequestURI();
            String path = exchange.getRequestURI().getPath();
            byte[] body = ("hello " + path).getBytes(StandardCharsets.UTF_8);
            // The 404 or 200 status is chosen on the path alone; the body length is sent with the
            // headers before the body is written.
            exchange.sendResponseHeaders("/gone".equals(path) ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        m_server.start();
    }

    int getPort() {
        return m_server.getAddress().getPort();
    }

    String getBase() {
        return "http://127.0.0.1:" + getPort();
    }

    Headers getLastHeaders() {
        return m_lastHeaders;
    }

    URI getLastUri() {
        return m_lastUri;
    }

    @Override
    protected void after() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        m_server.stop(0);
    }
}
