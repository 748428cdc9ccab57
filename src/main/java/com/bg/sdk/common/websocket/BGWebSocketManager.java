/*
 * Keeps one process-wide WebSocket connection that receives push messages for the logged-in user.
 * connect builds the socket URL from the session's user id and a value read from BGCHParams. It
 * then attaches a listener that parses each text frame into a BGMessage with Gson and shows its
 * content in a message window, and opens the connection in the background. disconnect, sendMessage
 * and sendTestMessage act on whichever socket connect created last, and do nothing before the
 * first connect.
 */
package com.bg.sdk.common.websocket;

import com.bg.sdk.common.BGCHParams;
import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.BGTipsManager;
import com.bg.sdk.common.http.BGUrl;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.google.gson.Gson;

import java.io.IOException;

public class BGWebSocketManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static BGWebSocketManager instance = new BGWebSocketManager();
    private WebSocket mWebSocket;
    private WebSocketFactory mWebSocketFactory;
    private BGWebSocketAdapter mSocketAdapter;

    private BGWebSocketManager(){
        // The 5000 ms connection timeout applies to every socket this factory creates.
        mWebSocketFactory = new WebSocketFactory().setConnectionTimeout(5000);
    }
    public static BGWebSocketManager getInstance(){
        return instance;
    }
    public void connect(){
        try {
            String txId = BGSession.getLoginInfo().getUserId();
            String adPosId = BGCHParams.getParams("TX_AD_POSITION_ID");
            // For example, user id 42 and position id 7 give
            // BG_URL_SOCKET?tx_id=42&ad_position_id=7.
            String socketUrl = BGUrl.BG_URL_SOCKET
                    +"?tx_id="+txId
                    +"&ad_position_id="+ adPosId;
            // Each call replaces mWebSocket and the listener with new ones, so later sends and
            // disconnects target only the newest socket.
            mWebSocket = mWebSocketFactory.createSocket(socketUrl);
            mSocketAdapter = new BGWebSocketAdapter(){
                @Override
                public void onTextMessage(WebSocket websocket, String text) {
                    super.onTextMessage(websocket, text);
                    BGMessage msg = new Gson().fromJson(text,BGMessage.class);
                    // Frames that parse to null, carry a code other than 200, or have the action
                    // "login" are only logged and dropped.
                    if(msg ==null || msg.getCode() != 200 || "login".equals(msg.getAction())){
                        BGLog.e("消息获取失败！");
                        return;
                    }
                    // A message without data is accepted silently, with nothing shown.
                    if (msg.getData()!=null){
                        BGTipsManager.getInstance().showMessageWindow(BGSession.getMainActivity(),msg.getData().getContent());
                    }
                }
            };
            mWebSocket.addListener(mSocketAdapter);
            // Returns at once while the library connects on its own thread; the IOException caught
            // below comes from createSocket.
            mWebSocket.connectAsynchronously();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void disconnect(){
        if (mWebSocket != null){
            mWebSocket.disconnect();
        }
    }

    public void sendMessage(String message){
        // Before the first connect there is no socket, and the text is dropped.
        if (mWebSocket != null){
            mWebSocket.sendText(message);
        }
    }

    public void sendTestMessage(){
        // Only the action is set; Gson by default leaves null fields out of the JSON.
        BGMessage msg = new BGMessage();
        msg.setAction("test");
        String msgStr = new Gson().toJson(msg,BGMessage.class);
        sendMessage(msgStr);
    }
}
