package com.ralnoto.tracker.legacy.model.beans;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sub-categories of an earning model by key. body1 (body messages), lifestyle1 (lifestyle
 * questions), lifestyle4 (nutrition questions) and mind1 (quality-of-life questions) are the ones
 * answered through questions; purpose1..6 are the purpose and community events. Any of them may be
 * null when the model does not supply it.
 */
public class SubCategoriesByKey {

    @Expose
    @SerializedName("body1")
    private SubCategory body1;

    @Expose
    @SerializedName("lifestyle1")
    private SubCategory lifestyle1;

    @Expose
    @SerializedName("lifestyle4")
    private SubCategory lifestyle4;

    @Expose
    @SerializedName("mind1")
    private SubCategory mind1;

    @Expose
    @SerializedName("purpose1")
    private SubCategory purpose1;

    @Expose
    @SerializedName("purpose2")
    private SubCategory purpose2;

    @Expose
    @SerializedName("purpose3")
    private SubCategory purpose3;

    @Expose
    @SerializedName("purpose4")
    private SubCategory purpose4;

    @Expose
    @SerializedName("purpose5")
    private SubCategory purpose5;

    @Expose
    @SerializedName("purpose6")
    private SubCategory purpose6;

    @Nullable
    public SubCategory getBody1() {
        return body1;
    }

    @Nullable
    public SubCategory getLifestyle1() {
        return lifestyle1;
    }

    @Nullable
    public SubCategory getLifestyle4() {
        return lifestyle4;
    }

    @Nullable
    public SubCategory getMind1() {
        return mind1;
    }

    @Nullable
    public SubCategory getPurpose1() {
        return purpose1;
    }

    @Nullable
    public SubCategory getPurpose2() {
        return purpose2;
    }

    @Nullable
    public SubCategory getPurpose3() {
        return purpose3;
    }

    @Nullable
    public SubCategory getPurpose4() {
        return purpose4;
    }

    @Nullable
    public SubCategory getPurpose5() {
        return purpose5;
    }

    @Nullable
    public SubCategory getPurpose6() {
        return purpose6;
    }

    /**
     * The question sub-categories that are present, keyed by the sub-category key that earnings
     * carry (the JSON key when the sub-category names none), in the order body1, lifestyle1,
     * lifestyle4, mind1.
     */
    public Map<String, SubCategory> getAllQuestionSubcategories() {
        Map<String, SubCategory> questions = new LinkedHashMap<>();
        putQuestion(questions, "body1", body1);
        putQuestion(questions, "lifestyle1", lifestyle1);
        putQuestion(questions, "lifestyle4", lifestyle4);
        putQuestion(questions, "mind1", mind1);
        return questions;
    }

    private static void putQuestion(Map<String, SubCategory> questions, String jsonKey, @Nullable SubCategory subCategory) {
        if (subCategory != null) {
            questions.put(subCategory.getKey() != null ? subCategory.getKey() : jsonKey, subCategory);
        }
    }
}
