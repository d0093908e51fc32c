/*
 * Parses one earning-model JSON document with Gson into EarningModels and checks the typed getters
 * over its nested objects. The JSON holds only some categories, so absent main and sub-categories
 * must read as null. getAllQuestionSubcategories turns the sub-category object into a map. Its
 * keys come from each entry's key field, or from the JSON name when that field is missing, and
 * their order is set by the class rather than by the JSON.
 */
package com.ralnoto.tracker.legacy.model.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;

/**
 * An earning model read from the API's JSON: business period, main categories, and the question
 * sub-categories keyed by the sub-category key that earnings carry.
 */
public class EarningModelsJsonTest {

    /**
     * Only body and mind are main categories. The sub-category entries mix three cases: a key
     * differing from its JSON name (body1, mind1), no key at all (lifestyle1), and a key equal to
     * its name (purpose2).
     */
    private static final String JSON = "{"
            + "\"id\":\"em1\",\"currency\":\"points\",\"pointsShare\":400,"
            + "\"businessPeriod\":{\"startMonth\":4,\"noQuarters\":4},"
            + "\"mainCategoriesByKey\":{\"body\":{\"key\":\"body\",\"pointsShare\":100},"
            + "\"mind\":{\"key\":\"mind\",\"pointsShare\":80}},"
            + "\"subCategoriesByKey\":{"
            + "\"body1\":{\"key\":\"bodyMessages\",\"pointsShare\":30},"
            + "\"lifestyle1\":{\"pointsShare\":20},"
            + "\"mind1\":{\"key\":\"qualityOfLife\",\"pointsShare\":15},"
            + "\"purpose2\":{\"key\":\"purpose2\",\"pointsShare\":5}}}";

    @Test
    public void readsBusinessPeriodAndCategories() {
        EarningModels model = new Gson().fromJson(JSON, EarningModels.class);

        assertEquals("em1", model.getId());
        assertEquals(Integer.valueOf(400), model.getPointsShare());
        assertEquals(Integer.valueOf(4), model.getBusinessPeriod().getStartMonth());
        assertEquals(Integer.valueOf(4), model.getBusinessPeriod().getNoQuarters());
        assertEquals(Integer.valueOf(100), model.getMainCategoriesByKey().getBodyMainCategory().getPointsShare());
        // lifestyle is absent from mainCategoriesByKey, so its getter gives null rather than an
        // empty category; purpose1 below is the same case among sub-categories.
        assertNull(model.getMainCategoriesByKey().getLifestyleMainCategory());
        assertEquals(Integer.valueOf(5), model.getSubCategoriesByKey().getPurpose2().getPointsShare());
        assertNull(model.getSubCategoriesByKey().getPurpose1());
    }

    @Test
    public void questionSubCategoriesAreKeyedByTheirKeyInFixedOrder() {
        EarningModels model = new Gson().fromJson(JSON, EarningModels.class);

        // The map is keyed by each entry's key field, so body1 appears as bodyMessages and mind1
        // as qualityOfLife.
        Map<String, SubCategory> questions = model.getSubCategoriesByKey().getAllQuestionSubcategories();

        // lifestyle4 is missing and purpose2 is no question; lifestyle1 names no key and keeps its JSON key.
        assertEquals(java.util.Arrays.asList("bodyMessages", "lifestyle1", "qualityOfLife"), new ArrayList<>(questions.keySet()));
        // The lookup by key field reaches the body1 entry, whose points share is 30.
        assertEquals(Integer.valueOf(30), questions.get("bodyMessages").getPointsShare());
        assertFalse(questions.containsKey("purpose2"));
    }
}
