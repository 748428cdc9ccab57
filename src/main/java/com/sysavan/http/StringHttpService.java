/*
 * Performs one blocking HTTP exchange with HttpURLConnection. execute builds a query string from
 * the params and appends it to the URL for GET, or sends it as a form body for POST; a FileUpload
 * switches to a multipart body instead. Any status outside 200 to 299 becomes an HttpException.
 * Otherwise the result is the body text or, for a Download, the saved file's absolute path. All
 * helpers share one UTF-8 charset and one 8 KB copy loop.
 */
package com.sysavan.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 基于 HttpURLConnection 的请求实现：表单 POST、GET、文件上传（multipart）、文件下载
 */
public class StringHttpService implements IHttpService {

    private static final String CHARSET = "UTF-8";

    @Override
    public Response execute(Request request) throws Exception {
        // Any method other than POST, ignoring case, goes out as GET; for example PUT becomes a
        // GET with the query appended to the URL.
        boolean isPost = "POST".equalsIgnoreCase(request.getMethod());
        String url = request.getUrl();
        // Built for every request; for FileUpload it is discarded, and the params travel as
        // multipart fields instead.
        String query = buildQuery(request);
        if (!isPost && query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(isPost ? "POST" : "GET");
            // The same millisecond value bounds both connecting and each read.
            conn.setConnectTimeout(request.getReadTimeOut());
            conn.setReadTimeout(request.getReadTimeOut());
            conn.setUseCaches(false);

            if (isPost) {
                conn.setDoOutput(true);
                byte[] body;
                if (request.getRequestType() == RequestType.FileUpload) {
                    // The timestamp makes each request's boundary distinct; a multipart parser
                    // splits the body only at this exact marker.
                    String boundary = "----SysavanBoundary" + System.currentTimeMillis();
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    body = buildMultipart(request, boundary);
                } else {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
                    body = query.getBytes(CHARSET);
                }
                // Fixed-length streaming needs the exact byte count before writing, which is why
                // the whole body is first built in memory as one array.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }

            // Blocks until the status line arrives; for GET, this is where the request is actually
            // sent.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                // The error stream can be null, so the status message is used instead; either text
                // becomes the exception message. Because this check runs before the download file
                // is opened, a 404 creates no file.
                InputStream err = conn.getErrorStream();
                throw new HttpException(code, err == null ? conn.getResponseMessage() : readString(err));
            }

            if (request.getRequestType() == RequestType.Download) {
                File file = new File(request.getDownloadFilePath());
                // mkdirs creates any missing folders, such as d in d/a.bin; a bare file name has
                // no parent and resolves against the working directory.
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(in, out);
                } finally {
                    // Both streams are closed even when copying throws, the file before the input.
                    out.close();
                    in.close();
                }
                // Returns the absolute path rather than the content, so callers read the bytes
                // back from disk.
                return new Response(code, file.getAbsolutePath());
            }
            // Bodies other than downloads are always decoded as UTF-8 by readString.
            return new Response(code, readString(conn.getInputStream()));
        } finally {
            // Runs on every path, thrown HttpExceptions included, releasing the connection.
            conn.disconnect();
        }
    }

    /**
     * 参数拼成 k1=v1&k2=v2，encode 为 true 时做 URL 编码
     */
    private String buildQuery(Request request) throws IOException {
        StringBuilder sb = new StringBuilder();
        Map<String, String> params = request.getParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null value are skipped, key and all, so they never reach the
                // server.
                if (entry.getValue() == null) {
                    continue;
                }
                // The separator is written before every entry except the first one written, so
                // skipped entries leave no stray ampersand.
                if (sb.length() > 0) {
                    sb.append("&");
                }
                // Entries come out in the map's iteration order; for example phone=138 and
                // type=login give phone=138&type=login when the map yields phone first.
                if (request.isEncode()) {
                    sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append("=")
                            .append(URLEncoder.encode(entry.getValue(), CHARSET));
                } else {
                    sb.append(entry.getKey()).append("=").append(entry.getValue());
                }
            }
        }
        return sb.toString();
    }

    /**
     * multipart/form-data：参数作为普通字段，每个文件作为名为 file 的部分
     */
    private byte[] buildMultipart(Request request, String boundary) throws IOException {
        // Multipart headers, the blank line after them, and the part endings all use CRLF.
        String lineEnd = "\r\n";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Map<String, String> params = request.getParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                // Each field is written as the boundary line, a Content-Disposition header naming
                // the key, a blank line, then the value followed by CRLF.
                out.write(("--" + boundary + lineEnd
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd
                        + lineEnd
                        + entry.getValue() + lineEnd).getBytes(CHARSET));
            }
        }
        if (request.getFiles() != null) {
            // Every file part uses the field name file with the file's own base name; its full
            // contents are copied into the in-memory body.
            for (File file : request.getFiles()) {
                out.write(("--" + boundary + lineEnd
                        + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + lineEnd
                        + "Content-Type: application/octet-stream" + lineEnd
                        + lineEnd).getBytes(CHARSET));
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                // The CRLF after the raw bytes ends the part before the next boundary line.
                out.write(lineEnd.getBytes(CHARSET));
            }
        }
        // The closing boundary has two trailing dashes and is always written, so with no params
        // and no files the body is just this terminator.
        out.write(("--" + boundary + "--" + lineEnd).getBytes(CHARSET));
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads into a buffer of 8 * 1024 = 8192 bytes and writes only the len bytes each read
        // returned, until -1 marks the end of the stream; neither stream is closed here.
        byte[] buffer = new byte[8 * 1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * Closes the input itself, even when copying fails, so callers must not reuse the stream
     * afterwards.
     */
    private static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            copy(in, bos);
        } finally {
            in.close();
        }
        return bos.toString(CHARSET);
    }
}
