/*
 * Maps a JSON object keyed body, lifestyle, mind, purpose and surprise onto one MainCategory each,
 * read and written by Gson. Each slot is independent and stays null when its key is missing from
 * the JSON.
 */
package com.ralnoto.tracker.legacy.model.beans;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MainCategoriesByKey {

    @Expose
    @SerializedName("body")
    private MainCategory bodyMainCategory;

    @Expose
    @SerializedName("lifestyle")
    private MainCategory lifestyleMainCategory;

    @Expose
    @SerializedName("mind")
    private MainCategory mindMainCategory;

    @Expose
    @SerializedName("purpose")
    private MainCategory purposeMainCategory;

    @Expose
    @SerializedName("surprise")
    private MainCategory surpriseMainCategory;

    /**
     * Every getter here can return null for a key absent from the JSON, so callers must check
     * before using the category.
     */
    @Nullable
    public MainCategory getBodyMainCategory() {
        return bodyMainCategory;
    }

    public void setBodyMainCategory(@Nullable MainCategory bodyMainCategory) {
        this.bodyMainCategory = bodyMainCategory;
    }

    @Nullable
    public MainCategory getLifestyleMainCategory() {
        return lifestyleMainCategory;
    }

    public void setLifestyleMainCategory(@Nullable MainCategory lifestyleMainCategory) {
        this.lifestyleMainCategory = lifestyleMainCategory;
    }

    @Nullable
    public MainCategory getMindMainCategory() {
        return mindMainCategory;
    }

    public void setMindMainCategory(@Nullable MainCategory mindMainCategory) {
        this.mindMainCategory = mindMainCategory;
    }

    @Nullable
    public MainCategory getPurposeMainCategory() {
        return purposeMainCategory;
    }

    @Nullable
    public MainCategory getSurpriseMainCategory() {
        return surpriseMainCategory;
    }

    public void setSurpriseMainCategory(@Nullable MainCategory surpriseMainCategory) {
        this.surpriseMainCategory = surpriseMainCategory;
    }
}
