/*
 * Static entry points for asynchronous HTTP. post and get set the method on the request.
 * sendRequest wraps the request in an HttpTask with a string service and a listener adapter, then
 * hands the task to the shared thread pool, so the call returns before any response arrives.
 */
package com.sysavan.http;

public class Sysavan {
    public static final String VERSION = "1.2.0";

    public static void post(Request request, IHttpListener httpListener){
        request.setMethod("POST");
        sendRequest(request,httpListener);
    }

    public static void get(Request request, IHttpListener httpListener){
        request.setMethod("GET");
        sendRequest(request,httpListener);
    }

    /**
     * A new service and listener are built for each request, so requests share nothing here except
     * the pool.
     */
    public static void sendRequest(Request request, IHttpListener httpListener){
        IHttpService httpService = new StringHttpService();
        IHttpListener listener = new StringHttpListener(request,httpListener);
        HttpTask httpTask = new HttpTask(request,httpService,listener);
        ThreadPoolManager.getInstance().execute(httpTask);
    }


}
