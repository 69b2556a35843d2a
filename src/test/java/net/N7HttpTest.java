/*
 * Tests N7Http's request helpers against a MockWebServer on the local machine. thread_get answers
 * later by sending the engine an N7HttpToJava.java_get_response script holding the body in Base64,
 * which is read back through Host.scripts after Host.settle. get and post return the body
 * directly, and JThread_get hands it to a callback. A failure comes back as a string starting with
 * "ERROR Unexpected:", then the query or form string, then "|". Each test queues server responses
 * in the same order it makes the requests, since MockWebServer serves them first in, first out.
 */
package net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.cocos2dx.javascript.Host;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class N7HttpTest {

    /**
     * Each test gets a fresh server, which is started in start and shut down in stop.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        server.start();
        Host.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Removes the prefix and the closing two characters, turns each "\/" back into "/" (a
     * character in the standard Base64 alphabet), then decodes the Base64 text to the answer
     * string.
     */
    private static String answer(String script) {
        String prefix = "N7HttpToJava.java_get_response(\"";
        assertTrue(script, script.startsWith(prefix));
        return new String(Base64.decode(script.substring(prefix.length(), script.length() - 2).replace("\\/", "/"), Base64.DEFAULT));
    }

    @Test
    public void threadGetAnswersTheScriptWithTheBodyOrTheError() throws Exception {
        server.enqueue(new MockResponse().setBody("hello world"));
        // The query string is appended to the URL after "?", as the recorded path "/hello?a=1&b=2"
        // shows.
        N7Http.thread_get(server.url("/hello").toString(), "a=1&b=2");
        assertEquals("/hello?a=1&b=2", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        Host.settle();
        assertEquals("hello world", answer(Host.scripts().get(0)));

        // Binding to port 0 gets a free port, and closing the socket leaves nothing listening on
        // it, so the request below fails and is answered with the ERROR string for "a=1".
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        N7Http.thread_get("http://127.0.0.1:" + port + "/hello", "a=1");
        Host.settle();
        assertTrue(answer(Host.scripts().get(1)).startsWith("ERROR Unexpected:a=1|"));
    }

    @Test
    public void getPostAndJThreadGet() throws Exception {
        String url = server.url("/x").toString();
        server.enqueue(new MockResponse().setBody("got"));
        // This 500 is served to the second get, which then returns the ERROR string with its query
        // "a=1" rather than a body.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("posted"));
        server.enqueue(new MockResponse().setBody("posted empty"));
        server.enqueue(new MockResponse().setBody("cb"));

        assertEquals("got", N7Http.get(url, null));
        assertEquals("/x", server.takeRequest().getPath());
        assertTrue(N7Http.get(url, "a=1").startsWith("ERROR Unexpected:a=1|"));
        // Takes the request that got the 500, so that the later takeRequest calls line up with
        // their own requests.
        server.takeRequest();

        assertEquals("posted", N7Http.post(url, "a=1&b=2"));
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("a=1&b=2", post.getBody().readUtf8());
        // An empty value such as "a=" is still sent exactly as given.
        assertEquals("posted empty", N7Http.post(url, "a=&b=2"));
        assertEquals("a=&b=2", server.takeRequest().getBody().readUtf8());
        // A pair without "=" yields the ERROR string with no request made, so the server count
        // stays at 4: got, the 500, posted and posted empty.
        assertTrue(N7Http.post(url, "a=1&b").startsWith("ERROR Unexpected:a=1&b|"));
        assertEquals(4, server.getRequestCount());

        BlockingQueue<String> results = new ArrayBlockingQueue<>(1);
        // The map entries become the query string, here "k=v".
        N7Http.JThread_get(url, Map.of("k", "v"), results::add);
        assertEquals("cb", results.poll(5, TimeUnit.SECONDS));
        assertEquals("/x?k=v", server.takeRequest().getPath());
    }
}
