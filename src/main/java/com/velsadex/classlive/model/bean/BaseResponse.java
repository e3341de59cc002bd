/*
 * Common response envelope: a status code, a typed data payload and a message.
 */
package com.velsadex.classlive.model.bean;

public class BaseResponse<T> {

    public int code;
    public T data;
    public String msg;

}
