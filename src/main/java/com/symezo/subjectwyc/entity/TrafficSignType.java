/*
 * Read-only category entry with a display name and the url of its sign list, exposed through
 * getters.
 */
package com.symezo.subjectwyc.entity;

/**
 * 交通标志分类，url 指向该分类的标志列表
 */
public class TrafficSignType {
    private String className;
    private String url;

    public String getClassName() {
        return className;
    }

    public String getUrl() {
        return url;
    }
}
