/*
 * Renders a URL as a QR code bitmap of the requested pixel size with ZXing. The quiet zone is
 * scaled to the screen through ResolutionUtil.
 */
package com.belrafen.client.tv.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeGenerator {
    private static final int COLOR_BLACK = 0xFF000000;

    public static Bitmap createQrCode(Context context, String url, int width, int height) {
        ResolutionUtil resolutionUtil = new ResolutionUtil(context);

        QRCodeWriter writer = new QRCodeWriter();
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();

        // 设置编码方式
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H lets the code survive about 30% damage, at the cost of denser modules.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A 3-unit quiet zone on the 1920-wide design, scaled by width; on a 1280-wide screen it
        // becomes 2.
        hints.put(EncodeHintType.MARGIN, resolutionUtil.toPxByWidth(3));
        try {
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, width,
                    height, hints);
            // One ARGB int per pixel, row-major, so index y * width + x matches the stride passed
            // to createBitmap.
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {

                for (int x = 0; x < width; x++) {

                    if (matrix.get(x, y)) {

                        // Dark modules are 0, meaning zero alpha, so the background behind the
                        // bitmap shows through them; light modules are opaque white.
                        pixels[y * width + x] = 0;

                    } else {

                        pixels[y * width + x] = 0xffffffff;

                    }

                }
            }

            return Bitmap.createBitmap(pixels, 0, width, width, height,
                    Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Returns null when ZXing cannot encode the text at this size and error level.
        return null;
    }
}
