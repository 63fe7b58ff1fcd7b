/*
 * Holds the outcome of one executed HttpRequest: its status code, reason phrase and, optionally,
 * the body bytes. The StatusLine constructor copies code and reason phrase from the library's
 * status line, and every field is set once and never changed.
 */
package com.pb.midev.threading.http;

import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;

/**
 * <p><strong>Description:</strong> Wrapper around an HTTP response
 */
public final class HttpResponse {
    private final HttpRequest m_request;
    private final int m_statusCode;
    private final String m_message;
    private final byte[] m_responseData;

    public HttpResponse(HttpRequest request) {
        // HttpExecutor uses this when it drains a 200 body without keeping it, so null data marks
        // content that was not preserved.
        this(request, HttpStatus.SC_OK, "", null);
    }

    public HttpResponse(HttpRequest request, StatusLine statusLine, byte[] responseData) {
        this(request, statusLine.getStatusCode(), statusLine.getReasonPhrase(), responseData);
    }

    public HttpResponse(HttpRequest request, int statusCode, String message, byte[] responseData) {
        m_request = request;
        m_statusCode = statusCode;
        m_message = message;
        m_responseData = responseData;
    }

    public int getStatusCode() {
        return m_statusCode;
    }

    public String getMessage() {
        return m_message;
    }

    public byte[] getResponseData() {
        return m_responseData;
    }

    public HttpRequest getRequest() {
        return m_request;
    }
}
