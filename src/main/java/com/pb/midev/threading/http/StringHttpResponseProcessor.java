/*
 * Prints each HttpResponse as one line to the stream held by AbstractPrintingResponseProcessor.
 * The line starts with the request URI in brackets. A 200 then shows its body, decoded with the
 * platform default charset, or a note that the content was not kept. Any other status shows its
 * code and reason phrase instead.
 */
package com.pb.midev.threading.http;

import com.pb.midev.threading.processor.AbstractPrintingResponseProcessor;

import java.io.PrintStream;

import org.apache.http.HttpStatus;

/**
 * <p><strong>Description:</strong> Simple processor that dumps HTTP responses.
 */
public final class StringHttpResponseProcessor extends AbstractPrintingResponseProcessor<HttpResponse> {
    public StringHttpResponseProcessor() {
    }

    public StringHttpResponseProcessor(PrintStream out) {
        super(out);
    }

    @Override
    public void process(HttpResponse response) {
        // Print request URI
        getOutputStream().print("[" + response.getRequest().getRequest().getURI() + "]");

        if (response.getStatusCode() == HttpStatus.SC_OK) {
            byte[] responseData = response.getResponseData();
            // An empty preserved 200 body (0 bytes) also prints the not-preserved note, the same
            // as null data.
            if (null == responseData
                || responseData.length <= 0) {
                getOutputStream().println(" --> [response content not preserved]");
            } else {
                getOutputStream().println(" --> [" + new String(responseData) + "]");
            }
        } else {
            getOutputStream().println(" --> [" + response.getStatusCode() + ":" + response.getMessage() + "]");
        }
    }
}
