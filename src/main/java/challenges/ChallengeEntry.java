package challenges;

/**
 * The field a challenge measures, picked for its type: the collection the field lives in, the
 * field name sent to the server, the amount (-1 when the type takes none) and its unit label.
 */
public class ChallengeEntry implements ChallengeThreshold {

    private final String collection;
    private final String name;
    private final int amount;
    private final String unit;

    public ChallengeEntry(String collection, String name, int amount, String unit) {
        this.collection = collection;
        this.name = name;
        this.amount = amount;
        this.unit = unit;
    }

    public String getCollection() {
        return collection;
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public double getValue() {
        return amount;
    }
}
