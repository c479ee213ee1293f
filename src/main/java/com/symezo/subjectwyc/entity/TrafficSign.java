/*
 * Parsed from json by TrafficSignFragment, which shows name and opens image as an asset path.
 */
package com.symezo.subjectwyc.entity;

/**
 * 交通标志：名称和 assets 中的图片路径
 */
public class TrafficSign {
    private String name;
    private String image;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
