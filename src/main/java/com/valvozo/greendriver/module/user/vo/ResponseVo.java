/*
 * A generic envelope with getters and setters; the caller picks T, so data is parsed into the type
 * expected for that request.
 */
package com.valvozo.greendriver.module.user.vo;

import java.io.Serializable;

/**
 * Every answer of the server: {"success": ..., "message": ..., "data": ...}.
 */
public class ResponseVo<T> implements Serializable {
    /**
     * A missing success field leaves this false, the default of a boolean.
     */
    private boolean success;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
