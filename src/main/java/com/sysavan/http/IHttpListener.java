package com.sysavan.http;

/**
 * 请求回调；code 为 HTTP 状态码，连接失败时为 -1
 */
public interface IHttpListener {
    void onSuccess(Response response);

    void onFailure(Exception e, int code);
}
