package com.ralnoto.tracker.legacy.common;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

import app.core.TrackerApplication;

/**
 * Loads an image from its address into a view through the app's image loader. The tag groups
 * requests, so that those of a recycled row can be cancelled.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(ImageView view, String url, Object tag, Callback callback) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        RequestCreator request = TrackerApplication.getInstance2().getPicasso().load(url);
        if (tag != null) {
            request = request.tag(tag);
        }
        request.into(view, callback);
    }
}
