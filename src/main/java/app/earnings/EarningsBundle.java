/*
 * Holds up to six Earnings values in fixed, separately named slots plus an int index, with a plain
 * getter and setter for each. The setters accept null and any index, and nothing in the class
 * links the index to the slots or checks it against the slot count.
 */
package app.earnings;

import com.ralnoto.tracker.legacy.model.beans.Earnings;

public class EarningsBundle {

    private Earnings firstEarnings;
    private Earnings secondEarnings;
    private Earnings thirdEarnings;
    private Earnings fourthEarnings;
    private Earnings fifthEarnings;
    private Earnings sixthEarnings;
    /**
     * index starts at 0 and changes only through setIndex; the slots stay null until set.
     */
    private int index = 0;

    public Earnings getFirstEarnings() {
        return firstEarnings;
    }

    public Earnings getSecondEarnings() {
        return secondEarnings;
    }

    public Earnings getThirdEarnings() {
        return thirdEarnings;
    }

    public Earnings getFourthEarnings() {
        return fourthEarnings;
    }

    public Earnings getFifthEarnings() {
        return fifthEarnings;
    }

    public Earnings getSixthEarnings() {
        return sixthEarnings;
    }

    public int getIndex() {
        return index;
    }

    public void setFirstEarnings(Earnings firstEarnings) {
        this.firstEarnings = firstEarnings;
    }

    public void setSecondEarnings(Earnings secondEarnings) {
        this.secondEarnings = secondEarnings;
    }

    public void setThirdEarnings(Earnings thirdEarnings) {
        this.thirdEarnings = thirdEarnings;
    }

    public void setFourthEarnings(Earnings fourthEarnings) {
        this.fourthEarnings = fourthEarnings;
    }

    public void setFifthEarnings(Earnings fifthEarnings) {
        this.fifthEarnings = fifthEarnings;
    }

    public void setSixthEarnings(Earnings sixthEarnings) {
        this.sixthEarnings = sixthEarnings;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
