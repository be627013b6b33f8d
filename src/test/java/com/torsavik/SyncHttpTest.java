/*
 * Before each test a local HttpServer starts on a free port with four paths, and a new Host is
 * made. Each test calls SyncHttp.GET or POST with a request id, a url and a timeout in ms, then
 * checks the engine's finishedCallback(id, status, body). The paths give a plain body, an echo of
 * the method and body, a 302 with a Location header, and a 302 without one. Stopping the server
 * first gives the unreachable case, reported as status 0 with an empty body.
 */
package com.torsavik;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import host.Host;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncHttpTest {
    private HttpServer server;
    private Host host;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port, which url reads back; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hello", exchange -> reply(exchange, 200, "hello".getBytes()));
        server.createContext("/echo", exchange -> reply(exchange, 200, (exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes())).getBytes()));
        server.createContext("/moved", exchange -> {
            // The Location is absolute, built from the running server's port.
            exchange.getResponseHeaders().add("Location", url("/hello"));
            reply(exchange, 302, new byte[0]);
        });
        // A 302 with no Location header, so there is nowhere to follow.
        server.createContext("/nowhere", exchange -> reply(exchange, 302, "gone".getBytes()));
        server.start();
        host = new Host();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int code, byte[] body) throws java.io.IOException {
        // For HttpServer, a length of -1 means no body and 0 means a body of unknown length, so an
        // empty body must map to -1.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void getEndsInTheEnginesCallbackWithTheBody() {
        String out = host.exec("call SyncHttp.GET 7 " + url("/hello") + " 5000");
        assertTrue(out, out.contains("[engine] SyncHttp.finishedCallback(7, 200, hello)"));
    }

    @Test
    public void postSendsItsBody() {
        // /echo answers with the method and the body, so the callback shows that both arrived.
        String out = host.exec("call SyncHttp.POST 8 " + url("/echo") + " \"score=12&level=3\" 5000");
        assertTrue(out, out.contains("[engine] SyncHttp.finishedCallback(8, 200, POST score=12&level=3)"));
        // An empty body is still sent as a POST and echoes as POST followed by nothing after the
        // space.
        String empty = host.exec("call SyncHttp.POST 17 " + url("/echo") + " \"\" 5000");
        assertTrue(empty, empty.contains("[engine] SyncHttp.finishedCallback(17, 200, POST )"));
    }

    @Test
    public void redirectIsFollowed() {
        // The callback gets the final 200 and the body of /hello, not the 302.
        String out = host.exec("call SyncHttp.GET 9 " + url("/moved") + " 5000");
        assertTrue(out, out.contains("[engine] SyncHttp.finishedCallback(9, 200, hello)"));
    }

    @Test
    public void redirectWithoutLocationStillEndsInTheCallback() {
        String out = host.exec("call SyncHttp.GET 10 " + url("/nowhere") + " 5000");
        // With no Location, the 302 and its body reach the callback as they are.
        assertTrue(out, out.contains("[engine] SyncHttp.finishedCallback(10, 302, gone)"));
    }

    @Test
    public void unreachableServerEndsWithCodeZero() {
        // Stopping the server first makes the call fail to connect; the 2000 ms timeout bounds the
        // wait.
        server.stop(0);
        String out = host.exec("call SyncHttp.GET 11 " + url("/hello") + " 2000");
        assertTrue(out, out.contains("[engine] SyncHttp.finishedCallback(11, 0, )"));
    }
}
