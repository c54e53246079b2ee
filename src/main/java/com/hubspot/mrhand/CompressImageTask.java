package com.hubspot.mrhand;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;

import com.hubspot.android.logging.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the image at src off the UI thread, scales it down so that its longer side is at most
 * MAX_SIDE pixels, and writes it as a JPEG into a new file in outDir. A camera picture is first
 * turned upright from its EXIF orientation. The callback then runs on the UI thread with the
 * bitmap and the file, or onFailure when the image could not be read or written.
 */
public class CompressImageTask extends AsyncTask<Void, Void, File> {
    static final int MAX_SIDE = 1024;
    static final int JPEG_QUALITY = 85;

    private final Uri src;
    private final boolean fromCamera;
    private final ContentResolver contentResolver;
    private final File outDir;
    private final CompressImageCallback callback;
    private Bitmap bitmap;

    public CompressImageTask(Uri src, boolean fromCamera, ContentResolver contentResolver, File outDir,
                             CompressImageCallback callback) {
        this.src = src;
        this.fromCamera = fromCamera;
        this.contentResolver = contentResolver;
        this.outDir = outDir;
        this.callback = callback;
    }

    @Override
    protected File doInBackground(Void... params) {
        try {
            // First pass reads only the size, to pick a power-of-two sample size.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(bounds);
            int longerSide = Math.max(bounds.outWidth, bounds.outHeight);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (longerSide / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap decoded = decode(options);
            if (decoded == null) {
                Log.log("Could not decode image " + src);
                return null;
            }

            decoded = scaleDown(decoded);
            if (fromCamera) {
                decoded = rotateUpright(decoded);
            }

            File outFile = File.createTempFile("compressed", ".jpg", outDir);
            OutputStream out = new FileOutputStream(outFile);
            try {
                decoded.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } finally {
                out.close();
            }
            bitmap = decoded;
            return outFile;
        } catch (IOException e) {
            Log.log("Could not compress image " + src + ": " + e);
        } catch (SecurityException e) {
            Log.log("Could not read image " + src + ": " + e);
        } catch (OutOfMemoryError e) {
            Log.log("Image too large to compress " + src);
        }
        return null;
    }

    @Override
    protected void onPostExecute(File compressedImage) {
        if (compressedImage != null && bitmap != null) {
            callback.onSuccess(bitmap, compressedImage);
        } else {
            callback.onFailure();
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = contentResolver.openInputStream(src);
        if (in == null) {
            throw new IOException("No stream for " + src);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private static Bitmap scaleDown(Bitmap source) {
        int longerSide = Math.max(source.getWidth(), source.getHeight());
        if (longerSide <= MAX_SIDE) {
            return source;
        }
        float scale = (float) MAX_SIDE / longerSide;
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /**
     * Camera files are file:// uris; other sources, or a picture without orientation, are kept as
     * they are.
     */
    private Bitmap rotateUpright(Bitmap source) {
        if (!"file".equals(src.getScheme())) {
            return source;
        }
        int degrees;
        try {
            int orientation = new ExifInterface(src.getPath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return source;
            }
        } catch (IOException e) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
