package com.symezo.subjectwyc.net.exception;

/**
 * 请求异常
 */
public class NetException extends Exception {
}
