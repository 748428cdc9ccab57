/*
 * Plain result pair with public mutable fields, filled by the constructor.
 */
package com.sysavan.http;

/**
 * 请求结果：HTTP 状态码与返回内容（下载时为文件路径）
 */
public class Response {
    public int responseCode;
    public String result;

    public Response(int responseCode, String result) {
        this.responseCode = responseCode;
        this.result = result;
    }
}
