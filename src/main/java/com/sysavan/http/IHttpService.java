/*
 * Defines the one blocking call that turns a Request into a Response, plus the exception that
 * carries a non-2xx status code.
 */
package com.sysavan.http;

/**
 * 执行一次请求，返回结果或抛出异常
 */
public interface IHttpService {

    Response execute(Request request) throws Exception;

    /**
     * 服务器返回非 2xx 时抛出，message 为错误内容
     */
    class HttpException extends Exception {
        private final int code;

        public HttpException(int code, String body) {
            super(body);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
