/*
 * Builds a QR code image with ZXing, optionally overlays a centered logo, and writes the result to
 * a file as PNG. createQRImage encodes the text into a bit matrix, paints it into an ARGB bitmap,
 * passes that bitmap to addLogo when a logo is given, then compresses it to the path. It reports
 * false for empty content, for encoding or file errors, and when the logo step yields no bitmap.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成类
 */
public class QRCodeUtil {


    /**
     * 生成二维码图片并保存到文件
     * @param content   内容
     * @param widthPix  图片宽度
     * @param heightPix 图片高度
     * @param logoBm    二维码中心的Logo图标（可以为null）
     * @param path      用于保存二维码图片的路径
     * @return 生成是否成功
     */
    public static boolean createQRImage(String content, int widthPix,
                                        int heightPix, Bitmap logoBm, String path) {
        try {
            if (content == null || "".equals(content)) {
                return false;
            }
            // 配置参数
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest error correction, so the code stays readable when the central
            // logo hides part of it; MARGIN 2 sets the quiet zone width in modules.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 2);
            BitMatrix bitMatrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // The pixel buffer is row-major, so pixel (x, y) sits at y * widthPix + x; for width
            // 300, the point (5, 2) is index 605.
            int[] pixels = new int[widthPix * heightPix];
            // 逐个像素生成二维码图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            if (logoBm != null) {
                bitmap = addLogo(bitmap, logoBm);
            }
            // A null bitmap means addLogo failed, so nothing is written; PNG is lossless, so
            // quality 100 does not change the output.
            return bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(path));

        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap addLogo(Bitmap qrBitmap, Bitmap logo) {
        if (qrBitmap == null)
            return null;
        if (logo == null)
            return qrBitmap;

        int srcWidth = qrBitmap.getWidth();
        int srcHeight = qrBitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (srcWidth == 0 || srcHeight == 0)
            return null;

        if (logoWidth == 0 || logoHeight == 0)
            return qrBitmap;

        // logo宽度为二维码整体宽度的1/5
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight,
                Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            // Scaling around the center keeps that point fixed, so a logo drawn centered in
            // unscaled coordinates stays centered. For example, a 500 px code and a 200 px logo
            // give scaleFactor 500 / 5 / 200 = 0.5, so the logo is drawn 100 px wide.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            // 将logo图片按照scaleFactor缩放，并且保证中心位置和原图片的中心一致
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2,
                    (srcHeight - logoHeight) / 2, null);

            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }
}
