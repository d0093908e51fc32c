package geometry;

/**
 * The mind points of the rewards screens: width is the share of the mind points earned in the
 * period (the header's total progress), height the share of the mind questions answered (the
 * daily progress), both in percent.
 */
public class Dimensions {

    private int width;
    private int height;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getTotalProgress() {
        return width;
    }

    public int getDailyProgress() {
        return height;
    }
}
