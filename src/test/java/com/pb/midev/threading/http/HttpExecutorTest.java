/*
 * Tests HttpExecutor against a fresh LocalHttpServer per test. Each test builds an executor, sends
 * one or more requests, closes the executor, then checks status, message, body and the header or
 * URI the server recorded. The two constructor flags are exercised in every tested combination:
 * with the default constructor a 404 is thrown, with (false, true) it is returned with its body,
 * and with (true, false) the body data is null.
 */
package com.pb.midev.threading.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.message.BasicHeader;
import org.junit.Rule;
import org.junit.Test;

public class HttpExecutorTest {
    /**
     * As a JUnit rule the server is started before and stopped after each test method, so each
     * test sees only its own requests.
     */
    @Rule
    public final LocalHttpServer m_server = new LocalHttpServer();

    @Test
    public void keepsStatusBodyAndRequestOfSuccess() {
        HttpExecutor executor = new HttpExecutor();
        HttpRequest request = new HttpRequest(new HttpGet(m_server.getBase() + "/a"));
        HttpResponse response = executor.execute(request);
        // The executor is closed before the asserts, so these checks also show the response data
        // stays readable after close.
        executor.close();

        assertEquals(200, response.getStatusCode());
        assertEquals("OK", response.getMessage());
        assertArrayEquals("hello /a".getBytes(StandardCharsets.UTF_8), response.getResponseData());
        assertSame(request, response.getRequest());
    }

    @Test
    public void returnsFailureWhenNotThrowing() {
        HttpExecutor executor = new HttpExecutor(false, true);
        HttpResponse response = executor.execute(new HttpRequest(new HttpGet(m_server.getBase() + "/gone")));
        executor.close();

        assertEquals(404, response.getStatusCode());
        assertEquals("Not Found", response.getMessage());
        assertArrayEquals("hello /gone".getBytes(StandardCharsets.UTF_8), response.getResponseData());
    }

    @Test
    public void drainsBodyWhenNotPreserving() {
        // With these flags the status is still read but the body is not kept, so getResponseData
        // is null rather than the bytes.
        HttpExecutor executor = new HttpExecutor(true, false);
        HttpResponse response = executor.execute(new HttpRequest(new HttpGet(m_server.getBase() + "/a")));
        executor.close();

        assertEquals(200, response.getStatusCode());
        assertNull(response.getResponseData());
    }

    @Test
    public void handlesResponsesWithoutBody() {
        // HEAD answers carry no body: a kept body comes back as an empty array, not null, while a
        // drained one is still null.
        HttpExecutor returning = new HttpExecutor(false, true);
        HttpResponse kept = returning.execute(new HttpRequest(new HttpHead(m_server.getBase() + "/a")));
        HttpResponse failure = returning.execute(new HttpRequest(new HttpHead(m_server.getBase() + "/gone")));
        returning.close();
        HttpExecutor draining = new HttpExecutor(true, false);
        HttpResponse drained = draining.execute(new HttpRequest(new HttpHead(m_server.getBase() + "/a")));
        draining.close();

        assertArrayEquals(new byte[0], kept.getResponseData());
        assertEquals(404, failure.getStatusCode());
        assertArrayEquals(new byte[0], failure.getResponseData());
        assertEquals(200, drained.getStatusCode());
        assertNull(drained.getResponseData());
    }

    @Test
    public void sendsDefaultHeadersOnEachRequest() {
        // The third argument adds headers to every request; looping over two paths checks the
        // header on the second request too, not only the first.
        HttpExecutor executor = new HttpExecutor(true, true,
            Collections.singletonList(new BasicHeader("X-Test", "yes")));
        for (String path : new String[] {"/a", "/b"}) {
            executor.execute(new HttpRequest(new HttpGet(m_server.getBase() + path)));
            assertEquals("yes", m_server.getLastHeaders().getFirst("X-Test"));
        }
        executor.close();
    }

    @Test
    public void usesProxyFromSystemProperties() {
        // Both properties point at the local server; the .invalid host cannot resolve, so the
        // request only reaches the server through the proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(m_server.getPort()));
        try {
            HttpExecutor executor = new HttpExecutor();
            executor.execute(new HttpRequest(new HttpGet("http://elsewhere.invalid/x")));
            executor.close();
        } finally {
            // Cleared in finally so later tests are not routed through the proxy, even if the
            // request throws.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }

        // Through a proxy the request line carries the absolute URI, so the server records the
        // full target address.
        assertEquals("http://elsewhere.invalid/x", m_server.getLastUri().toString());
    }

    @Test
    public void throwsStatusOfFailure() {
        HttpExecutor executor = new HttpExecutor();
        try {
            executor.execute(new HttpRequest(new HttpGet(m_server.getBase() + "/gone")));
            fail("expected HttpExecutionException");
        } catch (HttpExecutionException e) {
            // The message is the status, the reason, a line separator and then the body; there is
            // no cause because the failure is a status, not an I/O error.
            assertEquals("404 error from service: Not Found" + System.lineSeparator() + "hello /gone",
                e.getMessage());
            assertNull(e.getCause());
        }
        try {
            executor.execute(new HttpRequest(new HttpHead(m_server.getBase() + "/gone")));
            fail("expected HttpExecutionException");
        } catch (HttpExecutionException e) {
            // For HEAD the body is empty, so the message ends right after the line separator.
            assertEquals("404 error from service: Not Found" + System.lineSeparator(), e.getMessage());
        } finally {
            executor.close();
        }
    }

    @Test
    public void wrapsRefusedConnection() throws IOException {
        int port;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        HttpExecutor executor = new HttpExecutor();
        try {
            executor.execute(new HttpRequest(new HttpGet("http://127.0.0.1:" + port + "/")));
            fail("expected HttpExecutionException");
        } catch (HttpExecutionException e) {
            assertTrue(e.getCause() instanceof IOException);
        } finally {
            executor.close();
        }
    }
}
