/*
 * Holds a user's name and head_img; only toString exposes the fields, printing both quoted.
 */
package com.symezo.subjectwyc.dto;

/**
 * 排行榜条目中的用户
 */
public class UserInfoResult {
    private String name;
    private String head_img;

    @Override
    public String toString() {
        return "UserInfoResult{" +
                "name='" + name + '\'' +
                ", head_img='" + head_img + '\'' +
                '}';
    }
}
