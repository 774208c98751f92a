package com.selsatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsatec.framework.dto.DataFromClient;
import com.selsatec.framework.dto.DataFromServer;
import com.selsatec.framework.dto.LoginInfo2;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DataFromClient goes as JSON to rest_post of a server on 127.0.0.1; its {success, returnValue} comes back. */
@RunWith(RobolectricTestRunner.class)
public class HttpService4ATest {
    private HttpServer server;
    private String root;
    private String seenPath, seenType;
    private JsonObject seenBody;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build root.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            seenPath = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            seenType = exchange.getRequestHeaders().getFirst("Content-Type");
            seenBody = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
            // 1008 logs in: the right password gets the user as JSON text, a wrong one a failure
            boolean ok = "secret".equals(seenBody.getAsJsonObject("newData").get("loginPsw").getAsString());
            // returnValue is itself JSON text, so it is escaped twice: once for Java and once
            // inside the outer JSON string. The test expects it back as the unparsed string.
            byte[] reply = (ok ? "{\"success\":true,\"returnValue\":\"{\\\"user_uid\\\":\\\"400123\\\"}\"}"
                    : "{\"success\":false,\"returnValue\":\"密码错误\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // The length counts UTF-8 bytes, not chars, so each Chinese character in the failure
            // text counts 3.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // The trailing slash matters: together with "rest_post" the request must reach exactly
        // POST /rainbowchat/rest_post, as asserted below.
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/rainbowchat/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private DataFromServer login(String psw) {
        LoginInfo2 li = new LoginInfo2();
        li.setLoginName("张三");
        li.setLoginPsw(psw);
        li.setOsType("0");
        return new HttpService4A("rest", root, "rest_post").sendObjToServer(
                DataFromClient.n().setProcessorId(1008).setJobDispatchId(1).setActionId(2).setNewData(li));
    }

    @Test
    public void requestReachesRestPostAndSuccessComesBack() {
        DataFromServer dfs = login("secret");

        assertEquals("POST /rainbowchat/rest_post", seenPath);
        assertTrue(seenType, seenType.startsWith("application/json"));
        assertEquals(1008, seenBody.get("processorId").getAsInt());
        assertEquals(1, seenBody.get("jobDispatchId").getAsInt());
        assertEquals(2, seenBody.get("actionId").getAsInt());
        assertEquals("张三", seenBody.getAsJsonObject("newData").get("loginName").getAsString());
        assertTrue(dfs.isSuccess());
        assertEquals("{\"user_uid\":\"400123\"}", dfs.getReturnValue());
    }

    @Test
    public void failureReplyAndUnreachableServerComeBackAsFailed() {
        DataFromServer refused = login("wrong");
        assertFalse(refused.isSuccess());
        assertEquals("密码错误", refused.getReturnValue());

        // With the server gone the connection is refused. The call must still return a failed
        // DataFromServer rather than throw.
        server.stop(0);
        DataFromServer down = login("secret");
        assertFalse(down.isSuccess());
    }
}
