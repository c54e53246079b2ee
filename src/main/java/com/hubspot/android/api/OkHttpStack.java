package com.hubspot.android.api;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Volley HttpStack whose connections are opened by one OkHttpClient. Every queue given this stack
 * shares the client, and so its connection pool and cookie handler.
 */
public class OkHttpStack extends HurlStack {

    private final OkUrlFactory urlFactory;

    public OkHttpStack() {
        this(new OkHttpClient());
    }

    public OkHttpStack(OkHttpClient client) {
        if (client == null) {
            throw new NullPointerException("Client must not be null.");
        }
        urlFactory = new OkUrlFactory(client);
    }

    /**
     * The client behind this stack, e.g. to set its cookie handler.
     */
    public OkHttpClient getClient() {
        return urlFactory.client();
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        return urlFactory.open(url);
    }
}
