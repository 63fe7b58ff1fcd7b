/*
 * Sends a GET built by HttpRequest.withBasicAuth to the local server and compares the
 * Authorization header it received with a fixed Basic value.
 */
package com.pb.midev.threading.http;

import static org.junit.Assert.assertEquals;

import org.apache.http.client.methods.HttpGet;
import org.junit.Rule;
import org.junit.Test;

public class HttpRequestTest {
    @Rule
    public final LocalHttpServer m_server = new LocalHttpServer();

    @Test
    public void withBasicAuthSendsEncodedCredentials() {
        HttpGet get = new HttpGet(m_server.getBase() + "/");
        HttpExecutor executor = new HttpExecutor();
        executor.execute(HttpRequest.withBasicAuth(get, "user", "pass"));
        executor.close();

        assertEquals("Basic dXNlcjpwYXNz", m_server.getLastHeaders().getFirst("Authorization"));
    }
}
