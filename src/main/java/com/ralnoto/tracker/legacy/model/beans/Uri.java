package com.ralnoto.tracker.legacy.model.beans;

import com.google.gson.annotations.SerializedName;

/**
 * A named uri of the catalog (caturis collection): the catalog maps names such as a web page
 * key to the uri to open.
 */
public class Uri {
    @SerializedName("name")
    String name;
    @SerializedName("uri")
    String uri;

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }
}
