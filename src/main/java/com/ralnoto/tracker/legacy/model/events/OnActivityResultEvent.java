package com.ralnoto.tracker.legacy.model.events;

import android.content.Intent;

/**
 * An activity result handed on to the fragments that started the request.
 */
public class OnActivityResultEvent {
    private final Intent data;
    private final int requestCode;
    private final int resultCode;

    public OnActivityResultEvent(Intent data, int requestCode, int resultCode) {
        this.data = data;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }

    public Intent getData() {
        return data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
