package com.caldanor.component.nohttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caldanor.component.nohttp.error.UnKnownHostError;
import com.caldanor.component.nohttp.rest.OnResponseListener;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.Response;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests go over real HTTP to a server on 127.0.0.1; answers come back on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class NoHttpTest {
    private HttpServer server;
    private String base;
    /** What the server saw: method, query, content type, X-Token header, body. */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is read in full before replying, so what is recorded is exactly what the
            // client sent.
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            // The handler runs on the server's thread while the test reads the list, hence the
            // lock.
            synchronized (seen) {
                seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                        + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                        + exchange.getRequestHeaders().getFirst("X-Token") + " " + body.toString("UTF-8"));
            }
            // Only the /fail path gets a 500, with a plain text body under a JSON content type.
            boolean fail = exchange.getRequestURI().getPath().equals("/fail");
            byte[] reply = (fail ? "服务器错误" : "{\"code\":1000}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(fail ? 500 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Runs the request on a queue and lets the main looper deliver; returns the calls in order. */
    private List<Object> run(Request<String> request) throws InterruptedException {
        final List<Object> calls = new ArrayList<>();
        // The what value 7 must come back in onFinish, which proves it is carried through.
        NoHttp.newRequestQueue().add(7, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                calls.add("start");
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Answers must arrive on the main thread, not the queue's worker.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                calls.add(response);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                calls.add(response.getException());
            }

            @Override
            public void onFinish(int what) {
                calls.add("finish " + what);
            }
        });
        // Polls for at most 500 × 10 ms = 5 s and stops once start, result and finish have all
        // arrived.
        for (int i = 0; i < 500 && calls.size() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("start", calls.get(0));
        assertEquals("finish 7", calls.get(2));
        return calls;
    }

    @Test
    public void getAndPostReachServerAndBodyComesBack() throws Exception {
        Request<String> get = NoHttp.createStringRequest(base + "/list", RequestMethod.GET);
        get.add("index", "1").add("area", "湖南");
        Response<?> response = (Response<?>) run(get).get(1);
        assertEquals(200, response.getHeaders().getResponseCode());
        assertEquals("{\"code\":1000}", response.get());

        Request<String> form = NoHttp.createStringRequest(base + "/login", RequestMethod.POST);
        form.add("token", "t1").add("token", "t2").set("area", "湖南");
        form.addHeader("X-Token", "abc");
        // The bogus length is overridden: the server still receives the full form body.
        form.addHeader("Content-Length", "999");
        run(form);

        Request<String> json = NoHttp.createStringRequest(base + "/json", RequestMethod.POST);
        json.setDefineRequestBody("Content-Type", "application/json");
        json.setDefineRequestBodyForJson("{\"a\":\"张\"}");
        run(json);

        // A GET sends its parameters as a UTF-8 percent-encoded query, with no content type and an
        // empty body.
        assertEquals("GET index=1&area=%E6%B9%96%E5%8D%97 null null ", seen.get(0));
        // A repeated key is sent once per value, and form bodies get the charset appended.
        assertEquals("POST null application/x-www-form-urlencoded; charset=utf-8 abc "
                + "token=t1&token=t2&area=%E6%B9%96%E5%8D%97", seen.get(1));
        // A custom JSON body keeps its text and also gets the charset appended to its type.
        assertEquals("POST null application/json; charset=utf-8 null {\"a\":\"张\"}", seen.get(2));
    }

    @Test
    public void serverErrorIsAnsweredWithItsCodeAndUnknownHostFails() throws Exception {
        // A 500 reply is an answer: callers (NoHttpManager, HttpResponseListener) read responseCode() and fail it.
        Response<?> response = (Response<?>) run(NoHttp.createStringRequest(base + "/fail", RequestMethod.POST)).get(1);
        // A 500 still comes through onSucceed as a response without an exception.
        assertEquals(500, response.responseCode());
        assertEquals("服务器错误", response.get());
        assertNull(response.getException());

        // Names under .invalid never resolve, so this takes the failure path.
        Object error = run(NoHttp.createStringRequest("http://no-such-host.invalid/x", RequestMethod.GET)).get(1);
        assertTrue(String.valueOf(error), error instanceof UnKnownHostError);
    }
}
