/*
 * Runs a GET for each command-line URL through one shared HttpExecutor and prints each response
 * with a StringHttpResponseProcessor to standard output; with no arguments it prints usage and
 * returns.
 */
package com.pb.midev.threading.example;

import com.pb.midev.threading.http.HttpExecutionException;
import com.pb.midev.threading.http.HttpExecutor;
import com.pb.midev.threading.http.HttpRequest;
import com.pb.midev.threading.http.StringHttpResponseProcessor;

import org.apache.http.client.methods.HttpGet;

/**
 * <p><strong>Description:</strong> Example that executes a GET for each URL given and prints each
 * response to standard output.</p>
 */
public final class HttpExample {
    public static void main(String[] args) {
        if (args.length == 0) {
            System.err.println("usage: HttpExample URL [URL ...]");
            return;
        }

        // Built with flags (false, true), the combination the tests use to get a 404 back as a
        // response with its body kept.
        HttpExecutor executor = new HttpExecutor(false, true);
        StringHttpResponseProcessor processor = new StringHttpResponseProcessor();
        for (String url : args) {
            try {
                // A failure for one URL is printed to standard error and the loop goes on to the
                // next URL.
                processor.process(executor.execute(new HttpRequest(new HttpGet(url))));
            } catch (HttpExecutionException e) {
                System.err.println(e.getMessage());
            }
        }
        executor.close();
    }
}
