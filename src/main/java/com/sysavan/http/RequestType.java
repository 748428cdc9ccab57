/*
 * Selects how the service builds the body and handles the answer.
 */
package com.sysavan.http;

/**
 * 请求类型：普通表单请求、文件上传、文件下载
 */
public enum RequestType {
    Normal,
    FileUpload,
    Download
}
