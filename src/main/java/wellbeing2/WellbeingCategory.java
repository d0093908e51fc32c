/*
 * Deep-link pattern enum whose single constant supplies the key "financial_wellbeing" through
 * getKey.
 */
package wellbeing2;

import app.common.DeepLinkPattern;

public enum WellbeingCategory implements DeepLinkPattern {
    FINANCIAL_WELLBEING("financial_wellbeing");

    private final String key;

    WellbeingCategory(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
