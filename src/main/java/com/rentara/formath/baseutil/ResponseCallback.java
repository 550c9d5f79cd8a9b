package com.rentara.formath.baseutil;

/**
 * 自定义的回调接口，用于请求成功之后的数据处理
 */

public interface ResponseCallback {
    /** 成功执行*/
    void onSuccess(String result);
    /** 失败执行*/
    void onError(String e);
}
