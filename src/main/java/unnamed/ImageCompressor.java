/*
 * Decodes an image from an ImageSource at a reduced size, optionally rotates JPEG images upright,
 * and writes it re-encoded as PNG or JPEG to the given file. The constructor fixes the source
 * dimensions. It takes them from the media record when both are positive, and otherwise reads them
 * from the stream's header alone. compressToFile then derives the sample size from them through
 * calculateInSampleSize, which also rounds the stored width and height up to even values.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {
    public final Context context;
    public final ImageSource source;
    public final File outputFile;
    public final boolean usePng;
    public int width;
    public int height;
    public int quality;
    public final boolean shouldRotate;

    public ImageCompressor(Context context, ImageSource source, File outputFile, boolean usePng, int quality, boolean shouldRotate) throws IOException {
        this.outputFile = outputFile;
        this.source = source;
        this.context = context;
        this.usePng = usePng;
        this.shouldRotate = shouldRotate;
        // A non-positive quality falls back to 80. compressToFile also maps values above 100 to
        // 80.
        this.quality = quality <= 0 ? 80 : quality;

        if (source.getMedia().getWidth() > 0 && source.getMedia().getHeight() > 0) {
            this.width = source.getMedia().getWidth();
            this.height = source.getMedia().getHeight();
        } else {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds makes BitmapFactory fill outWidth and outHeight without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;
            BitmapFactory.decodeStream(source.open(), null, options);
            this.width = options.outWidth;
            this.height = options.outHeight;
        }
    }


    public File compressToFile() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateInSampleSize();

        Bitmap bitmap = BitmapFactory.decodeStream(source.open(), null, options);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Rotation is read from the cut image's path when the media was cut and has a non-empty
        // cut path, and from the original path otherwise. Only a positive angle rotates the
        // bitmap.
        if (shouldRotate && CompressMode.SINGLE.isJpg(source.getMedia().getMimeType())) {
            String path = source.getMedia().isCut() && !TextUtils.isEmpty(source.getMedia().getCutPath()) ? source.getMedia().getCutPath() : source.getMedia().getPath();
            int rotation = ImageUtils.readPictureDegree(context, path);
            if (rotation > 0) {
                bitmap = ImageUtils.rotateBitmap(bitmap, rotation);
            }
        }

        // If decoding failed, the bitmap is null and nothing is encoded, but the output file is
        // still created with zero bytes.
        if (bitmap != null) {
            quality = quality <= 0 || quality > 100 ? 80 : quality;
            bitmap.compress(usePng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, baos);
            bitmap.recycle();
        }

        // The encoded bytes are buffered in memory and written in one call. The stream is closed
        // even if the write fails.
        FileOutputStream fos = new FileOutputStream(outputFile);
        try {
            fos.write(baos.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
        baos.close();

        return outputFile;
    }

    /**
     * Buckets by aspect ratio, short side over long side. A 3000x4000 image gives 0.75 with a long
     * side below 4990, so the size is 2. A 1080x1920 image gives exactly 0.5625, so 1920/1280 = 1.
     * A 1000x4000 image gives 0.25, so ceil(4000 / 5120) = 1. A long side of exactly 4990 fails
     * both middle tests and yields 4990/1280 = 3.
     */
    public final int calculateInSampleSize() {
        width = width % 2 == 1 ? width + 1 : width;
        height = height % 2 == 1 ? height + 1 : height;

        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);

        float scale = ((float) shortSide / longSide);

        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide > 4990 && longSide < 10240) {
                return 4;
            } else {
                return longSide / 1280;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            int sampleSize = longSide / 1280;
            return sampleSize == 0 ? 1 : sampleSize;
        } else {
            return (int) Math.ceil(longSide / (1280.0 / scale));
        }
    }
}
