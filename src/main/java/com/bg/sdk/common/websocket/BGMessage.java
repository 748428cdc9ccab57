/*
 * Data holder for one pushed message, shaped like the JSON in its doc comment: a numeric code, an
 * action string and a nested Data carrying the text content. Only action has a setter; the other
 * fields are read through getters.
 */
package com.bg.sdk.common.websocket;

/**
 * 推送消息：{"code":200,"action":"message","data":{"content":"..."}}
 */
public class BGMessage {

    private int code;
    private String action;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
