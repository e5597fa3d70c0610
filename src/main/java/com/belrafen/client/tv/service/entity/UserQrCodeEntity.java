/*
 * Holds the path of a user's QR code image. The class has no JSON parsing of its own, so the path
 * comes only from the setter.
 */
package com.belrafen.client.tv.service.entity;

public class UserQrCodeEntity extends BaseEntity {
    private static final long serialVersionUID = -3744787644104214389L;
    private String qrCodePath;

    public String getQrCodePath() {
        return qrCodePath;
    }

    public void setQrCodePath(String qrCodePath) {
        this.qrCodePath = qrCodePath;
    }
}
