/*
 * Loads a picture from a URL into an ImageView. Each call starts a background thread that
 * downloads and decodes the bitmap, then posts setImageBitmap to the main looper, because views
 * may only be changed on the main thread. A failure is only logged, so the view keeps whatever
 * image it had.
 */
package com.cybelix.android.cybelix.tool.AsynImage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches and decodes an image off the main thread, then shows it on the main thread.
 */
public class AsynImageLoader {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void showImageAsyn(final ImageView imageView, final String url, final int position) {
        // A new thread is started for every call; none is reused or cancelled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadImage(url, position);
                if (bitmap != null) {
                    // A null bitmap, from a network error or data that is not an image, posts
                    // nothing.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }

    private Bitmap loadImage(String url, int position) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null when the bytes are not an image, and the caller treats
                // that like a failure.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // position is used only to label the log entry.
            Log.v("图片加载", "第 " + position + " 张图片加载失败: " + e);
            return null;
        } finally {
            // The connection is released on every path, after the inner finally has closed the
            // stream.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
