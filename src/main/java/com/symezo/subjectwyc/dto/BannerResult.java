/*
 * Plain data holder for a banner entry with five string fields, each with a getter and setter and
 * no validation.
 */
package com.symezo.subjectwyc.dto;

public class BannerResult {
    private String command;
    private String deeplink;
    private String image;
    private String qrCode;

    public String getCommand() {
        return command;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getImage() {
        return image;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getZlink() {
        return zlink;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setZlink(String zlink) {
        this.zlink = zlink;
    }

    /**
     * Declared after the accessors; its position has no effect on them, and like the other fields
     * it stays null until set.
     */
    private String zlink;
}
