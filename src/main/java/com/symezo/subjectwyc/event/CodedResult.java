/*
 * Event object carrying an int code and optional data, built only through two factories; withCode
 * stores an empty string rather than null as data.
 */
package com.symezo.subjectwyc.event;

/**
 * 依赖于rxbus的事件类，带有事件码
 */

public class CodedResult {
    int code;
    Object data;

    private CodedResult(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public static CodedResult withCode(int code) {
        return new CodedResult(code, "");
    }

    public static CodedResult of(int code, Object data) {
        return new CodedResult(code, data);
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
