package com.ralnoto.tracker.legacy.model.beans;

import androidx.annotation.Nullable;

import p9.a_2;
import p9.c_2;

/**
 * Holds one MainCategory for each fixed key: body, lifestyle, mind, purpose and surprise. Any of
 * them may be null when that key was not supplied
 */
public class MainCategoriesByKey {

    @a_2
    @c_2("body")
    private MainCategory bodyMainCategory;

    @a_2
    @c_2("lifestyle")
    private MainCategory lifestyleMainCategory;

    @a_2
    @c_2("mind")
    private MainCategory mindMainCategory;

    @a_2
    @c_2("purpose")
    private MainCategory purposeMainCategory;

    @a_2
    @c_2("surprise")
    private MainCategory surpriseMainCategory;

    /**
     * Every getter may return null, so callers must check each category on its own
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
