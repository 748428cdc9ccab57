/*
 * Listener for the message socket that only logs connect success, connect errors, disconnects and
 * each incoming text frame. It keeps no state and sends nothing; every other callback keeps the
 * inherited WebSocketAdapter behaviour.
 */
package com.bg.sdk.common.websocket;

import com.bg.sdk.common.BGLog;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.util.List;
import java.util.Map;

/**
 * 消息长连接监听：记录连接状态和收到的消息
 */
public class BGWebSocketAdapter extends WebSocketAdapter {

    @Override
    public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
        BGLog.d("WebSocket 已连接");
    }

    @Override
    public void onConnectError(WebSocket websocket, WebSocketException exception) {
        BGLog.e("WebSocket 连接失败：" + exception);
    }

    @Override
    public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame,
                               WebSocketFrame clientCloseFrame, boolean closedByServer) {
        // The close frames and closedByServer are not read, so every disconnect logs the same
        // line.
        BGLog.d("WebSocket 已断开");
    }

    @Override
    public void onTextMessage(WebSocket websocket, String text) {
        BGLog.d("WebSocket 收到消息：" + text);
    }
}
