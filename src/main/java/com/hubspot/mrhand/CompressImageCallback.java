/*
 * Reports the outcome of an image compression: the resulting bitmap and file on success, nothing
 * on failure.
 */
package com.hubspot.mrhand;

import android.graphics.Bitmap;

import java.io.File;

public interface CompressImageCallback {
    void onSuccess(Bitmap bitmap, File file);
    void onFailure();
}
