/*
 * Application-level exception that passes a numeric code and message straight to BaseException.
 */
package com.zennolor.mobile.silunews.network;

import spa.lyh.cn.ft_httpcenter.exception.BaseException;

public class MyException extends BaseException {
    public MyException(int code, String msg) {
        super(code, msg);
    }
}
