/*
 * Holds one achievement entry for display: a datum from the achievements list, a numeric value, a
 * title and a subtitle. Only the title can change after construction; the constructor fixes the
 * other three.
 */
package app.achievements;

import com.ralnoto.tracker.legacy.model.beans.AchievementsList;

public class AchievementItem {
    private AchievementsList.Datum datum;
    private Double value;
    private String title;
    private String subtitle;

    public AchievementItem(AchievementsList.Datum datum, Double value, String title, String subtitle) {
        this.datum = datum;
        this.value = value;
        this.title = title;
        this.subtitle = subtitle;
    }

    public AchievementsList.Datum getDatum() {
        return datum;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Double getValue() {
        return value;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
