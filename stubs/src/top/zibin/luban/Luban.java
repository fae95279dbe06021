// Stand-in for the Luban image compression library (top.zibin.luban.Luban): recompresses images to JPEG files in
// the app's cache (one result per input, in input order), scaled down and turned upright (EXIF), emitted by an
// rx Observable<File> that does the work when subscribed.
// THIRD_GEAR: longest side at most 1280 px, quality 60; any other gear: setMaxWidth/setMaxSize (KB).
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

public class Luban {

    public static final int THIRD_GEAR = 3;

    private final File cacheDir;
    private List<File> files = new ArrayList<>();
    private int gear = THIRD_GEAR;
    private String filename;
    private int maxSize;
    private int maxWidth;

    private Luban(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static Luban get(Context context) {
        return new Luban(new File(context.getCacheDir(), "luban_disk_cache"));
    }

    public Luban load(File file) {
        files = Collections.singletonList(file);
        return this;
    }

    public Luban load(List<File> files) {
        this.files = new ArrayList<>(files);
        return this;
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    /** name of the result file (single input) */
    public Luban setFilename(String filename) {
        this.filename = filename;
        return this;
    }

    /** largest result size in KB */
    public Luban setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public Luban setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public Observable<File> asObservable() {
        final List<File> inputs = files;
        final long stamp = System.currentTimeMillis();
        return Observable.range(0, inputs.size()).map(new Func1<Integer, File>() {
            @Override
            public File call(Integer i) {
                try {
                    return compress(inputs.get(i), outputName(inputs.size(), i, stamp));
                } catch (IOException e) {
                    throw Exceptions.propagate(e);
                }
            }
        });
    }

    private String outputName(int count, int index, long stamp) {
        if (filename != null && !filename.isEmpty() && count == 1) {
            String lower = filename.toLowerCase();
            return lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? filename : filename + ".jpg";
        }
        return stamp + "_" + index + ".jpg";
    }

    private File compress(File input, String name) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(input.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + input);
        }
        int degrees = rotation(input);
        boolean turned = degrees == 90 || degrees == 270;
        int width = turned ? options.outHeight : options.outWidth;
        int height = turned ? options.outWidth : options.outHeight;

        // target size of the upright image
        double scale = 1;
        int quality;
        // Here THIRD_GEAR only caps the longest side at 1280 px and encodes once at quality 60, so
        // every input is decoded and rewritten. The Luban library's THIRD_GEAR works differently:
        // it picks a target file size in KB from the image's aspect ratio and pixel count, lowers
        // the quality until the result fits that size, and hands back some small originals
        // unchanged.
        if (gear == THIRD_GEAR) {
            scale = Math.min(1, 1280.0 / Math.max(width, height));
            quality = 60;
        } else {
            if (maxWidth > 0) scale = Math.min(scale, (double) maxWidth / width);
            quality = 90;
        }
        int targetW = Math.max(1, (int) Math.round(width * scale));
        int targetH = Math.max(1, (int) Math.round(height * scale));

        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (width / (options.inSampleSize * 2) >= targetW && height / (options.inSampleSize * 2) >= targetH) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(input.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + input);
        }
        Matrix matrix = new Matrix();
        int srcW = turned ? bitmap.getHeight() : bitmap.getWidth();
        matrix.postScale((float) targetW / srcW, (float) targetW / srcW);
        matrix.postRotate(degrees);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        result.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (gear != THIRD_GEAR && maxSize > 0 && out.size() > maxSize * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            result.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (result != bitmap) {
            result.recycle();
        }
        bitmap.recycle();

        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("cannot create " + cacheDir);
        }
        File output = new File(cacheDir, name);
        FileOutputStream fos = new FileOutputStream(output);
        try {
            out.writeTo(fos);
        } finally {
            fos.close();
        }
        return output;
    }

    private static int rotation(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
