package com.pb.midev.threading.http;

import com.pb.midev.threading.IRequestExecutor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * <p><strong>Description:</strong> Executor for requests to execute HTTP requests and return the
 * response.</p>
 */
public final class HttpExecutor implements IRequestExecutor<HttpRequest, HttpResponse> {
    /**
     * Ports and sockets are closed only through close().
     */
    private final CloseableHttpClient m_client;
    private final PoolingHttpClientConnectionManager m_connManager;
    /**
     * Only ever used to discard body bytes, so concurrent calls overwriting it lose nothing.
     */
    private final byte[] m_throwAwayBuffer = new byte[4096];
    private final boolean m_preserveResponse;
    private final boolean m_throwOnFailure;

    /**
     * Constructs a new HTTP client that preserves responses and throws on HTTP failure
     */
    public HttpExecutor() {
        this(true, true);
    }

    /**
     * Constructs a new HTTP client with the given response preservation and failure-throwing
     * characteristics
     *
     * @param throwOnFailure   Whether to throw an exception on HTTP failure, or return the failure
     *                         response
     * @param preserveResponse Whether to continue to hold the response until it is processed
     */
    public HttpExecutor(boolean throwOnFailure, boolean preserveResponse) {
        this(throwOnFailure, preserveResponse, Collections.emptyList());
    }

    /**
     * Constructs a new HTTP client with the given response preservation and failure-throwing
     * characteristics
     *
     * @param throwOnFailure   Whether to throw an exception on HTTP failure, or return the failure
     *                         response
     * @param preserveResponse Whether to continue to hold the response until it is processed
     * @param headers          Default headers to set for each request
     */
    public HttpExecutor(boolean throwOnFailure, boolean preserveResponse, List<Header> headers) {
        m_throwOnFailure = throwOnFailure;
        m_preserveResponse = preserveResponse;

        m_connManager = new PoolingHttpClientConnectionManager();
        // Both limits are unbounded, so the pool never blocks a request waiting for a free
        // connection; callers bound concurrency.
        m_connManager.setDefaultMaxPerRoute(Integer.MAX_VALUE);
        m_connManager.setMaxTotal(Integer.MAX_VALUE);

        HttpClientBuilder builder = HttpClients.custom().setConnectionManager(m_connManager);

        if (!headers.isEmpty()) {
            builder.setDefaultHeaders(headers);
        }

        // Sniff proxy setup
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        // A proxy is used only when both properties are non-empty; a non-numeric port makes the
        // constructor throw NumberFormatException.
        if (StringUtils.isNotEmpty(proxyHost)
            && StringUtils.isNotEmpty(proxyPort)) {
            builder.setProxy(new HttpHost(proxyHost, Integer.parseInt(proxyPort)));
        }

        m_client = builder.build();
    }

    @Override
    public HttpResponse execute(HttpRequest request) {
        // Closing the response releases its connection, so the body has to be read before leaving
        // this block.
        try (CloseableHttpResponse response = m_client.execute(request.getRequest())) {
            // Only exactly 200 counts as success; other 2xx codes take the failure path.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                if (m_throwOnFailure) {
                    // Rethrown as it is by the catch below, so the caller sees the status text.
                    throw new HttpExecutionException(
                        response.getStatusLine(),
                        new String(IOUtils.toByteArray(getContent(response)))
                    );
                } else {
                    return new HttpResponse(
                        request,
                        response.getStatusLine(),
                        IOUtils.toByteArray(getContent(response))
                    );
                }
            } else {
                if (m_preserveResponse) {
                    return new HttpResponse(
                        request,
                        response.getStatusLine(),
                        IOUtils.toByteArray(getContent(response))
                    );
                } else {
                    // Reading the body to the end lets the pool reuse the connection instead of
                    // discarding it.
                    InputStream content = getContent(response);
                    while (-1 != content.read(m_throwAwayBuffer)) {
                        // Just dump the content
                    }
                    // Carries status 200, an empty message and null data.
                    return new HttpResponse(request);
                }
            }
        } catch (HttpExecutionException e) {
            throw e;
        } catch (Exception e) {
            throw new HttpExecutionException("Error executing request.", e);
        }
    }

    /**
     * Returns the body of the response, or an empty stream when the response has none, such as a
     * 204 or the reply to a HEAD request.
     */
    private static InputStream getContent(CloseableHttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        return entity == null ? new ByteArrayInputStream(new byte[0]) : entity.getContent();
    }

    public void close() {
        try {
            // Pool shut down first; an IOException from closing the client is swallowed.
            m_connManager.shutdown();
            m_client.close();
        } catch (IOException ignore) {
        }
    }
}
