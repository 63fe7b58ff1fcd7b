package com.pb.midev.threading.http;

import org.apache.http.StatusLine;

/**
 * Unchecked, so callers of execute need not declare it.
 */
public final class HttpExecutionException extends RuntimeException {
    /**
     * Construct wrapper for non-successful HTTP response status code
     *
     * @param statusLine   Status line of http response
     * @param responseBody Body of the http response
     */
    public HttpExecutionException(StatusLine statusLine, String responseBody) {
        // Message is the code and reason, a line break, then the body, e.g. "404 error from
        // service: Not Found" followed by the body text.
        super(statusLine.getStatusCode() + " error from service: "
            + statusLine.getReasonPhrase() + System.lineSeparator()
            + responseBody);
    }

    /**
     * Construct HttpExecutionException from message/cause pair
     *
     * @param msg   Message wrapper exception
     * @param cause Original causal exception
     */
    public HttpExecutionException(String msg, Exception cause) {
        super(msg, cause);
    }
}
