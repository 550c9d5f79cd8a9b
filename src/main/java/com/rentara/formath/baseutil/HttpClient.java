/*
 * Performs blocking HTTP GET and POST calls with HttpURLConnection and returns the reply body as
 * one string. Errors are not thrown: every failure path returns a message starting with '-', which
 * RequestThread uses to tell errors from data. Both methods must run off the main thread, since
 * they wait on the network for up to a minute per phase.
 */
package com.rentara.formath.baseutil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * 自定义Httpclient，用于GET、POST请求
 */

public class HttpClient {
    /**
     * -1 means unset; both methods then use 60000 ms.
     */
    private int connectTimeout = -1;
    private int readTimeout = -1;
    /**
     * When set, these replace the default JSON content type on GET; post ignores them.
     */
    private Map<String, String> headers = null;

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String get(String url, String params) {
        HttpURLConnection con = null;
        try {
            // params is appended as is, with no separator, so the caller supplies any ? and
            // encoding, e.g. a url ending in /list plus ?page=2.
            URL _url = new URL(url + params);

            con = (HttpURLConnection) _url.openConnection();
            if (headers == null) {
                con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            } else {
                Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    con.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.setReadTimeout(readTimeout == -1 ? 60000 : readTimeout);
            con.setConnectTimeout(connectTimeout == -1 ? 60000 : connectTimeout);

            // Only status 200 is read; any other code, including other 2xx codes, returns '-' plus
            // a message and the code.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inStr = con.getInputStream();
                InputStreamReader reader = new InputStreamReader(inStr, "UTF-8");
                BufferedReader bufferedReader = new BufferedReader(reader);
                StringBuilder result = new StringBuilder();
                String str;
                // readLine drops line terminators, so a multi-line body comes back joined into a
                // single line.
                while ((str = bufferedReader.readLine()) != null) {
                    result.append(str);
                }
                bufferedReader.close();
                reader.close();
                inStr.close();
                return result.toString();
            } else {
                return "-网络连接错误码" + con.getResponseCode();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "-未能创建URL对象";
        } catch (IOException e) {
            e.printStackTrace();
            return "-不能HttpURLConnection对象";
        } finally {
            if (con != null)
                con.disconnect();
        }
    }

    public String post(String url, String content) {
        HttpURLConnection con = null;
        try {
            URL _url = new URL(url);
            con = (HttpURLConnection) _url.openConnection();

            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setReadTimeout(readTimeout == -1 ? 60000 : readTimeout);
            con.setConnectTimeout(connectTimeout == -1 ? 60000 : connectTimeout);

            // content is written as the UTF-8 request body and closed before the status is
            // requested.
            OutputStream outStr = con.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStr, "UTF-8"));
            writer.write(content);
            writer.flush();

            writer.close();
            outStr.close();

            // getResponseCode waits for the server's reply only after the whole body has been
            // sent.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inStr = con.getInputStream();
                InputStreamReader reader = new InputStreamReader(inStr, "UTF-8");
                BufferedReader bufferReader = new BufferedReader(reader);
                StringBuilder result = new StringBuilder();

                String str;
                while ((str = bufferReader.readLine()) != null) {
                    result.append(str);
                }

                bufferReader.close();
                reader.close();
                inStr.close();
                return result.toString();
            } else {
                return "-网络连接错误码" + con.getResponseCode();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "-不能创建URL对象";
        } catch (IOException e) {
            e.printStackTrace();
            return "-不能创建HttpURLConnection对象";
        } finally {
            if (con != null)
                con.disconnect();
        }
    }
}
