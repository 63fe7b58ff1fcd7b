package com.pb.midev.threading.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.http.client.methods.HttpGet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StringHttpResponseProcessorTest {
    private HttpServer m_server;
    private String m_base;

    @Before
    public void startServer() throws IOException {
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        m_server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = ("hello " + path).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders("/gone".equals(path) ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        m_server.start();
        m_base = "http://127.0.0.1:" + m_server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        m_server.stop(0);
    }

    @Test
    public void printsBodyDrainedAndFailedResponses() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StringHttpResponseProcessor processor = new StringHttpResponseProcessor(new PrintStream(bytes, true));
        HttpExecutor keeping = new HttpExecutor(false, true);
        HttpExecutor draining = new HttpExecutor(true, false);
        processor.process(keeping.execute(new HttpRequest(new HttpGet(m_base + "/a"))));
        processor.process(draining.execute(new HttpRequest(new HttpGet(m_base + "/b"))));
        processor.process(keeping.execute(new HttpRequest(new HttpGet(m_base + "/gone"))));
        keeping.close();
        draining.close();

        String nl = System.lineSeparator();
        assertEquals("[" + m_base + "/a] --> [hello /a]" + nl
            + "[" + m_base + "/b] --> [response content not preserved]" + nl
            + "[" + m_base + "/gone] --> [404:Not Found]" + nl, bytes.toString());
    }
}
