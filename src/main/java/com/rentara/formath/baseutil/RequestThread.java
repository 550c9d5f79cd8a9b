/*
 * Performs one HTTP request in run and reports the result through ResponseCallback. run picks GET
 * for mode 1 or POST for mode 2, wraps the returned string in a Message with what set to 1 and
 * sends it to a Handler. handleMessage then calls onError or onSuccess.
 */
package com.rentara.formath.baseutil;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

/**
 * 处理请求方式、参数及回调
 */

public class RequestThread extends Thread {
    private int mode;
    private String params;
    private Map<String, String> headers = null;
    private HttpClient client = new HttpClient();
    private String url = null;
    /**
     * Created with the object, so the Handler binds to the Looper of the constructing thread; when
     * that is the main thread, the callbacks run there.
     */
    private ResponseHandler handler = new ResponseHandler();
    private ResponseCallback callback;

    public RequestThread(String url, String params, int mode, ResponseCallback callback) {
        this.url = url;
        this.mode = mode;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        Message msg = new Message();
        // set headers
        if (headers != null)
            client.setHeaders(headers);
        // set message
        msg.what = 1;
        // select mode: 1 = GET, 2 = POST
        switch (mode) {
            case 1:
                msg.obj = client.get(url, params);
                break;

            case 2:
                msg.obj = client.post(url, params);
                break;
        }
        handler.sendMessage(msg);
    }

    private class ResponseHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // An empty string goes to onSuccess because the length check fails first.
                    String response = (String) msg.obj;
                    // a leading '-' marks an error message from HttpClient
                    if (response.length() > 0 && response.charAt(0) == '-')
                        callback.onError(response.substring(1, response.length()));
                    else
                        callback.onSuccess(response);
                    break;
            }
        }
    }
}
