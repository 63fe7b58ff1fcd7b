package com.pb.midev.threading;

/**
 * <p><strong>Description:</strong> Executor that turns a request into its response.</p>
 *
 * @param <Q> Request type
 * @param <R> Response type
 */
public interface IRequestExecutor<Q, R> {
    /**
     * Executes the given request and returns its response
     *
     * @param request Request to execute
     * @return Response to the request
     */
    R execute(Q request);
}
