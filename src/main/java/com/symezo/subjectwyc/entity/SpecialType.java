/*
 * Immutable row for one practice category: the category number later passed to the exercise screen
 * as its chapter, the display name and how many questions the category holds.
 */
package com.symezo.subjectwyc.entity;

/**
 * 专项分类：分类编号、名称和题目数
 */
public class SpecialType {
    private int category;
    private String className;
    private long itemNum;

    public SpecialType(int category, String className, long itemNum) {
        this.category = category;
        this.className = className;
        this.itemNum = itemNum;
    }

    public int getCategory() {
        return category;
    }

    public String getClassName() {
        return className;
    }

    public long getItemNum() {
        return itemNum;
    }
}
