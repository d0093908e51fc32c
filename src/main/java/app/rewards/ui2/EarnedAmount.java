/*
 * Holds one earned total, which PointsAdapter gives view type 105 and RewardsBalanceViewHolder
 * shows as the balance.
 */
package app.rewards.ui2;

/**
 * Envelope for earned amount.
 */

public class EarnedAmount {
    private double amount;

    public EarnedAmount(double amount) {
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }
}
