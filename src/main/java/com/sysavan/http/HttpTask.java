/*
 * Wraps one request as a Runnable. run() calls the service's blocking execute on whatever thread
 * runs it, then reports exactly one outcome to the listener: either the response, or the exception
 * with a code.
 */
package com.sysavan.http;

/**
 * 在线程池中执行请求，并把结果交给回调
 */
public class HttpTask implements Runnable {
    private final Request request;
    private final IHttpService httpService;
    private final IHttpListener httpListener;

    public HttpTask(Request request, IHttpService httpService, IHttpListener httpListener) {
        this.request = request;
        this.httpService = httpService;
        this.httpListener = httpListener;
    }

    @Override
    public void run() {
        Response response;
        try {
            response = httpService.execute(request);
        } catch (IHttpService.HttpException e) {
            // An HttpException carries the server's status code; any other exception is reported
            // with -1.
            httpListener.onFailure(e, e.getCode());
            return;
        } catch (Exception e) {
            // 没有连上服务器
            httpListener.onFailure(e, -1);
            return;
        }
        // Sits outside the try, so an exception thrown by the listener itself is not turned into a
        // second, failure callback.
        httpListener.onSuccess(response);
    }
}
