/*
 * Turns a string into an Android Bitmap of a QR code or a Code 128 barcode using ZXing. Each
 * method encodes into a BitMatrix, copies it row by row into an int pixel array of opaque black
 * and white, and builds the bitmap from that array. generateQRCodeBitmap keeps ZXing's default
 * quiet zone, encodeAsBitmap sets the margin to 0, and generateBarCodeBitmap uses a 1-module
 * margin with a UTF-8 hint. Each method prints the stack trace and returns null when the encoder
 * throws the exception it catches.
 */
package irc.cn.com.irchospital.home.directClaims;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class BarcodeGenerator {
    /**
     * 生成二维码
     *
     * @param content 需要生成的内容
     * @param desiredWidth 生成的二维码宽
     * @param desiredHeight 生成的二维码高
     * @return
     */
    public static Bitmap generateQRCodeBitmap(String content, int desiredWidth,
                                          int desiredHeight) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        try {

            //生成QR二维码
            BitMatrix encode = qrCodeWriter.encode(content,
                    BarcodeFormat.QR_CODE, desiredWidth, desiredHeight);

            // 二维矩阵转为一维像素数组
            int width = encode.getWidth();
            int height = encode.getHeight();
            // Row-major layout: the module at (x, y) lands at index y * width + x. With a 200-wide
            // matrix, the point x=3, y=2 goes to index 403.
            int[] pixels = new int[width * height];
            // Both colours have full alpha, so the ARGB_8888 bitmap is fully opaque.
            int BLACK=0xff000000;
            int WHITE=0xFFFFFFFF;

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    boolean isBlack=encode.get(x, y);
                    pixels[y * width + x] =isBlack?BLACK:WHITE;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;

        } catch (WriterException e) {
            e.printStackTrace();
        }

        // Reached only after a WriterException, so callers must handle a null bitmap.
        return null;
    }
    /**
     * 生成条形码
     *
     * @param strNum
     * @param widthPix
     * @param heightPix
     * @return
     */
    public static Bitmap generateBarCodeBitmap(String strNum, int widthPix,
                                           int heightPix) {
        try {
            Code128Writer writer = new Code128Writer(); // 条形码图片格式
            int IMAGE_WIDTH = widthPix;
            int IMAGE_HEIGHT = heightPix;
            Map<EncodeHintType, Object> hst = new HashMap<EncodeHintType, Object>();
            // 字符转码格式设置
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 空白边距设置
            hst.put(EncodeHintType.MARGIN, 1);
            BitMatrix bitMatrix = writer.encode(strNum, BarcodeFormat.CODE_128,
                    IMAGE_WIDTH, IMAGE_HEIGHT, hst);
            // 按矩阵的尺寸取像素（条码所需模块多于请求宽度时，矩阵会被放宽）
            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();
            int[] pixels = new int[w * h];

            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * w + x] = 0xff000000;
                    } else {
                        pixels[y * w + x] = 0xffffffff;
                    }
                }
            }

            // RGB_565 drops alpha, which loses nothing here because every pixel is opaque black or
            // white, and it halves memory compared with ARGB_8888.
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

            return bitmap;
        } catch (Exception e) {
            // Catching Exception rather than only WriterException means any encoding error, such
            // as characters Code 128 cannot encode, ends here and the method returns null below.
            e.printStackTrace();
        }

        return null;
    }
    /**
     * 生成二维码（无边距）
     *
     * @param contents 需要生成的内容
     * @param desiredWidth 生成的二维码宽
     * @param desiredHeight 生成的二维码高
     * @return
     */
    public static Bitmap encodeAsBitmap(String contents, int desiredWidth,
                                   int desiredHeight) {
        BitMatrix result = null;
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        try {
            // Anonymous HashMap subclass whose instance initializer adds the single MARGIN hint.
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>() {
                //新建HashMap匿名类，进行参数的设置
                {
                    // A margin of 0 removes the quiet zone, so the code's modules reach the edges
                    // of the bitmap.
                    put(EncodeHintType.MARGIN, 0);
                }
            };
            //生成QR二维码
            result = qrCodeWriter.encode(contents,
                    BarcodeFormat.QR_CODE, desiredWidth, desiredHeight, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            // Returning here keeps result from being dereferenced while it is still null.
            return null;
        }
        // 二维矩阵转为一维像素数组
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = result.get(x, y)?0xFF000000:0xFFFFFFFF;
            }
        }

        // Builds the bitmap directly from the array with stride w, instead of creating it first
        // and then calling setPixels.
        return Bitmap.createBitmap(pixels, 0, w, w, h, Bitmap.Config.RGB_565);
    }
}
