package com.pb.midev.threading.processor;

import java.io.PrintStream;

/**
 * <p><strong>Description:</strong> Base for processors that print each response to a stream.</p>
 *
 * @param <T> Response type
 */
public abstract class AbstractPrintingResponseProcessor<T> {
    private final PrintStream m_out;

    /**
     * Constructs a processor that prints to standard output
     */
    public AbstractPrintingResponseProcessor() {
        this(System.out);
    }

    /**
     * Constructs a processor that prints to the given stream
     *
     * @param out Stream to print responses to
     */
    public AbstractPrintingResponseProcessor(PrintStream out) {
        m_out = out;
    }

    public PrintStream getOutputStream() {
        return m_out;
    }

    /**
     * Processes a single response
     *
     * @param response Response to process
     */
    public abstract void process(T response);
}
