/*
 * Stand-in for the platform's sign-in and billing server, which cannot be had (its push side).
 * A websocket server on ws.platform.example:80: a socket names its user in the query of its
 * address (?tx_id=..&ad_position_id=..), gets {"code":200,"action":"login"} when it opens, and
 * then receives the messages that the server pushes to that user.
 */
package com.prisara.union.stub;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class PushServer extends WebSocketServer {

    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    PushServer(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
    }

    /** 启动并等到端口已绑定 */
    void startAndWait() throws Exception {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("push server did not start");
        }
        if (startError != null) {
            throw startError;
        }
    }

    void push(String txId, String content) {
        JsonObject data = new JsonObject();
        data.addProperty("content", content);
        JsonObject msg = new JsonObject();
        msg.addProperty("code", 200);
        msg.addProperty("action", "message");
        msg.add("data", data);
        for (WebSocket conn : getConnections()) {
            if (txId.equals(conn.getAttachment()) && conn.isOpen()) {
                conn.send(msg.toString());
            }
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String query = URI.create(handshake.getResourceDescriptor()).getQuery();
        String txId = "";
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("tx_id=")) {
                    txId = pair.substring("tx_id=".length());
                }
            }
        }
        conn.setAttachment(txId);
        System.out.println("[platform] socket open tx_id=" + txId);
        conn.send("{\"code\":200,\"action\":\"login\"}");
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        System.out.println("[platform] socket message: " + message);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            startError = ex;
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
