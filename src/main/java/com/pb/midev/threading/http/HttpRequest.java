package com.pb.midev.threading.http;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * <p><strong>Description:</strong> Wrapper for an HTTP request
 */
public final class HttpRequest {
    private final HttpUriRequest m_request;

    public HttpRequest(HttpUriRequest request) {
        m_request = request;
    }

    /**
     * Updates request with basic auth header and value
     *
     * @param request  Base request to update
     * @param username Username to use in base64 pair
     * @param password Password to use in base64 pair
     * @return New request with basic auth header and value
     */
    public static HttpRequest withBasicAuth(HttpUriRequest request, String username, String password) {
        // Generate auth string
        String baseString = username + ":" + password;
        // For user "user" and password "pass" this gives "dXNlcjpwYXNz".
        String encodedString = Base64.encodeBase64String(baseString.getBytes(StandardCharsets.UTF_8));

        // Update request with authorization and wrap with returned request
        request.addHeader("Authorization", "Basic " + encodedString);
        // The request passed in is itself changed, so calling this twice adds two Authorization
        // headers.
        return new HttpRequest(request);
    }

    public HttpUriRequest getRequest() {
        return m_request;
    }
}
