/*
 * Holds up to four Earnings entries in ordered slots plus three integer values for a details
 * screen. Each slot exposes a description and a formatted time through PointsManager, and an unset
 * slot yields empty strings. The later getters are aliases that give those same slots and integers
 * screen-specific names.
 */
package earnings;

import com.ralnoto.tracker.legacy.model.beans.Earnings;

import app.points.PointsManager;

public class EarningsDetails {

    private Earnings first;
    private Earnings second;
    private Earnings third;
    private Earnings fourth;

    private int total;
    /**
     * Both default to 0 when their setters are never called.
     */
    private int position = 0;
    private int selected = 0;

    public int getSelected() {
        return selected;
    }

    public String getFirstDetails() {
        // A null slot returns "" without calling PointsManager, so callers never see null from
        // these getters.
        return first != null ? PointsManager.getDescriptionBody(first.getEventDetails()) : "";
    }

    public String getFirstTime() {
        return first != null ? PointsManager.formatDate(first.getTime()) : "";
    }

    public String getSecondDetails() {
        return second != null ? PointsManager.getDescriptionBody(second.getEventDetails()) : "";
    }

    public String getSecondTime() {
        return second != null ? PointsManager.formatDate(second.getTime()) : "";
    }

    public String getThirdDetails() {
        return third != null ? PointsManager.getDescriptionBody(third.getEventDetails()) : "";
    }

    public String getThirdTime() {
        return third != null ? PointsManager.formatDate(third.getTime()) : "";
    }

    public String getFourthDetails() {
        return fourth != null ? PointsManager.getDescriptionBody(fourth.getEventDetails()) : "";
    }

    public String getFourthTime() {
        return fourth != null ? PointsManager.formatDate(fourth.getTime()) : "";
    }

    public int getTotal() {
        return total;
    }

    public int getPosition() {
        return position;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setFirst(Earnings first) {
        this.first = first;
    }

    public void setSecond(Earnings second) {
        this.second = second;
    }

    public void setThird(Earnings third) {
        this.third = third;
    }

    public void setFourth(Earnings fourth) {
        this.fourth = fourth;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /*
     * The lifestyle details screen reads the slots under these names: the first two slots are the
     * activity goals, the last two the nutrition goals; position is the lifestyle share earned,
     * selected the lifestyle questions' share and total the nutrition questions' share.
     */
    public String getActivityHeader() {
        // The aliases delegate to the slot getters, so an empty slot still produces an empty
        // string here.
        return getFirstDetails();
    }

    public String getActivityDetail() {
        return getFirstTime();
    }

    public String getActivityTarget() {
        return getSecondDetails();
    }

    public String getActivityTargetDetail() {
        return getSecondTime();
    }

    public String getNutritionHeader() {
        return getThirdDetails();
    }

    public String getNutritionDetail() {
        return getThirdTime();
    }

    public String getNutritionTarget() {
        return getFourthDetails();
    }

    public String getNutritionTargetDetail() {
        return getFourthTime();
    }

    /**
     * These three return the stored integers unchanged, with no scaling or bounds applied.
     */
    public int getHeaderProgress() {
        return getPosition();
    }

    public int getLifestyleProgress() {
        return getSelected();
    }

    public int getNutritionProgress() {
        return getTotal();
    }
}
