/*
 * Collects parameters in a map as each with-method is called; each method returns the builder for
 * chaining. getParams hands out a copy for the request. Calling a method twice replaces the
 * earlier value of that name rather than appending to it.
 */
package app.network3;

import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.beans.coach.SubCategory;
import com.ralnoto.tracker.legacy.utils.DateUtils2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the query parameters of a coach messages request, under the names the messages
 * endpoint reads (categories, subcategories, completed, deleted, limit, from, modifiedFrom).
 */
public class QueryBuilder {
    /**
     * Keys are the endpoint's parameter names. HashMap keeps no order among them.
     */
    private final Map<String, String> params = new HashMap<>();

    public QueryBuilder withCategories(Category category) {
        params.put("categories", category.getCategoryString());
        return this;
    }

    /**
     * Joins the values with commas and no spaces: subcategory values A and B give "A,B".
     */
    public QueryBuilder withSubCategories(SubCategory... subCategories) {
        StringBuilder joined = new StringBuilder();
        for (SubCategory subCategory : subCategories) {
            // A comma goes before every value but the first, so there is no leading or trailing
            // comma.
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(subCategory.getSubCategory());
        }
        params.put("subcategories", joined.toString());
        return this;
    }

    public QueryBuilder withCompleted(boolean completed) {
        params.put("completed", Boolean.toString(completed));
        return this;
    }

    public QueryBuilder withDeleted(boolean deleted) {
        params.put("deleted", Boolean.toString(deleted));
        return this;
    }

    public QueryBuilder withLimit(int limit) {
        params.put("limit", Integer.toString(limit));
        return this;
    }

    /**
     * Both dates go through DateUtils2.formatDate, so from and modifiedFrom share one format.
     */
    public QueryBuilder withFrom(Calendar from) {
        params.put("from", DateUtils2.formatDate(from));
        return this;
    }

    public QueryBuilder withModifiedFrom(Calendar modifiedFrom) {
        params.put("modifiedFrom", DateUtils2.formatDate(modifiedFrom));
        return this;
    }

    /**
     * Returns a copy, so changing the returned map and calling more with-methods afterwards do not
     * affect each other.
     */
    public Map<String, String> getParams() {
        return new HashMap<>(params);
    }
}
