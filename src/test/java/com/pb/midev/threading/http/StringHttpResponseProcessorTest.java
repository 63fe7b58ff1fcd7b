/*
 * Checks the line StringHttpResponseProcessor prints for a kept body, a drained body and a
 * returned 404, capturing its output in memory instead of standard output.
 */
package com.pb.midev.threading.http;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.http.client.methods.HttpGet;
import org.junit.Rule;
import org.junit.Test;

public class StringHttpResponseProcessorTest {
    @Rule
    public final LocalHttpServer m_server = new LocalHttpServer();

    @Test
    public void printsBodyDrainedAndFailedResponses() {
        String base = m_server.getBase();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush is on so every printed line lands in the byte buffer before it is read.
        StringHttpResponseProcessor processor = new StringHttpResponseProcessor(new PrintStream(bytes, true));
        HttpExecutor keeping = new HttpExecutor(false, true);
        HttpExecutor draining = new HttpExecutor(true, false);
        processor.process(keeping.execute(new HttpRequest(new HttpGet(base + "/a"))));
        processor.process(draining.execute(new HttpRequest(new HttpGet(base + "/b"))));
        processor.process(keeping.execute(new HttpRequest(new HttpGet(base + "/gone"))));
        keeping.close();
        draining.close();

        String nl = System.lineSeparator();
        // Each line is "[URI] --> [...]": the body text when kept, a fixed notice when drained,
        // and "status:message" for the 404, whose body is not printed.
        assertEquals("[" + base + "/a] --> [hello /a]" + nl
            + "[" + base + "/b] --> [response content not preserved]" + nl
            + "[" + base + "/gone] --> [404:Not Found]" + nl, bytes.toString());
    }
}
