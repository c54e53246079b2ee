/*
 * Packs the app's log file from internal storage into a single-entry zip in the external cache
 * directory. It then hands the zip to a share chooser, started for a result under
 * SEND_LOG_REQUEST_CODE. The zip stays on disk after sharing; cleanLogZipFile deletes it from the
 * same path, so both methods must agree on LOG_ZIP_NAME.
 */
package com.hubspot.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogSender {

    private static final String LOG_ZIP_NAME = "hubspot_android_log.zip";
    Logger log = LoggerFactory.getLogger(LogSender.class);
    public static final int SEND_LOG_REQUEST_CODE = 13393;

    private Activity activity;

    public LogSender(Activity activity) {
        this.activity = activity;
    }

    public void cleanLogZipFile() {
        File toSend = new File(activity.getExternalCacheDir() + "/" + LOG_ZIP_NAME);
        toSend.delete();
    }

    public void sendLogIntent() {
        // Zip the app log and offer it through a share chooser.
        try {
            // If the log file is missing, this constructor throws FileNotFoundException, an
            // IOException. Nothing is zipped, no chooser opens, and only the error is logged.
            File file = new File(activity.getFilesDir().getAbsolutePath() + "/thisapp.log");
            FileInputStream fis = new FileInputStream(file);
            try {
                File toSend = new File(activity.getExternalCacheDir() + "/" + LOG_ZIP_NAME);
                FileOutputStream fos = new FileOutputStream(toSend);
                ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));
                try {
                    ZipEntry ze = new ZipEntry("applog.log");
                    zos.putNextEntry(ze);
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies in 1024-byte chunks until read returns -1 at end of file, so a log of
                    // any size is handled.
                    while ((len = fis.read(buffer)) != -1) {
                        zos.write(buffer, 0, len);
                    }
                    zos.closeEntry();
                } finally {
                    // Closing the zip stream finishes the archive and also closes the buffered and
                    // file streams it wraps. This must happen before the chooser starts so the
                    // shared file is complete.
                    zos.close();
                }

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + toSend.getAbsolutePath()));
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "HubSpot for Android Log Output");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "A log file is attached.");
                activity.startActivityForResult(Intent.createChooser(shareIntent, "Send email"), SEND_LOG_REQUEST_CODE);
            } finally {
                fis.close();
            }
        }
        catch (IOException e) {
            log.error("Couldn't open log file.");
        }
    }
}
