/*
 * Loads a drawable from a URL off the main thread and shows it either as the background of a
 * LinearLayout or as the image of an ImageView, then runs an optional callback. doInBackground
 * fills the drawable field, first checking a static URL-keyed cache shared by every task, and
 * onPostExecute applies the result on the UI thread. Only one of imageView and container is set,
 * depending on the constructor used. A failed download falls back to defaultImage, which stays
 * null when a three-argument constructor is used.
 */
package com.hubspot.mrhand;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class PopulateImageViewTask extends AsyncTask<String, Void, Void> {
    ImageView imageView;
    LinearLayout container;
    Runnable callback;
    String url;
    Drawable drawable;
    Drawable defaultImage;
    /**
     * Shared by all instances and never trimmed; only downloads whose stream opened are stored, so
     * a failed URL is tried again by the next task.
     */
    public static HashMap<String, Drawable> cache = new HashMap<String, Drawable>();

    public PopulateImageViewTask(ImageView view, String url, Runnable callback) {
        imageView = view;
        this.url = url;
        this.callback = callback;
    }
    public PopulateImageViewTask(LinearLayout view, String url, Runnable callback) {
        container = view;
        this.url = url;
        this.callback = callback;
    }

    public PopulateImageViewTask(LinearLayout view, String url, Runnable callback, Drawable defaultImage) {
        this(view, url, callback);
        this.defaultImage = defaultImage;
    }

    public PopulateImageViewTask(ImageView view, String url, Runnable callback, Drawable defaultImage) {
        this(view, url, callback);
        this.defaultImage = defaultImage;
    }

    /**
     * The execute arguments are ignored; the URL comes from the constructor.
     */
    protected Void doInBackground(String... params) {
        InputStream is = null;
        if (cache.containsKey(url)) {
            drawable = cache.get(url);
        }
        else {
            try {
                is = new URL(url).openStream();
            } catch (MalformedURLException e) {
                // Malformed and unreachable URLs both fall back to defaultImage and return before
                // anything is cached.
                drawable = defaultImage;
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                drawable = defaultImage;
                return null;
            }
            try {
                drawable = Drawable.createFromStream(is, "web");
            } finally {
                // Runs in the finally block, so the stream is closed even when decoding throws.
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            cache.put(url, drawable);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The container is checked first; when it is null, the ImageView branch assumes imageView
        // was set.
        if (container != null) {
            container.setBackgroundDrawable(drawable);
            if (callback != null)
                callback.run();
        }
        else {
            imageView.setImageDrawable(drawable);
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundColor(0x000000);
            // Records on the view the URL of the image it now shows.
            imageView.setTag(url);
            if (callback != null)
                callback.run();
        }
    }
}
