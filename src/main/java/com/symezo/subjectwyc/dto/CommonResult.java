/*
 * Pairs an integer status code with a payload of type T, exposing both through getters only.
 */
package com.symezo.subjectwyc.dto;

/**
 * 接口统一返回：code 为 0 表示成功
 */
public class CommonResult<T> {
    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
