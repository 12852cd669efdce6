package com.ralsania.dialog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * ImageView that loads its picture from a URL off the UI thread.
 */
public class NetImageView extends ImageView {
    /**
     * Bound to the main looper because setImageBitmap must run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null or empty url leaves the view as it is; a failed load is only printed.
     */
    public void setImageURL(final String url) {
        if (TextUtils.isEmpty(url)) return;
        // One thread per call with no cancelling: with overlapping calls, the load that finishes
        // last wins.
        new Thread() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    // Undecodable data gives null, which clears the image.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    handler.post(() -> setImageBitmap(bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
