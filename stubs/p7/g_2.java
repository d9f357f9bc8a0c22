// Stand-in for ML Kit's barcode detector: finds the QR codes in an input image with ZXing and
// returns them as barcodes whose source is a Play services parcel (kind 0, raw value in bf.c).
// Bitmaps are read as RGB; camera images in YUV_420_888 (35) by their Y plane, JPEG (256) after
// decoding. Other formats the scanner asks for find nothing: the stand-in reads QR codes only.
package p7;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;

import com.google.android.gms.internal.mlkit_vision_barcode.bf;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class g_2 {
    /** ML Kit's format bit for QR codes. */
    static final int FORMAT_QR_CODE = 256;

    public final l7.b_2 options;

    public g_2(l7.b_2 options) {
        this.options = options;
    }

    /** The barcodes in input, in the order they were found. */
    public List<n7.a_2> a(q7.a_2 input) {
        List<n7.a_2> barcodes = new ArrayList<>();
        if (options.a != 0 && (options.a & FORMAT_QR_CODE) == 0) {
            return barcodes;
        }
        LuminanceSource source = luminance(input);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            for (Result result : new QRCodeMultiReader().decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints)) {
                barcodes.add(new n7.a_2(new i_2(0, new bf(result.getText()))));
            }
        } catch (NotFoundException e) {
            // no QR code in this image
        }
        return barcodes;
    }

    private static LuminanceSource luminance(q7.a_2 input) {
        if (input.bitmap != null) {
            return rgb(input.bitmap);
        }
        Image image = input.image;
        if (image.getFormat() == 256) {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] jpeg = new byte[buffer.remaining()];
            buffer.duplicate().get(jpeg);
            return rgb(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
        }
        if (image.getFormat() != 35) {
            throw new IllegalArgumentException("Unsupported image format " + image.getFormat());
        }
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer().duplicate();
        buffer.rewind();
        int width = input.width;
        int height = input.height;
        byte[] y = new byte[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                y[row * width + col] = buffer.get(row * plane.getRowStride() + col * plane.getPixelStride());
            }
        }
        return new PlanarYUVLuminanceSource(y, width, height, 0, 0, width, height, false);
    }

    private static LuminanceSource rgb(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new RGBLuminanceSource(width, height, pixels);
    }
}
