/*
 * Read-only value for an IP lookup reply; its toString prints both fields quoted, which suits
 * logging.
 */
package com.symezo.subjectwyc.dto;

/**
 * IP 定位结果：ip 地址和所在城市
 */
public class IpInfoResult {
    private String ip;
    private String info;

    public String getIp() {
        return ip;
    }

    public String getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "IpInfoResult{" +
                "ip='" + ip + '\'' +
                ", info='" + info + '\'' +
                '}';
    }
}
