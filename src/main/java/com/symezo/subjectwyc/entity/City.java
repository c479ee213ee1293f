/*
 * City record with display name, id and pinyin, ordered by pinyin so a sorted list groups cities
 * by initial.
 */
package com.symezo.subjectwyc.entity;

/**
 * 城市，按拼音排序
 */
public class City implements Comparable<City> {
    private String areaName;
    private String areaId;
    private String pinyin;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    @Override
    public int compareTo(City other) {
        // A null pinyin compares as empty, so such cities sort first and compareTo does not throw
        // on them; letter case is ignored, so "Beijing" and "beijing" tie.
        String a = pinyin == null ? "" : pinyin;
        String b = other.pinyin == null ? "" : other.pinyin;
        return a.compareToIgnoreCase(b);
    }
}
