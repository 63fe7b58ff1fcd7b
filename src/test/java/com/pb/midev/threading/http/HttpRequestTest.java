package com.pb.midev.threading.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.http.client.methods.HttpGet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpRequestTest {
    private HttpServer m_server;
    private volatile String m_authorization;

    @Before
    public void startServer() throws IOException {
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        m_server.createContext("/", exchange -> {
            m_authorization = exchange.getRequestHeaders().getFirst("Authorization");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        m_server.start();
    }

    @After
    public void stopServer() {
        m_server.stop(0);
    }

    @Test
    public void withBasicAuthSendsEncodedCredentials() {
        HttpGet get = new HttpGet("http://127.0.0.1:" + m_server.getAddress().getPort() + "/");
        HttpExecutor executor = new HttpExecutor();
        executor.execute(HttpRequest.withBasicAuth(get, "user", "pass"));
        executor.close();

        assertEquals("Basic dXNlcjpwYXNz", m_authorization);
    }
}
