/*
 * Holds every setting one HTTP call needs. The setters are chained and return this, and the
 * service reads the values back through plain getters. A bare create() means a GET of Normal type
 * with a ten-second timeout, encoding off, and no params or files.
 */
package com.sysavan.http;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 请求参数，链式设置
 */
public class Request {
    private String url;
    /**
     * StringHttpService sends POST only when this equals POST ignoring case; any other value, null
     * included, is sent as GET.
     */
    private String method = "GET";
    /**
     * Stored by reference and not copied, so later changes to the caller's map show up in the
     * request.
     */
    private Map<String, String> params;
    private boolean encode;
    /**
     * In milliseconds, so 10 * 1000 = 10000 ms; StringHttpService uses this single value as both
     * the connect timeout and the read timeout.
     */
    private int readTimeOut = 10 * 1000;
    /**
     * Only read for Download requests, where the service writes the response body to this path.
     */
    private String downloadFilePath;
    private RequestType requestType = RequestType.Normal;
    private List<File> files;

    public static Request create() {
        return new Request();
    }

    public Request setUrl(String url) {
        this.url = url;
        return this;
    }

    public Request setMethod(String method) {
        this.method = method;
        return this;
    }

    public Request setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public Request setEncode(boolean encode) {
        this.encode = encode;
        return this;
    }

    public Request setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public Request setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
        return this;
    }

    public Request setRequestType(RequestType requestType) {
        this.requestType = requestType;
        return this;
    }

    public Request setFiles(List<File> files) {
        this.files = files;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public boolean isEncode() {
        return encode;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public List<File> getFiles() {
        return files;
    }
}
