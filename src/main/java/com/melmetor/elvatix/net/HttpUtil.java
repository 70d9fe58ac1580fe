/*
 * Static helpers for blocking HTTP(S) calls over HttpURLConnection and for building query strings.
 * The httpRequest family writes a map body as form text, logs the response, and returns null on a
 * non-200 status or an IOException. The httpsRequest family casts to HttpsURLConnection, writes
 * raw bytes and lets exceptions propagate to the caller. getRequest, postRequest, httpsGetRequest
 * and httpsPostRequest all go through httpsRequest with 3-second timeouts and no proxy. Every call
 * blocks the thread it runs on.
 */
package com.melmetor.elvatix.net;

import android.text.TextUtils;

import com.melmetor.elvatix.utils.Logs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtil {

    /**
     * Milliseconds, used only by the shortcut methods; callers of the full overloads pass their
     * own timeouts.
     */
    private static final int READ_TIME_OUT = 3000 ;
    private static final int CONNECT_TIME_OUT = 3000;

    /**
     * 得到Get方式的请求
     */
    public static byte[] getRequest(String spec, Map<String, String> headers) throws Exception {
        // Routed through httpsRequest, so spec must be an https URL, or the cast there throws
        // ClassCastException.
        return httpsRequest(spec, "GET", headers, "", 0, CONNECT_TIME_OUT, READ_TIME_OUT, null);
    }

    public static byte[] httpRequest(String spec, String method, Map<String, String> headers, int connectTimeout, int readTimeout,
                                     Map<String, String> body) throws Exception {
        // An empty proxy host and port 0 make the full overload connect directly.
        return httpRequest(spec, method, headers, "", 0, connectTimeout, readTimeout, body);
    }

    /**
     * 发送HTTP请求，可选代理，body以表单编码写出
     */
    public static byte[] httpRequest(String spec, String method, Map<String, String> headers, String proxyHost, int proxyPort,
                                     int connectTimeout, int readTimeout, Map<String, String> body) {
        InputStream inputStream = null;
        HttpURLConnection httpUrlConnection = null;
        try {
            URL url = new URL(spec);
            if (!isEmpty(proxyHost) && (0 != proxyPort)) {
                httpUrlConnection = (HttpURLConnection)
                        url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
            } else {
                //不启动代理时网络请求
                httpUrlConnection = (HttpURLConnection) url.openConnection();
            }
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setRequestMethod(method);

            //设置连接超时时间,读取超时时间
            httpUrlConnection.setConnectTimeout(connectTimeout);
            httpUrlConnection.setReadTimeout(readTimeout);
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    httpUrlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // setDoOutput must be set before getOutputStream. An empty or null map sends no body.
            if (null != body && body.size() > 0) {
                httpUrlConnection.setDoOutput(true);
                String param = encodeParameters(body);
                if (!TextUtils.isEmpty(param)) {
                    // The PrintWriter's charset does not matter, because URLEncoder output is pure
                    // ASCII.
                    PrintWriter out = new PrintWriter(httpUrlConnection.getOutputStream());
                    out.write(param);
                    out.flush();
                    out.close();
                }
            }
            // getResponseCode sends the request and reads the status line.
            int code = httpUrlConnection.getResponseCode();
            // Any status other than 200, including 201 or 204, returns null.
            if (code == HttpURLConnection.HTTP_OK) {
                inputStream = httpUrlConnection.getInputStream();
                BufferedInputStream in = new BufferedInputStream(inputStream);
                ByteArrayOutputStream dataout = new ByteArrayOutputStream();
                //读取网页的数据
                int len = 0;
                byte[] buf = new byte[1024];
                while ((len = in.read(buf)) != -1) {
                    dataout.write(buf, 0, len);
                    dataout.flush();
                }
                dataout.close();
                // The text is decoded only for logging; the caller receives the raw bytes below.
                String response = dataout.toString("utf-8");
                try {
                    Logs.i("Merge",response);
                }catch (Exception e){

                }
                // At most one of these two pretty-prints can succeed, because the body is either
                // an object or an array; a parse failure is swallowed.
                try {
                    Logs.i(new JSONObject(response).toString(4));
                }catch (Exception e){

                }
                try {
                    Logs.i(new JSONArray(response).toString(4));
                }catch (Exception e){

                }
                return dataout.toByteArray();
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every exit, including the normal return, so the stream is closed and the
            // connection released.
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (null != httpUrlConnection) {
                httpUrlConnection.disconnect();
            }
        }
    }

    /**
     * 得到POST方式的请求
     */
    public static byte[] postRequest(String spec, Map<String, String> headers, byte[] content) throws Exception {
        // Content is written as raw bytes with no Content-Type set here, so callers supply one
        // through headers if the server needs it.
        return httpsRequest(spec, "POST", headers, "", 0, CONNECT_TIME_OUT, READ_TIME_OUT, content);
    }

    private static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static byte[] httpsRequest(String spec, String method, Map<String, String> headers, int connectTimeout, int readTimeout,
                                      byte[] content) throws Exception {
        return httpsRequest(spec, method, headers, "", 0, connectTimeout, readTimeout, content);
    }

    public static byte[] httpsRequest(String spec, String method, Map<String, String> headers, String proxyHost, int proxyPort,
                                      int connectTimeout, int readTimeout, byte[] content) throws Exception {

        HttpsURLConnection conn = null;
        URL url = new URL(spec);
        if (!isEmpty(proxyHost) && (0 != proxyPort)) {
            conn = (HttpsURLConnection)
                    url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
        } else {
            //不启动代理时网络请求
            conn = (HttpsURLConnection) url.openConnection();
        }

        try {
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod(method);

            //设置连接超时时间,读取超时时间
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // A null or empty array sends no body.
            if (null != content && content.length > 0) {
                conn.setDoOutput(true);
                OutputStream dos = conn.getOutputStream();
                dos.write(content);
                dos.flush();
                dos.close();
            }
            // getInputStream is called before the status check, so a status of 400 or above throws
            // IOException out of this method. Only other non-200 codes, such as 204, reach the
            // null branch.
            InputStream inputStream = conn.getInputStream();
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                //读取网页的数据
                int len = 0;
                byte[] buf = new byte[1024];
                while ((len = inputStream.read(buf)) != -1) {
                    byteBuffer.write(buf, 0, len);
                    byteBuffer.flush();
                }
                byteBuffer.close();
                return byteBuffer.toByteArray();
            } else {
                return null;
            }
        } finally {
            // conn is always assigned before the try, so disconnect always runs here.
            if (null != conn) {
                conn.disconnect();
            }
        }
    }

    /**
     * 得到Get方式的请求
     */
    public static byte[] httpsGetRequest(String spec, Map<String, String> dataMap) throws Exception {
        // dataMap is sent as request headers, not as query parameters.
        return httpsRequest(spec, "GET", dataMap, "", 0, CONNECT_TIME_OUT, READ_TIME_OUT, null);
    }

    /**
     * 得到POST方式的请求
     */
    public static byte[] httpsPostRequest(String spec, Map<String, String> dataMap, byte[] content) throws Exception {
        // As in httpsGetRequest, dataMap becomes headers, and content is the body.
        return httpsRequest(spec, "POST", dataMap, "", 0, CONNECT_TIME_OUT, READ_TIME_OUT, content);
    }

    /**
     * 编码参数。URL编码后拼接成key=val格式，并以&符号连接
     */
    private static String encodeParameters(Map<String, String> paras) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : paras.entrySet()) {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"))
                        .append('&');
            }
            // Removes the trailing '&'; for example {a: "x y"} gives "a=x+y". The only caller
            // passes a non-empty map, but an empty one would throw StringIndexOutOfBoundsException
            // here.
            return sb.deleteCharAt(sb.length() - 1).toString();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 将参数拼接在URL后
     */
    public static String formatUrlWithParas(String url, Map<String, String> params) {
        StringBuilder newUrl;
        // With a null or empty url the result is just the query, for example "?a=1".
        if (isEmpty(url)) {
            newUrl = new StringBuilder();
        } else {
            newUrl = new StringBuilder(url);
        }

        String paras = joinParas(params);
        if (!isEmpty(paras)) {
            newUrl.append("?").append(paras);
        }

        return newUrl.toString();
    }

    /**
     * 将参数拼接在URL后，含非ASCII字符的参数值以utf8编码
     */
    public static String formatEncodeUrlWithParas(String url, Map<String, String> params) {
        StringBuilder newUrl;
        if (isEmpty(url)) {
            newUrl = new StringBuilder();
        } else {
            newUrl = new StringBuilder(url);
        }
        // The body matches formatUrlWithParas, so both produce the same string; values are encoded
        // in joinParas.
        String paras = joinParas(params);
        if (!isEmpty(paras)) {
            newUrl.append("?").append(paras);
        }

        return newUrl.toString();
    }

    /**
     * 拼接请求参数。
     *
     * @param params 请求参数
     * @return 拼接后的参数字符串
     */
    public static String joinParas(Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> kvEntry = it.next();
            String key = kvEntry.getKey();
            // Keys are appended unencoded; only values pass through utf8Encode.
            String val = utf8Encode(kvEntry.getValue());
            result.append(key).append("=").append(val);
            // The separator goes only between entries, so there is no trailing '&'.
            if (it.hasNext()) {
                result.append("&");
            }
        }

        return result.toString();
    }

    /**
     * 拼接请求参数，参数值不做编码。
     * @param params 请求参数列表
     * @return  {key1=val1&key2=val2}
     */
    public static String joinEncodeParas(Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> kvEntry = it.next();
            String key = kvEntry.getKey();
            // Values are appended as given; a null value appears as the text "null".
            String val = kvEntry.getValue();
            result.append(key).append("=").append(val);
            if (it.hasNext()) {
                result.append("&");
            }
        }
        return result.toString();
    }

    /**
     * 以utf8进行编码。如果字符串已经被编码过，则不会再次编码
     */
    private static String utf8Encode(String data) {
        // Null and empty strings are returned unchanged.
        if (isEmpty(data)) {
            return data;
        }

        // On Android the default charset is UTF-8, so equal byte and char counts mean every
        // character is ASCII. Such strings are returned unescaped: "a b&c" stays as is, while "é",
        // which is 2 bytes, is encoded to "%C3%A9".
        if (data.getBytes().length == data.length()) {
            return data;
        }

        try {
            // The whole string is encoded, ASCII parts included, so a space becomes '+'.
            return URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return data;
        }
    }

}
